// Stand-in for android.databinding.adapters.ViewBindingAdapter of the Android data binding runtime
// library (the adapter for android:onClick with android:clickable).
package android.databinding.adapters;

import android.view.View;

public class ViewBindingAdapter {

    /** Sets the listener first: setOnClickListener makes a view clickable, then clickable decides. */
    public static void setOnClick(View view, View.OnClickListener clickListener, boolean clickable) {
        view.setOnClickListener(clickListener);
        view.setClickable(clickable);
    }
}
