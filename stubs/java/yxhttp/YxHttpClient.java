// Stand-in for the repackaged OkHttp ("yxhttp"): YxHttpClient is OkHttpClient; hands on to the
// served okhttp3 (3.14.9).
package yxhttp;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class YxHttpClient {
    final OkHttpClient delegate;

    YxHttpClient(OkHttpClient delegate) {
        this.delegate = delegate;
    }

    public Dispatcher dispatcher() {
        return delegate.dispatcher();
    }

    public Call newCall(Request request) {
        return new Call(delegate.newCall(request.delegate));
    }

    public static final class Builder {
        private final OkHttpClient.Builder delegate = new OkHttpClient.Builder();

        public Builder proxySelector(ProxySelector proxySelector) {
            delegate.proxySelector(proxySelector);
            return this;
        }

        public Builder proxy(Proxy proxy) {
            delegate.proxy(proxy);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            delegate.addInterceptor(interceptor);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            delegate.readTimeout(timeout, unit);
            return this;
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            delegate.connectTimeout(timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            delegate.writeTimeout(timeout, unit);
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retryOnConnectionFailure) {
            delegate.retryOnConnectionFailure(retryOnConnectionFailure);
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            delegate.sslSocketFactory(sslSocketFactory, trustManager);
            return this;
        }

        public Builder protocols(List<Protocol> protocols) {
            List<okhttp3.Protocol> list = new ArrayList<>();
            for (Protocol protocol : protocols) {
                list.add(protocol.delegate);
            }
            delegate.protocols(list);
            return this;
        }

        public Builder connectionPool(ConnectionPool connectionPool) {
            delegate.connectionPool(connectionPool.delegate);
            return this;
        }

        public YxHttpClient build() {
            return new YxHttpClient(delegate.build());
        }
    }
}
