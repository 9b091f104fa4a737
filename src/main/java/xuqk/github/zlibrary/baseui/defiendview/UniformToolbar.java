/*
 * Title bar built in code on a FrameLayout: a white back arrow on the start side that finishes the
 * enclosing Activity, a centered single-line title, and an end-side text button hidden until
 * setRightText. The background falls back to the theme's colorPrimary, and the title can come from
 * android:text in the layout.
 */
package xuqk.github.zlibrary.baseui.defiendview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 统一样式的标题栏：左侧返回箭头（关闭所在的Activity），居中标题，可选的右侧文字按钮。
 * 标题可在布局中用 android:text 给出，也可调用 setTitle。
 */
public class UniformToolbar extends FrameLayout {

    /**
     * Namespace for reading android:text straight from the AttributeSet without a styleable.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final TextView titleView;

    private final TextView rightView;

    public UniformToolbar(Context context) {
        this(context, null);
    }

    public UniformToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 48 dp in pixels; at density 3.0 this is 144.
        setMinimumHeight((int) (48 * density));
        // colorPrimary is applied only when the layout gave no background; if the theme does not
        // resolve it, the bar keeps no background.
        if (getBackground() == null) {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true)) {
                setBackgroundColor(value.data);
            }
        }

        ImageView backView = new ImageView(context);
        backView.setImageResource(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        // The white tint overrides the drawable's own color.
        backView.setColorFilter(Color.WHITE);
        // 12 dp of padding (24 px at density 2) around the arrow and on both sides of the right
        // button.
        int padding = (int) (12 * density);
        backView.setPadding(padding, padding, padding, padding);
        backView.setOnClickListener(v -> {
            // View contexts are often wrappers such as ContextThemeWrapper around the activity, so
            // findActivity walks down to it; for any other context nothing happens.
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.finish();
            }
        });
        // FrameLayout stacks its children, so the title is centered on the full width regardless
        // of the arrow and the button.
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine();
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        rightView = new TextView(context);
        rightView.setTextColor(Color.WHITE);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(padding, 0, padding, 0);
        // Stays GONE, taking no space, until setRightText makes it visible.
        rightView.setVisibility(GONE);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        if (attrs != null) {
            // A resource reference such as @string/title gives its id; literal text gives 0 and is
            // read as a raw string; without the attribute the title is set to null.
            int titleRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            setTitle(titleRes != 0 ? context.getText(titleRes) : attrs.getAttributeValue(ANDROID_NS, "text"));
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * 显示右侧文字按钮
     */
    public void setRightText(CharSequence text, View.OnClickListener listener) {
        rightView.setText(text);
        // Each call replaces the previous text and listener.
        rightView.setOnClickListener(listener);
        rightView.setVisibility(VISIBLE);
    }

    private static Activity findActivity(Context context) {
        // Unwraps one layer per loop; returns null once it reaches a context that is neither an
        // Activity nor a wrapper, such as the base application context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
