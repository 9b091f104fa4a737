/*
 * Static helpers that build and show DialogFragments on an activity's support FragmentManager.
 * showConvertDialog fills a ConvertDialog from a shared layout through a ViewConvertListener.
 * newTextDialog builds a non-cancelable progress dialog that the caller shows. The two class-based
 * methods create any DialogFragment by reflection and tag it with its class name, which
 * showTypeDialog then looks up so it does not show a second one.
 */
package xuqk.github.zlibrary.basekit.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braledor.traffic.haikou.R;

import xuqk.github.zlibrary.basekit.dialog.base.BaseNiceDialog;
import xuqk.github.zlibrary.basekit.dialog.base.ViewConvertListener;

/**
 * 页面弹窗的创建与显示
 */
public class DialogHelper {

    /**
     * 显示通用弹窗 (R.layout.z_dialog_convert: dialog_title, dialog_message, dialog_cancel,
     * dialog_confirm)；两个按钮默认关闭弹窗，listener 可改写
     */
    public static BaseNiceDialog showConvertDialog(FragmentActivity activity, ViewConvertListener listener) {
        ConvertDialog dialog = new ConvertDialog();
        // Set before show, so the listener is already in place when createView runs during the
        // pending commit.
        dialog.listener = listener;
        return dialog.show(activity.getSupportFragmentManager());
    }

    /**
     * 一个显示文本的加载弹窗，不可点外部取消
     */
    public static BaseNiceDialog newTextDialog(String text) {
        TextDialog dialog = new TextDialog();
        Bundle args = new Bundle();
        // The text goes in the arguments Bundle, which the FragmentManager saves, so a recreated
        // TextDialog still reads it in createView.
        args.putString("text", text);
        dialog.setArguments(args);
        // This also stops the back key and outside touches from closing the dialog, unless a back
        // listener is set, as ZActivity sets one.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 新建该类（DialogFragment 子类，需无参构造）的弹窗并显示，以类名为 Tag
     */
    public static void showClassDialog(FragmentActivity activity, Class dialogClass) {
        newDialog(dialogClass).show(activity.getSupportFragmentManager(), dialogClass.getName());
    }

    /**
     * 同 showClassDialog，但该类型的弹窗已经加入页面时不再显示第二个
     */
    public static void showTypeDialog(FragmentActivity activity, Class dialogClass) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // The lookup only finds dialogs whose add transaction has already run; a show still
        // pending from an earlier call in the same main-thread pass is not seen.
        if (manager.findFragmentByTag(dialogClass.getName()) == null) {
            newDialog(dialogClass).show(manager, dialogClass.getName());
        }
    }

    private static DialogFragment newDialog(Class dialogClass) {
        try {
            // Needs a public no-argument constructor; a class that is not a DialogFragment fails
            // the cast, and the catch wraps that failure too.
            return (DialogFragment) dialogClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Can not create dialog " + dialogClass, e);
        }
    }

    public static class ConvertDialog extends BaseNiceDialog {

        private ViewConvertListener listener;

        @Override
        protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
            View view = inflater.inflate(R.layout.z_dialog_convert, container, false);
            // The default handlers are set first, so convertView can replace them with its own
            // setOnClickListener calls; any button it leaves alone just dismisses.
            view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
            view.findViewById(R.id.dialog_confirm).setOnClickListener(v -> dismiss());
            if (listener != null) {
                listener.convertView(view, this);
            } else {
                // Restored after the page was recreated, without its listener.
                dismissAllowingStateLoss();
            }
            return view;
        }
    }

    public static class TextDialog extends BaseNiceDialog {

        @Override
        protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
            // This is 20 dp in pixels, truncated: density 1.5 gives 30, and density 2.625 gives
            // 52.
            int padding = (int) (20 * inflater.getContext().getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(inflater.getContext());
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(inflater.getContext()));
            TextView textView = new TextView(inflater.getContext());
            textView.setPadding(padding, 0, 0, 0);
            // Without arguments the text is null and the TextView stays empty beside the spinner.
            textView.setText(getArguments() == null ? null : getArguments().getString("text"));
            layout.addView(textView);
            return layout;
        }
    }
}
