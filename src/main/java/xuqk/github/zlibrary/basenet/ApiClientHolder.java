package xuqk.github.zlibrary.basenet;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class ApiClientHolder {

    private static OkHttpClient client;

    /**
     * Built once from a default NetSetting on first call; later calls return that same instance.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (ApiClientHolder.class) {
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
        // Log lines go to the "ZApi" tag unless shouldSkipLog rejects the message; the level
        // decides how much is produced.
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor(message -> {
            if (!setting.shouldSkipLog(message)) {
                Log.d("ZApi", message);
            }
        });
        loggingInterceptor.setLevel(setting.getLogLevel());

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .aa(setting.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .ab(setting.getReadTimeout(), TimeUnit.MILLISECONDS)
                .cQ(setting.isRetryOnConnectionFailure())
                .b(loggingInterceptor);

        if (setting.getSslConfig() != null) {
            builder.a(setting.getSslConfig().sslSocketFactory, setting.getSslConfig().trustManager);
        }
        // Null arrays and null entries are skipped, so a setting may leave any of these out.
        if (setting.getInterceptors() != null) {
            for (Interceptor interceptor : setting.getInterceptors()) {
                if (interceptor != null) {
                    builder.a(interceptor);
                }
            }
        }
        if (setting.getNetworkInterceptors() != null) {
            for (Interceptor interceptor : setting.getNetworkInterceptors()) {
                if (interceptor != null) {
                    builder.b(interceptor);
                }
            }
        }
        if (setting.getHeaders() != null) {
            // Applies the configured headers to every request
            builder.a((Interceptor) chain -> chain.proceed(
                    chain.request().newBuilder().b(setting.getHeaders()).build()));
        }
        return builder.build();
    }
}
