/*
 * Supplies the fixed configuration that ApiClientHolder reads once when it builds the shared
 * client. It gives AuthInterceptor as the sole application interceptor and no extra headers,
 * network interceptors or SSL parameters. Body logging is on only when KitConfig.DEBUG is set.
 */
package xuqk.github.zlibrary.basenet;

import okhttp3.Interceptor;
import okhttp3.Headers;
import xuqk.github.zlibrary.basekit.config.KitConfig;
import xuqk.github.zlibrary.basenet.ssl.SslParams;

class NetSetting {

    Interceptor[] getInterceptors() {
        return new Interceptor[] {
                new AuthInterceptor()
        };
    }

    Headers getHeaders() {
        return null;
    }

    Interceptor[] getNetworkInterceptors() { return null; }

    SslParams getSslConfig() {
        return null;
    }

    LoggingInterceptor.Level getLogLevel() {
        return KitConfig.DEBUG ? LoggingInterceptor.Level.BODY : LoggingInterceptor.Level.NONE;
    }

    boolean isRetryOnConnectionFailure() {
        return true;
    }

    /**
     * Timeouts are in milliseconds: 10 * 1000 is 10 s, and the read timeout's 2000 * 1000 is
     * 2,000,000 ms.
     */
    long getConnectTimeout() {
        return  10 * 1000;
    }

    long getReadTimeout() {
        return 2000 * 1000;
    }

    boolean shouldSkipLog(String message) {
        return false;
    }
}
