/*
 * Base DialogFragment that takes its content from the abstract createView, shows without a title
 * bar and sends the back key to an optional OnBackPressedListener. Subclasses only build the view.
 * show(manager) adds the dialog under its class name, the same tag that
 * DialogHelper.showTypeDialog looks up.
 */
package xuqk.github.zlibrary.basekit.dialog.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 弹窗的基类：子类在 createView 中给出内容视图
 */
public abstract class BaseNiceDialog extends DialogFragment {

    private OnBackPressedListener onBackPressedListener;

    protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the Dialog is created, which happens after onCreate; theme 0 keeps the
        // default theme for this style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is shown as an embedded view, so no key handling
        // is installed then.
        if (getDialog() != null) {
            // With a listener the back key goes to it alone; without one the dialog handles it.
            getDialog().setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode != KeyEvent.KEYCODE_BACK || onBackPressedListener == null) {
                    return false;
                }
                // Both the down and the up event are consumed, but the callback fires only on up,
                // so one press gives one call.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressedListener.onBackPressed(dialog, keyCode, event);
                }
                return true;
            });
        }
    }

    public BaseNiceDialog setOnBackPressedListener(OnBackPressedListener listener) {
        // The key listener reads this field when a key arrives, so setting it after onStart still
        // applies; it is not saved with the fragment state.
        onBackPressedListener = listener;
        return this;
    }

    /**
     * Tagged with the class name; the commit runs when the main thread is next idle.
     */
    public BaseNiceDialog show(FragmentManager manager) {
        show(manager, getClass().getName());
        return this;
    }
}
