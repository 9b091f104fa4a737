/*
 * Groups static helpers. Network.isConnected asks ConnectivityManager for the active network and
 * reports true only when one exists and is connected.
 */
package xuqk.github.zlibrary.basekit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 常用工具
 */
public class Kits {

    public static class Network {

        /**
         * 当前是否有已连接的网络
         */
        public static boolean isConnected(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service and a missing active network both read as not connected, so
            // callers get false rather than an exception.
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }
}
