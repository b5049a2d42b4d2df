// Stand-in for the repackaged OkHttp ("yxhttp"): hands on to the served okhttp3 (3.14.9).
package yxhttp;

import java.io.IOException;

public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
