/*
 * Adds one fragment per call in its own transaction and commits it at once: either into a
 * container view by id, or under a tag with no view.
 */
package xuqk.github.zlibrary.baseui;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 添加Fragment到FragmentManger管理的工具类
 */

public class FragmentHelper {

    public static void addFragment(@NonNull FragmentManager fragmentManager,
                                   @NonNull Fragment fragment, int frameId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }

    public static void addFragmentWithTag(@NonNull FragmentManager fragmentManager,
                                          @NonNull Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(fragment, tag);
        // commit() only schedules the transaction, so findFragmentByTag does not see the new
        // fragment until the manager runs its pending work.
        transaction.commit();
    }
}
