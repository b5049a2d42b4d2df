/*
 * Builds three OkHttp clients in a process-wide singleton, creates them together on the first
 * getInstance call, and then hands them out unchanged through the getters. Each create method
 * follows the same steps: an optional no-proxy override, an optional logging interceptor, timeouts
 * with connection retry, the custom SSLSocketFactoryImp when it can be made, and HTTP/1.1 only. It
 * then sets a connection pool and applies dispatcher limits to the built client. The clients
 * differ only in timeouts, log level, pool size and request limits, so callers choose one by
 * workload through getHttpClient, getEventClient or getDownloadClient.
 */
package com.uni.s668w.opensdk.http;

import com.norbenix.sdkframework.utils.LogUtil;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class ApiManager {



    /**
     * General client: 30 s timeouts, up to 12 idle pooled connections kept 30 s, and at most 64
     * concurrent async calls in total and 32 per host.
     */
    private OkHttpClient okHttpClient;

    /**
     * Download client: 60 s read and write timeouts, at most 2 idle connections kept only 5 s, and
     * 12 concurrent async calls in total, 6 per host.
     */
    private OkHttpClient downloadClient;
    /**
     * Client returned by getEventClient: 30 s timeouts, 6 idle connections kept 30 s, and 24
     * concurrent async calls in total, 6 per host.
     */
    private OkHttpClient eventClient;

    /**
     * When true, each create method makes its client bypass any system proxy by setting both a
     * selector that returns NO_PROXY and proxy(NO_PROXY). It is read only while the clients are
     * being built.
     */
    private boolean isSkipProxy = false;

    /**
     * 采用枚举保证单例
     */
    private enum Singleton {
        /**
         * The constant is created when Singleton is first used, so the clients are built on the
         * first getInstance call. JVM class initialisation makes that happen once even with
         * concurrent callers.
         */
        INSTANCE;
        ApiManager instance;

        Singleton() {
            instance = new ApiManager();
        }

        private ApiManager getInstance() {
            return instance;
        }
    }

    public static ApiManager getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    private ApiManager() {
        init();
    }


    /**
     * Builds all three clients eagerly. Each getter afterwards returns the same instance, so all
     * callers share its connection pool and dispatcher.
     */
    private void init() {
        createOkHttpClient();

        createDownloadClient();

        createUserEventHttpClient();

    }

    public OkHttpClient getHttpClient() {
        return okHttpClient;
    }


    public OkHttpClient getEventClient() {
        return eventClient;
    }

    public OkHttpClient getDownloadClient() {
        return downloadClient;
    }

    private void createOkHttpClient() {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if (isSkipProxy) {
            clientBuilder.proxySelector(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {

                }
            }).proxy(Proxy.NO_PROXY);
        }

        // Logging is decided once at build time. If LogUtil reports logs off when the first
        // getInstance runs, this client gets no logger for the rest of the process.
        if (LogUtil.isLogOpen()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    LogUtil.i("HttpUtils" + message);
                }
            });
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(logging);
        }


        clientBuilder.readTimeout(30, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).retryOnConnectionFailure(true);

        // Any exception while preparing the custom SSL factory is swallowed. The factory then
        // stays null and the builder keeps OkHttp's default TLS setup.
        SSLSocketFactoryImp sslSocketFactory = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            sslSocketFactory = new SSLSocketFactoryImp();
        } catch (Exception e) {
        }
        if (sslSocketFactory != null) {
            // 使用默认的主机名校验
            clientBuilder.sslSocketFactory(sslSocketFactory, sslSocketFactory.getTrustManager());
        }

        //指定请求协议
        clientBuilder.protocols(Collections.singletonList(Protocol.HTTP_1_1));

        //指定连接池
        clientBuilder.connectionPool(new ConnectionPool(12, 30L, TimeUnit.SECONDS));

        okHttpClient = clientBuilder.build();

        // These limits apply to calls made with enqueue: with 64 running, a 65th waits in the
        // dispatcher queue until one finishes. Synchronous execute calls are not counted.
        okHttpClient.dispatcher().setMaxRequests(64);
        okHttpClient.dispatcher().setMaxRequestsPerHost(32);
    }

    /**
     * Uses the same build steps as the general client but with a smaller pool and lower dispatcher
     * limits, so event traffic is capped separately from API traffic.
     */
    private void createUserEventHttpClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if (isSkipProxy) {
            clientBuilder.proxySelector(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {

                }
            }).proxy(Proxy.NO_PROXY);
        }

        if (LogUtil.isLogOpen()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    LogUtil.i("" + message);
                }
            });
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(logging);
        }


        clientBuilder.readTimeout(30, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).retryOnConnectionFailure(true);

        SSLSocketFactoryImp sslSocketFactory = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            sslSocketFactory = new SSLSocketFactoryImp();
        } catch (Exception e) {
        }
        if (sslSocketFactory != null) {
            // 使用默认的主机名校验
            clientBuilder.sslSocketFactory(sslSocketFactory, sslSocketFactory.getTrustManager());
        }

        //指定请求协议
        clientBuilder.protocols(Collections.singletonList(Protocol.HTTP_1_1));

        //指定连接池
        clientBuilder.connectionPool(new ConnectionPool(6, 30L, TimeUnit.SECONDS));

        eventClient = clientBuilder.build();
        eventClient.dispatcher().setMaxRequests(24);
        eventClient.dispatcher().setMaxRequestsPerHost(6);

    }

    //下载客户端
    private void createDownloadClient() {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if (isSkipProxy) {
            clientBuilder.proxySelector(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {

                }
            }).proxy(Proxy.NO_PROXY);
        }

        if (LogUtil.isLogOpen()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    LogUtil.i("HttpUtils" + message);
                }
            });
            // Downloads log only at HEADERS level, while the other two clients use BODY.
            logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            clientBuilder.addInterceptor(logging);
        }

        // Read and write timeouts are 60 s here against 30 s elsewhere, which allows longer pauses
        // while a large transfer streams. The connect timeout stays at 30 s.
        clientBuilder.readTimeout(60, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).retryOnConnectionFailure(true);

        SSLSocketFactoryImp sslSocketFactory = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            sslSocketFactory = new SSLSocketFactoryImp();
        } catch (Exception e) {
        }
        if (sslSocketFactory != null) {
            // 使用默认的主机名校验
            clientBuilder.sslSocketFactory(sslSocketFactory, sslSocketFactory.getTrustManager());
        }

        //配置支持的协议
        clientBuilder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        //设置连接池
        clientBuilder.connectionPool(new ConnectionPool(2, 5L, TimeUnit.SECONDS));

        downloadClient = clientBuilder.build();

        downloadClient.dispatcher().setMaxRequests(12);
        downloadClient.dispatcher().setMaxRequestsPerHost(6);

    }


}
