// Stand-in for the repackaged OkHttp ("yxhttp"): hands on to the served okhttp3 (3.14.9).
package yxhttp;

public final class Response {
    final okhttp3.Response delegate;

    Response(okhttp3.Response delegate) {
        this.delegate = delegate;
    }

    public int code() {
        return delegate.code();
    }

    public boolean isSuccessful() {
        return delegate.isSuccessful();
    }

    public okhttp3.ResponseBody body() {
        return delegate.body();
    }

    public void close() {
        delegate.close();
    }
}
