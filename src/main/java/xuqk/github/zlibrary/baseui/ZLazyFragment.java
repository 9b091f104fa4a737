/*
 * Lazy-loading counterpart of ZFragment, with the same ViewModel lookup, navigation, dialog and
 * lifecycle-stream helpers. View setup runs in onCreateViewLazy, and START through STOP come from
 * the inherited lazy callbacks instead of the standard ones. Views come from the inherited
 * setContentView and getContentView, and the host is the inherited mActivity. CREATE, DESTROY and
 * DETACH still come from the standard callbacks.
 */
package xuqk.github.zlibrary.baseui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.BehaviorSubject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import xuqk.github.zlibrary.basekit.EventBusProvider;
import xuqk.github.zlibrary.basekit.dialog.DialogHelper;
import xuqk.github.zlibrary.basekit.dialog.base.BaseNiceDialog;
import xuqk.github.zlibrary.basekit.dialog.base.OnBackPressedListener;
import xuqk.github.zlibrary.basekit.dialog.base.ViewConvertListener;

/**
 * 继承自LazyFragment，实现了懒加载的基类
 *
 */

public abstract class ZLazyFragment<D extends ViewDataBinding, VM extends BaseViewModel>
        extends LazyFragment implements PageContract {

    /**
     * 方便管理生命周期的主题
     */
    private BehaviorSubject<LifecycleEvent> subject;

    /**
     * DataBinding的实例对象
     */
    private D binding;

    /**
     * 当前页面持有的ViewModel
     */
    private VM viewModel;

    /**
     * 用于显示在Fragment上面的弹窗
     */
    private BaseNiceDialog dialog;



    public ZLazyFragment() {
        subject = BehaviorSubject.create();
    }

    @Override
    public String getFragmentKey() {
        // Class-wide key, shared by every instance of this class in one activity.
        return this.getClass().getCanonicalName();
    }

    @Override
    public Object getViewModel() {
        return viewModel != null ? viewModel : createViewModel();
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subject.onNext(LifecycleEvent.CREATE);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Nothing is cached here: each run sets the content view and builds a new binding when the
        // layout id is above zero.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            binding = DataBindingUtil.bind(getContentView());
        }
        if (useEventBus()) {
            EventBusProvider.getBus().register(this);
        }
        // ViewModel first, then prepareData, initView and initOnCreate, with CREATE_VIEW emitted
        // last.
        viewModel = createViewModel();
        prepareData();
        initView(savedInstanceState);
        viewModel.initOnCreate();
        subject.onNext(LifecycleEvent.CREATE_VIEW);
    }

    @Override
    @CallSuper
    protected void onStartLazy() {
        subject.onNext(LifecycleEvent.START);
    }

    @Override
    @CallSuper
    protected void onResumeLazy() {
        subject.onNext(LifecycleEvent.RESUME);
    }

    @Override
    @CallSuper
    protected void onPauseLazy() {
        subject.onNext(LifecycleEvent.PAUSE);
    }

    @Override
    @CallSuper
    protected void onStopLazy() {
        subject.onNext(LifecycleEvent.STOP);
    }

    @Override
    @CallSuper
    protected void onDestroyViewLazy() {
        // Pairs with the registration in onCreateViewLazy, so useEventBus must give the same
        // answer both times.
        if (useEventBus()) {
            EventBusProvider.getBus().unregister(this);
        }
    }

    @Override
    @CallSuper
    public void onDestroy() {
        // Null if onCreateViewLazy never ran.
        if (viewModel != null) {
            viewModel.onDestroy();
        }
        subject.onNext(LifecycleEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    @CallSuper
    public void onDetach() {
        // DETACH is emitted before super.onDetach here, while ZFragment emits it after.
        subject.onNext(LifecycleEvent.DETACH);
        super.onDetach();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the dialog from showDialogWithText if it is resumed; only otherwise
        // does the press go to the activity.
        if (dialog != null && dialog.isResumed()) {
            dialog.dismiss();
        } else {
            mActivity.onBackPressed();
        }
    }

    @Override
    public void finish() {
        mActivity.finish();
    }

    @Override
    public void setResult(int resultCode) {
        mActivity.setResult(resultCode);
    }

    @Override
    public void setResult(int resultCode, Intent data) {
        mActivity.setResult(resultCode, data);
    }

    @Override
    public void launchActivity(Class classs) {
        this.startActivity(new Intent(mActivity, classs));
    }

    @Override
    public void launchIntent(Intent intent) {
        this.startActivity(intent);
    }

    @Override
    public void launchActivityWithIntent(Class classs, Intent intent) {
        // Replaces the target of the caller's Intent and keeps its extras.
        intent.setClass(mActivity, classs);
        this.startActivity(intent);
    }

    @Override
    public void launchActivityForResult(Class classs, Intent intent, int requestCode) {
        intent.setClass(mActivity, classs);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void showDialog(ViewConvertListener listener) {
        // Dialogs from showDialog and showNiceDialog are not stored in dialog, so dismissDialog
        // and the back handling above skip them.
        DialogHelper.showConvertDialog(mActivity, listener);
    }

    @Override
    public void showNiceDialog(BaseNiceDialog dialog) {
        dialog.show(mActivity.getSupportFragmentManager());
    }

    @Override
    public void showDialogWithText(@Nullable String text) {
        // Kept in dialog, replacing any earlier one, so dismissDialog and onBackPressed can reach
        // it.
        dialog = DialogHelper.newTextDialog(text).setOnBackPressedListener(new OnBackPressedListener() {
            @Override
            protected void onBackPressed(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
            }
        }).show(mActivity.getSupportFragmentManager());
    }

    @Override
    public void dismissDialog() {
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showDialogByClass(Class dialogClass) {
        DialogHelper.showClassDialog(mActivity, dialogClass);
    }

    @Override
    public void showDialogByType(Class dialogClass) {
        DialogHelper.showTypeDialog(mActivity, dialogClass);
    }


    @Override
    public void prepareData() {
    }

    /**
     * 先从FragmentManager中查找已保存的ViewModel，没有则通过反射创建并保存
     */
    public VM createViewModel() {
        VM viewModel = null;
        // A holder tagged with this class's key holds a ViewModel from an earlier instance, which
        // is reused.
        ViewModelHolder holder = (ViewModelHolder) mActivity.getSupportFragmentManager()
                .findFragmentByTag(getFragmentKey());
        if (holder != null && holder.getViewModel() != null) {
            return (VM) holder.getViewModel();
        } else {
            // types[1] is the VM argument of the direct superclass. The concrete class must
            // therefore extend ZLazyFragment<D, VM> itself, with a VM class that has a public
            // (Context) constructor; reflection failures become IllegalStateException.
            Type[] types = ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments();
            try {
                viewModel = ((Class<VM>) types[1]).getConstructor(Context.class).newInstance(mActivity);
            } catch (Exception e) {
                // No ViewModel is stored: the page cannot work without one.
                throw new IllegalStateException("cannot create " + types[1], e);
            }
            assert viewModel != null;
            // Saves the new ViewModel in a holder fragment under the same key for the next lookup.
            FragmentHelper.addFragmentWithTag(mActivity.getSupportFragmentManager(),
                    ViewModelHolder.create(viewModel), getFragmentKey());

        }
        return viewModel;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }


    public D getBinding() {
        return binding;
    }

    public BehaviorSubject<LifecycleEvent> getLifecycleSubject() {
        return subject;
    }

    public BaseNiceDialog getDialog() {
        return dialog;
    }

    public VM getCurrentViewModel() {
        return viewModel;
    }

    public LayoutInflater getInflater() {
        // Returns the inherited mLayoutInflater; this class never sets it.
        return mLayoutInflater;
    }

    /**
     * 用于解绑生命周期
     */
    protected <T> ObservableTransformer<T, T> bindToLifecycle() {
        // Ends the upstream at the first DESTROY or DETACH; the subject replays its latest value,
        // so a late subscription ends at once.
        return upstream -> upstream.takeUntil(subject.skipWhile(v ->
                v != LifecycleEvent.DESTROY && v != LifecycleEvent.DETACH));
    }

    protected <T> ObservableTransformer<T, T> bindUntilEvent(final LifecycleEvent event) {
        // Ends the upstream when event is emitted, or at once if it is already the latest value.
        return upstream -> upstream.takeUntil(subject.skipWhile(v -> v != event));
    }

}
