/*
 * Immutable pair of a socket factory and a trust manager, kept together because
 * OkHttpClient.Builder.sslSocketFactory takes both; the constructor does not check either value.
 */
package xuqk.github.zlibrary.basenet.ssl;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * OkHttpClient 的 SSL 配置
 */
public class SslParams {

    public final SSLSocketFactory sslSocketFactory;

    public final X509TrustManager trustManager;

    public SslParams(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
        this.sslSocketFactory = sslSocketFactory;
        this.trustManager = trustManager;
    }
}
