/*
 * Called from ConvertDialog.createView with the inflated view and its dialog, before the view is
 * returned.
 */
package xuqk.github.zlibrary.basekit.dialog.base;

import android.view.View;

/**
 * 弹窗视图建好后交给调用方填写内容、设置点击
 */
public interface ViewConvertListener {

    void convertView(View view, BaseNiceDialog dialog);
}
