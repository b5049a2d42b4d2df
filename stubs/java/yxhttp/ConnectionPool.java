// Stand-in for the repackaged OkHttp ("yxhttp"): hands on to the served okhttp3 (3.14.9).
package yxhttp;

import java.util.concurrent.TimeUnit;

public final class ConnectionPool {
    final okhttp3.ConnectionPool delegate;

    public ConnectionPool(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
        delegate = new okhttp3.ConnectionPool(maxIdleConnections, keepAliveDuration, timeUnit);
    }
}
