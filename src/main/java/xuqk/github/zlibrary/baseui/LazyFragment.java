/*
 * Fragment whose onCreateView returns an empty FrameLayout at once and builds the real content
 * later, in initLazy. That happens either at view creation, when the visible hint is already true,
 * or later from setUserVisibleHint. Subclasses build their view in onCreateViewLazy by calling
 * setContentView. The isInit flag gates every *Lazy lifecycle callback, so a subclass only sees
 * start, resume, pause, stop and destroy after its content exists. onDestroyView clears the flag
 * and the views, so the next view creation starts lazily again.
 */
package xuqk.github.zlibrary.baseui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 懒加载的Fragment：真正的视图在页面第一次对用户可见时才创建
 * （ViewPager 通过 setUserVisibleHint(true) 告知；不在 ViewPager 中时立即创建）
 */
public class LazyFragment extends Fragment {

    protected AppCompatActivity mActivity;

    protected LayoutInflater mLayoutInflater;

    /**
     * The view returned to the FragmentManager; the lazy content is added into it.
     */
    private FrameLayout rootLayout;

    private View contentView;

    private Bundle savedState;

    /**
     * True from initLazy until onDestroyView; every *Lazy callback is skipped while it is false.
     */
    private boolean isInit;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is not an AppCompatActivity.
        mActivity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        // Kept so that a later initLazy, triggered from setUserVisibleHint, passes the same bundle
        // to onCreateViewLazy.
        savedState = savedInstanceState;
        rootLayout = new FrameLayout(inflater.getContext());
        if (getUserVisibleHint()) {
            initLazy();
        }
        return rootLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // rootLayout is null before onCreateView; a hint that arrives then is picked up by
        // onCreateView through getUserVisibleHint. The !isInit check builds the content only once
        // per view.
        if (isVisibleToUser && !isInit && rootLayout != null) {
            initLazy();
            // When already resumed, the regular onStart and onResume ran while isInit was false,
            // so their lazy versions are replayed here in order. Otherwise those callbacks will
            // call them later.
            if (isResumed()) {
                onStartLazy();
                onResumeLazy();
            }
        }
    }

    private void initLazy() {
        isInit = true;
        onCreateViewLazy(savedState);
    }

    public void setContentView(int layoutId) {
        // The layout is inflated against rootLayout so its layout params apply, but it is not
        // attached; the View overload adds it. This needs onCreateView to have run, so call it
        // from onCreateViewLazy.
        setContentView(mLayoutInflater.inflate(layoutId, rootLayout, false));
    }

    public void setContentView(View view) {
        // Clearing first makes a second call replace the content instead of stacking views.
        rootLayout.removeAllViews();
        rootLayout.addView(view);
        contentView = view;
    }

    /**
     * Null until the lazy view is built.
     */
    public View getContentView() {
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isInit) {
            onStartLazy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit) {
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isInit) {
            onPauseLazy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isInit) {
            onStopLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isInit) {
            onDestroyViewLazy();
        }
        // Reset so that when the view is created again, for example when a ViewPager returns to
        // this page, the content is rebuilt lazily.
        isInit = false;
        rootLayout = null;
        contentView = null;
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onStartLazy() {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onStopLazy() {
    }

    protected void onDestroyViewLazy() {
    }
}
