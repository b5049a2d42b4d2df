// Stand-in for the repackaged OkHttp ("yxhttp"): hands on to the served okhttp3 (3.14.9).
package yxhttp;

import java.io.IOException;

public final class Call {
    final okhttp3.Call delegate;

    Call(okhttp3.Call delegate) {
        this.delegate = delegate;
    }

    public void enqueue(final Callback responseCallback) {
        delegate.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                responseCallback.onFailure(Call.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                responseCallback.onResponse(Call.this, new Response(response));
            }
        });
    }
}
