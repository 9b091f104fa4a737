/*
 * Holds the page context and, when that context also implements PageNavigator, the same object
 * cast to the navigator type. The two lifecycle hooks are empty defaults for subclasses to
 * override.
 */
package xuqk.github.zlibrary.baseui;

import android.content.Context;
import android.databinding.BaseObservable;

/**
 * ViewModel 的基类，由页面通过反射以 (Context) 构造，绑定类向它注册属性变化
 *
 * @param <N> 页面导航接口，宿主 Activity 实现它时即为 mNavigator
 */
public class BaseViewModel<N extends PageNavigator> extends BaseObservable {

    protected Context mContext;

    protected N mNavigator;

    @SuppressWarnings("unchecked")
    public BaseViewModel(Context context) {
        mContext = context;
        // Otherwise mNavigator stays null, so getNavigator() returns null for a context such as an
        // Application.
        if (context instanceof PageNavigator) {
            mNavigator = (N) context;
        }
    }

    public Context getContext() {
        return mContext;
    }

    public N getNavigator() {
        return mNavigator;
    }

    /**
     * 页面视图建好后调用一次
     */
    public void initOnCreate() {
    }

    /**
     * 页面销毁时调用
     */
    public void onDestroy() {
    }
}
