/*
 * Lazily builds one process-wide OkHttpClient from a NetSetting and hands it out through
 * getClient. buildClient turns the setting's timeouts, retry flag, SSL parameters, interceptors
 * and headers into builder calls. A logging interceptor is always placed as the first network
 * interceptor.
 */
package xuqk.github.zlibrary.basenet;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class ApiClientHolder {

    /**
     * Volatile so that a client built under the lock is seen fully constructed by threads that
     * read it without locking.
     */
    private static volatile OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (ApiClientHolder.class) {
                // This second check inside the lock stops two threads that both saw null from
                // building two clients.
                if (client == null) {
                    client = buildClient(new NetSetting());
                }
            }
        }
        return client;
    }

    private static OkHttpClient buildClient(NetSetting setting) {
        if (setting == null) {
            throw new IllegalStateException("NetSetting can not be null");
        }
        // Each log line passes through shouldSkipLog before going to logcat under the ZApi tag.
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor(message -> {
            if (!setting.shouldSkipLog(message)) {
                Log.d("ZApi", message);
            }
        });
        loggingInterceptor.setLevel(setting.getLogLevel());

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(setting.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(setting.getReadTimeout(), TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(setting.isRetryOnConnectionFailure())
                .addNetworkInterceptor(loggingInterceptor);

        if (setting.getSslConfig() != null) {
            builder.sslSocketFactory(setting.getSslConfig().sslSocketFactory, setting.getSslConfig().trustManager);
        }
        // Null entries in either interceptor array are skipped rather than passed to the builder.
        if (setting.getInterceptors() != null) {
            for (Interceptor interceptor : setting.getInterceptors()) {
                if (interceptor != null) {
                    builder.addInterceptor(interceptor);
                }
            }
        }
        if (setting.getNetworkInterceptors() != null) {
            for (Interceptor interceptor : setting.getNetworkInterceptors()) {
                if (interceptor != null) {
                    builder.addNetworkInterceptor(interceptor);
                }
            }
        }
        // This interceptor is added after the configured application interceptors, so it runs
        // after them, and headers() replaces the request's whole header set with these values.
        if (setting.getHeaders() != null) {
            // Applies the configured headers to every request
            builder.addInterceptor(chain -> chain.proceed(
                    chain.request().newBuilder().headers(setting.getHeaders()).build()));
        }
        return builder.build();
    }
}
