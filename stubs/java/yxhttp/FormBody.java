// Stand-in for the repackaged OkHttp ("yxhttp"): hands on to the served okhttp3 (3.14.9).
package yxhttp;

public final class FormBody {
    final okhttp3.FormBody delegate;

    FormBody(okhttp3.FormBody delegate) {
        this.delegate = delegate;
    }

    public static final class Builder {
        private final okhttp3.FormBody.Builder delegate = new okhttp3.FormBody.Builder();

        public Builder add(String name, String value) {
            delegate.add(name, value);
            return this;
        }

        public FormBody build() {
            return new FormBody(delegate.build());
        }
    }
}
