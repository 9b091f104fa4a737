/*
 * Wraps OkHttp's HttpLoggingInterceptor behind its own two-value Level and Logger types, so
 * callers need not import the OkHttp logging classes. Each request passes straight through the
 * delegate.
 */
package xuqk.github.zlibrary.basenet;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 网络日志：NONE 不打印，BODY 打印请求与响应的行、头和报文；由 OkHttp 的 HttpLoggingInterceptor 完成
 */
public class LoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BODY
    }

    public interface Logger {
        void log(String message);
    }

    private final HttpLoggingInterceptor delegate;

    public LoggingInterceptor(Logger logger) {
        delegate = new HttpLoggingInterceptor(logger::log);
    }

    public LoggingInterceptor setLevel(Level level) {
        // Any value other than BODY, including null, maps to NONE; until this is called, the
        // delegate keeps its default level, NONE.
        delegate.setLevel(level == Level.BODY ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
