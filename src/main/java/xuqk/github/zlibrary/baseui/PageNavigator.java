package xuqk.github.zlibrary.baseui;

import android.content.Intent;

import xuqk.github.zlibrary.basekit.dialog.base.BaseNiceDialog;
import xuqk.github.zlibrary.basekit.dialog.base.ViewConvertListener;

/**
 *  界面的导航都可以通过这个接口实现，用于实现Activity/Fragment的通用方法
 *
 */

public interface PageNavigator {

    /**
     * 返回操作
     */
    void onBackPressed();

    /**
     * 关闭页面
     */
    void finish();

    /**
     * 设置返回值
     *
     * @param resultCode 返回码
     */
    void setResult(int resultCode);

    /**
     * 设置返回值
     *
     * @param resultCode 返回码
     * @param data       数据
     */
    void setResult(int resultCode, Intent data);


    /**
     * 跳转到另外一个Activity，无参数
     *
     * @param classs 需要跳转的类名
     */
    void launchActivity(Class classs);

    /**
     * 接收一个Intent进行跳转
     *
     * @param intent 传递过来的Intent
     */
    void launchIntent(Intent intent);

    /**
     * 跳转到另外一个Activity并附带参数
     *
     * @param classs 跳转的类名
     * @param intent 携带的参数
     */
    void launchActivityWithIntent(Class classs, Intent intent);

    /**
     * 跳转到另外一个Activity携带参数并且有返回值
     *
     * @param classs      要打开的Activity
     * @param intent      包含的intent
     * @param requestCode 请求码
     */
    void launchActivityForResult(Class classs, Intent intent, int requestCode);

    /**
     * 展示一个弹窗
     *
     * @param listener 弹窗视图的转换监听
     */
    void showDialog(ViewConvertListener listener);

    /**
     * 展示一个可以定制的弹窗
     *
     * @param dialog 需要显示的dialog对象
     */
    void showNiceDialog(BaseNiceDialog dialog);

    /**
     * 使用文本展示一个弹窗
     *
     * @param text 携带文本
     */
    void showDialogWithText(String text);

    /**
     * 在Dialog不为空并且可见的情况下，关闭Dialog
     */
    void dismissDialog();

    /**
     * 根据类型，显示不同的Dialog
     *
     * @param dialogClass Dialog对应的类型
     */
    void showDialogByClass(Class dialogClass);

    /**
     * 根据类型，显示不同的Dialog
     *
     * @param dialogClass Dialog对应的类型
     */
    void showDialogByType(Class dialogClass);

}
