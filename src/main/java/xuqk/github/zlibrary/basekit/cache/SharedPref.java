/*
 * Singleton wrapper over one private preferences file named by SP_NAME. getInstance returns the
 * cached instance as long as the application context is the same object. Every put, remove and
 * clear writes with apply, and reads return the given default when a key is missing.
 */
package xuqk.github.zlibrary.basekit.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的封装，整个应用共用一个文件
 */
public class SharedPref {

    private static final String SP_NAME = "zlibrary_config";

    private static SharedPref instance;

    private final Context context;

    private final SharedPreferences sp;

    private SharedPref(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Kept for the application context it was made from; a new application gets a new instance.
     */
    public static synchronized SharedPref getInstance(Context context) {
        // Falls back to the given context when getApplicationContext returns null. The identity
        // comparison means a different context object gets a fresh wrapper over the same file.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new SharedPref(app);
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply writes asynchronously, so this returns before the disk write finishes, but a
        // getString right after it already sees the new value in memory.
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public void clear() {
        // Removes every key in the shared file, including keys written elsewhere in the app
        // through this class.
        sp.edit().clear().apply();
    }
}
