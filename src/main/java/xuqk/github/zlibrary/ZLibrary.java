/*
 * Keeps one static Context; getContext returns null until init has run.
 */
package xuqk.github.zlibrary;

import android.content.Context;

/**
 * 框架入口：Application 启动时调用 init，框架内用 getContext 取应用 Context
 */
public class ZLibrary {

    private static Context context;

    public static void init(Context context) {
        // Prefers the application context, so the static field does not hold on to an Activity.
        ZLibrary.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }
}
