/*
 * Checks the shared network helpers without a server. RetrofitManager's scheduler transformers
 * must run work off the main thread and deliver on it, and DataResponseInterceptor must pass a
 * JSON response on unchanged but make a call whose body is not JSON fail. Responses come from a
 * final interceptor, so no request leaves the process.
 */
package xuqk.github.zlibrary.basenet;

import android.os.Looper;

import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static com.braledor.traffic.haikou.TestSupport.waitFor;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BaseNetTest {

    @Test
    public void schedulersWorkInTheBackgroundAndAnswerOnTheMainThread() {
        Thread main = Looper.getMainLooper().getThread();
        // Each stream appends two threads, the one that ran its callable and then the one that
        // received the value, so even indices are workers and odd ones receivers.
        List<Thread> seen = new CopyOnWriteArrayList<>();
        Observable.fromCallable(Thread::currentThread)
                .compose(RetrofitManager.observableSchedulers())
                .subscribe(worker -> {
                    seen.add(worker);
                    seen.add(Thread.currentThread());
                });
        Flowable.fromCallable(Thread::currentThread)
                .compose(RetrofitManager.flowableSchedulers())
                .subscribe(worker -> {
                    seen.add(worker);
                    seen.add(Thread.currentThread());
                });
        // Delivery happens asynchronously, so the test waits for both streams before asserting.
        waitFor(() -> seen.size() == 4);
        for (int i = 0; i < 4; i += 2) {
            assertNotSame(main, seen.get(i));
            assertSame(main, seen.get(i + 1));
        }
    }

    /**
     * A client whose last interceptor answers with the given body, so no call leaves the JVM.
     */
    private static Response call(String body) throws Exception {
        // Application interceptors run in the order added, so DataResponseInterceptor sees the
        // canned response that the second one builds.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new DataResponseInterceptor())
                .addInterceptor(chain -> new Response.Builder()
                        .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.parse("application/json"), body)).build())
                .build();
        return client.newCall(new Request.Builder().url("http://127.0.0.1/appServer/x").build()).execute();
    }

    @Test
    public void dataResponseInterceptorPassesTheResponseOnAndRejectsNonJson() throws Exception {
        String json = "{\"result\":\"0000\",\"msg\":\"ok\",\"data\":{\"cityCode\":\"460100\"}}";
        assertEquals(json, call(json).body().string());
        // The failure comes out of execute() as Gson's JsonSyntaxException, so the interceptor
        // parses the body as JSON.
        assertThrows(JsonSyntaxException.class, () -> call("<html>busy</html>"));
    }
}
