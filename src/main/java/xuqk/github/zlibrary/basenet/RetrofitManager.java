package xuqk.github.zlibrary.basenet;

import b.a.ab;
import b.a.ag;
import b.a.ah;
import b.a.r;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class RetrofitManager {

    private static RetrofitManager instance;

    private RetrofitManager() {}

    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                instance = new RetrofitManager();
            }
        }
        return instance;
    }

    public Retrofit getRetrofit(String baseUrl) {
        return buildRetrofit(baseUrl, ApiClientHolder.getClient());
    }

    /**
     * Rejects null, empty and whitespace-only URLs such as "  ".
     */
    private Retrofit buildRetrofit(String baseUrl, OkHttpClient client) {
        if (baseUrl == null || baseUrl.trim().isEmpty()) {
            throw new IllegalStateException("baseUrl can not be null");
        }
        // Each call builds a new Retrofit, but all of them share the client from ApiClientHolder.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .a(d.a.a.h.afS())
                .a(d.b.a.a_2.afU())
                .b(client)
                .build();
    }

    /**
     * The element type T passes through unchanged; flowableSchedulers does the same for the
     * flowable type.
     */
    public static <T> ah<T, T> observableSchedulers() {
        return new ah<T, T>() {
            @Override
            public ag<T> a(ab<T> upstream) {
                return upstream
                        .o(b.a.m.a_2.Wr())
                        .m(b.a.a.b.a_2.RM());
            }
        };
    }

    public static <T> r<T, T> flowableSchedulers() {
        return upstream -> upstream
                .f(b.a.m.a_2.Wr())
                .d(b.a.a.b.a_2.RM());
    }
}
