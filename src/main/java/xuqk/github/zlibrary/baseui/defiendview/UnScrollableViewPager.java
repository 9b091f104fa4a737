/*
 * Returning false from both touch methods means the pager never claims or handles a gesture.
 * Swipes go to its children or parents, and pages change only through setCurrentItem.
 */
package xuqk.github.zlibrary.baseui.defiendview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的ViewPager，只能通过 setCurrentItem 切换页面
 */
public class UnScrollableViewPager extends ViewPager {

    public UnScrollableViewPager(Context context) {
        super(context);
    }

    public UnScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refusing ACTION_DOWN here also means no later event of that gesture is sent to this
        // view.
        return false;
    }
}
