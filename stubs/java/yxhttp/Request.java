// Stand-in for the repackaged OkHttp ("yxhttp"): hands on to the served okhttp3 (3.14.9).
package yxhttp;

public final class Request {
    final okhttp3.Request delegate;

    Request(okhttp3.Request delegate) {
        this.delegate = delegate;
    }

    public static class Builder {
        private final okhttp3.Request.Builder delegate = new okhttp3.Request.Builder();

        public Builder url(String url) {
            delegate.url(url);
            return this;
        }

        public Builder header(String name, String value) {
            delegate.header(name, value);
            return this;
        }

        public Builder get() {
            delegate.get();
            return this;
        }

        public Builder post(FormBody body) {
            delegate.post(body.delegate);
            return this;
        }

        public Request build() {
            return new Request(delegate.build());
        }
    }
}
