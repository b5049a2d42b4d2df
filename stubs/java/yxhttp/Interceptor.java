// Stand-in for the repackaged OkHttp ("yxhttp"): hands on to the served okhttp3 (3.14.9).
package yxhttp;

/**
 * An interceptor of this client is an okhttp3 interceptor: it sees okhttp3's Chain, Request and
 * Response.
 */
public interface Interceptor extends okhttp3.Interceptor {
}
