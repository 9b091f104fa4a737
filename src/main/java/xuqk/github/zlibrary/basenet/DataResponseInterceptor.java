/*
 * Reads each response body as JSON into a BaseEntity, skipping the data field, and returns the
 * response itself unchanged to the caller.
 */
package xuqk.github.zlibrary.basenet;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

public class DataResponseInterceptor implements Interceptor {

    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        BufferedSource source = body.source();
        // Asking for Long.MAX_VALUE bytes makes the source buffer the whole body in memory before
        // it is read.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();

        Charset charset = UTF8_CHARSET;
        MediaType contentType = body.contentType();
        if (contentType != null) {
            // The charset named in Content-Type wins, and UTF-8 is used when that type names none
            // or no type is given.
            charset = contentType.charset(UTF8_CHARSET);
        }
        // Reads a copy of the buffered body so the response can still be consumed
        String json = buffer.clone().readString(charset);
        // A new Gson instance is built for each response.
        BaseEntity baseEntity = createGson().fromJson(json, BaseEntity.class);

        return response;
    }

    private Gson createGson() {
        return new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy[]{new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }

                    // Leaves out the "data" field
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Only fields named exactly data are excluded, in every class Gson fills,
                        // and no class is skipped as a whole.
                        return "data".equals(f.getName());
                    }
                }})
                .create();
    }
}
