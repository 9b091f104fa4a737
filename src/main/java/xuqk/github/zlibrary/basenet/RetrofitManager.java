/*
 * Singleton that builds Retrofit instances bound to the shared OkHttpClient, with RxJava2 call
 * adapters and Gson conversion. It also offers transformers that move Rx work onto the io
 * scheduler and deliver results on the Android main thread.
 */
package xuqk.github.zlibrary.basenet;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    /**
     * Volatile for the same safe-publication reason as the double-checked lock in getInstance.
     */
    private static volatile RetrofitManager instance;

    private RetrofitManager() {}

    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    /**
     * A new Retrofit is built on each call, and only the OkHttpClient underneath is shared.
     */
    public Retrofit getRetrofit(String baseUrl) {
        return buildRetrofit(baseUrl, ApiClientHolder.getClient());
    }

    private Retrofit buildRetrofit(String baseUrl, OkHttpClient client) {
        // A blank or whitespace-only URL is rejected before Retrofit sees it.
        if (baseUrl == null || baseUrl.trim().isEmpty()) {
            throw new IllegalStateException("baseUrl can not be null");
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Apply with compose: the upstream subscription runs on Schedulers.io() and downstream
     * callbacks run on the main thread.
     */
    public static <T> ObservableTransformer<T, T> observableSchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Flowable counterpart of observableSchedulers with the same thread switch.
     */
    public static <T> FlowableTransformer<T, T> flowableSchedulers() {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
