// Stand-in for the repackaged OkHttp ("yxhttp"): hands on to the served okhttp3 (3.14.9).
package yxhttp;

public enum Protocol {
    HTTP_1_1(okhttp3.Protocol.HTTP_1_1);

    final okhttp3.Protocol delegate;

    Protocol(okhttp3.Protocol delegate) {
        this.delegate = delegate;
    }
}
