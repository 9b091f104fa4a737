/*
 * Writes error messages to Logcat under one fixed tag; a null message prints as the text "null".
 */
package xuqk.github.zlibrary.basekit.log;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    private static final String TAG = "ZLibrary";

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
