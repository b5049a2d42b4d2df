/*
 * An OkHttp interceptor that writes every exchange to the Logger given at construction, one
 * message per line, and returns the response it got from the chain. Level decides only whether
 * bodies are logged, and HEADERS is the default.
 */
package com.uni.s668w.opensdk.http;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * Logs each request line ("--> POST url") and response line ("<-- 200 url (Nms)") with their
 * headers; at BODY also the request and response bodies. The response body is read from a copy of
 * its buffer, so the caller can still read it.
 */
public class HttpLoggingInterceptor implements Interceptor {
    /**
     * Used when a body has no content type or the type names no charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public interface Logger {
        void log(String message);
    }

    public enum Level {
        HEADERS, BODY
    }

    private final Logger logger;
    /**
     * Read once per call into logBody, so a setLevel from another thread changes the next request,
     * not one already being logged.
     */
    private volatile Level level = Level.HEADERS;

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        boolean logBody = level == Level.BODY;
        Request request = chain.request();
        RequestBody requestBody = request.body();

        logger.log("--> " + request.method() + " " + request.url());
        if (requestBody != null) {
            if (requestBody.contentType() != null) {
                logger.log("Content-Type: " + requestBody.contentType());
            }
            // OkHttp reports -1 here when the length is unknown.
            logger.log("Content-Length: " + requestBody.contentLength());
        }
        logHeaders(request.headers());
        if (logBody && requestBody != null) {
            Buffer buffer = new Buffer();
            // The body is written into a separate buffer only for the log; the request itself is
            // sent later by chain.proceed.
            requestBody.writeTo(buffer);
            logger.log("");
            logger.log(buffer.readString(charset(requestBody.contentType())));
            logger.log("--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
        } else {
            logger.log("--> END " + request.method());
        }

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // Logged and rethrown, so the caller still sees the failure.
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        // The elapsed time covers only chain.proceed: 250000000 ns gives 250 ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        logger.log("<-- " + response.code() + " " + response.request().url() + " (" + tookMs + "ms)");
        logHeaders(response.headers());
        ResponseBody responseBody = response.body();
        if (logBody && responseBody != null) {
            BufferedSource source = responseBody.source();
            // Pulls the whole body into the source's buffer, so a large body is held in memory at
            // once.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.getBuffer();
            logger.log("");
            logger.log(buffer.clone().readString(charset(responseBody.contentType())));
            // buffer.size() is the full body length, because the clone was read and this buffer
            // was not.
            logger.log("<-- END HTTP (" + buffer.size() + "-byte body)");
        } else {
            logger.log("<-- END HTTP");
        }
        return response;
    }

    /**
     * One line per header entry, so a name with two values is logged twice.
     */
    private void logHeaders(Headers headers) {
        for (int i = 0, count = headers.size(); i < count; i++) {
            logger.log(headers.name(i) + ": " + headers.value(i));
        }
    }

    private static Charset charset(MediaType contentType) {
        return contentType != null ? contentType.charset(UTF8) : UTF8;
    }
}
