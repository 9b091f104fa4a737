package xuqk.github.zlibrary.basekit.config;

/**
 * 框架配置
 */
public class KitConfig {

    /**
     * 调试模式：网络请求打印完整报文
     */
    public static boolean DEBUG = true;
}
