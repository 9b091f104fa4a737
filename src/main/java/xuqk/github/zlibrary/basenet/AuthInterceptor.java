/*
 * Adds the saved token to each outgoing request as an Auth-Token header, reading it from
 * SharedPref again on every call.
 */
package xuqk.github.zlibrary.basenet;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import xuqk.github.zlibrary.ZLibrary;
import xuqk.github.zlibrary.basekit.cache.SharedPref;

public class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = SharedPref.getInstance(ZLibrary.getContext()).getString("token", null);
        // With no stored token the request goes out untouched, and its Content-Type is not
        // overridden either.
        if (token == null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder()
                .header("Auth-Token", token)
                .header("Content-Type", "application/json;charset=UTF-8")
                .build());
    }
}
