/*
 * Callback for the back key on a BaseNiceDialog, called once per press when the key is released.
 */
package xuqk.github.zlibrary.basekit.dialog.base;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 弹窗显示时按下返回键的处理；设置后返回键只交给它处理
 */
public abstract class OnBackPressedListener {

    protected abstract void onBackPressed(DialogInterface dialog, int keyCode, KeyEvent event);
}
