// Stand-in for the channel game SDK's "activity missing" exception (the real SDK can't be had here).
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
