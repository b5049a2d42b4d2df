// Stand-in for the channel game SDK's "not initialised" exception (the real SDK can't be had here).
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
