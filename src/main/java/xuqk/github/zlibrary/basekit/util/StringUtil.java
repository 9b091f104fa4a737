/*
 * Null-safe emptiness check for any CharSequence; whitespace-only text such as " " counts as
 * non-empty.
 */
package xuqk.github.zlibrary.basekit.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null 或长度为 0 时为空
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
