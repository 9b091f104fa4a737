package xuqk.github.zlibrary.baseui;

import android.os.Bundle;

/**
 * Activity/Fragment实现的功能
 *
 * 对于Activity/Fragment的顶层抽象接口
 *
 * 分成5类
 * 1.初始化界面
 * 2.处理数据
 * 3.获取ViewModel
 * 4.Event的处理
 * 5.页面导航
 */

public interface PageContract<VM> extends PageNavigator {

    /**
     * 初始化界面
     *
     * @param savedInstanceState Bundle的实例数据
     */
    void initView(Bundle savedInstanceState);

    /**
     * 准备数据的功能
     */
    void prepareData();

    /**
     * 获取ViewModel
     *
     * @return ViewModel的实例
     */
    VM getViewModel();

    /**
     * Fragment的界面标识TAG
     *
     * @return 界面标识TAG
     */
    String getFragmentKey();

    /**
     * 获取布局文件的id
     *
     * @return 当前页面对应的布局文件id
     */
    int getLayoutId();

    /**
     * 判断当前Fragment/Activity是否需要使用EventBus用于消息通知
     *
     * @return true，需要启动EventBus
     */
    boolean useEventBus();
}
