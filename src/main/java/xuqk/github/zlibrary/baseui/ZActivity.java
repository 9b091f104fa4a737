/*
 * Base activity that wires a data binding, a ViewModel and a lifecycle event stream together.
 * onCreate inflates the layout through DataBindingUtil, registers with the event bus if asked, and
 * gets the ViewModel from a ViewModelHolder found under getFragmentKey() or by reflection on the
 * VM type argument. It then runs the subclass hooks. Each lifecycle callback pushes a
 * LifecycleEvent into a BehaviorSubject, which bindToLifecycle and bindUntilEvent use to end
 * streams. The navigation methods forward to startActivity, and the dialog methods forward to
 * DialogHelper.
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
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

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
 * 提供Activity的功能的基类，通过泛型参数D，VM分别指定DataBinding和ViewModel（与ZFragment相同）
 */
public abstract class ZActivity<D extends ViewDataBinding, VM extends BaseViewModel>
        extends AppCompatActivity implements PageContract {

    /**
     * BehaviorSubject keeps the latest event and replays it to each new subscriber; the bind
     * transformers rely on this.
     */
    private final BehaviorSubject<LifecycleEvent> subject = BehaviorSubject.create();

    private D binding;

    private VM viewModel;

    /**
     * 用于显示在Activity上面的文本弹窗
     */
    private BaseNiceDialog dialog;

    @Override
    public String getFragmentKey() {
        // The same key serves as the holder's tag on lookup and on add, so each activity class has
        // one holder in its own FragmentManager.
        return this.getClass().getCanonicalName();
    }

    @Override
    public Object getViewModel() {
        // Before onCreate assigns the field, this finds or builds a ViewModel through
        // createViewModel instead of returning null.
        return viewModel != null ? viewModel : createViewModel();
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a layout id of 0 or less, no content view is set here and getBinding() returns
        // null.
        if (getLayoutId() > 0) {
            binding = DataBindingUtil.setContentView(this, getLayoutId());
        }
        if (useEventBus()) {
            // Must be matched by the unregister in onDestroy, so useEventBus() has to return the
            // same value both times.
            EventBusProvider.getBus().register(this);
        }
        // Same order as ZFragment: ViewModel, prepareData, initView, then initOnCreate.
        viewModel = createViewModel();
        prepareData();
        initView(savedInstanceState);
        viewModel.initOnCreate();
        // CREATE is pushed only after every setup hook has returned.
        subject.onNext(LifecycleEvent.CREATE);
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        subject.onNext(LifecycleEvent.START);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        subject.onNext(LifecycleEvent.RESUME);
    }

    @Override
    @CallSuper
    protected void onPause() {
        // Teardown events are pushed before super and creation events after it, so bound streams
        // end before the platform's own teardown runs.
        subject.onNext(LifecycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onStop() {
        subject.onNext(LifecycleEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        if (useEventBus()) {
            EventBusProvider.getBus().unregister(this);
        }
        if (viewModel != null) {
            viewModel.onDestroy();
        }
        subject.onNext(LifecycleEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void launchActivity(Class classs) {
        startActivity(new Intent(this, classs));
    }

    @Override
    public void launchIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void launchActivityWithIntent(Class classs, Intent intent) {
        // setClass replaces any component already in the caller's intent, which is changed in
        // place; extras and flags are kept.
        intent.setClass(this, classs);
        startActivity(intent);
    }

    @Override
    public void launchActivityForResult(Class classs, Intent intent, int requestCode) {
        intent.setClass(this, classs);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void showDialog(ViewConvertListener listener) {
        DialogHelper.showConvertDialog(this, listener);
    }

    @Override
    public void showNiceDialog(BaseNiceDialog dialog) {
        dialog.show(getSupportFragmentManager());
    }

    @Override
    public void showDialogWithText(@Nullable String text) {
        // Kept in the field so dismissDialog can close it. The dialog is not cancelable, so the
        // back key only closes it because this listener is set: BaseNiceDialog consumes the key
        // and, on release, calls onBackPressed, whose dialog parameter is the DialogInterface.
        dialog = DialogHelper.newTextDialog(text).setOnBackPressedListener(new OnBackPressedListener() {
            @Override
            protected void onBackPressed(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
            }
        }).show(getSupportFragmentManager());
    }

    @Override
    public void dismissDialog() {
        // Only a dialog that has been added and is shown gets dismissed; one whose show commit has
        // not run yet is left alone.
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showDialogByClass(Class dialogClass) {
        DialogHelper.showClassDialog(this, dialogClass);
    }

    @Override
    public void showDialogByType(Class dialogClass) {
        DialogHelper.showTypeDialog(this, dialogClass);
    }

    @Override
    public void prepareData() {
    }

    /**
     * 先从FragmentManager中查找已保存的ViewModel，没有则通过反射创建并保存
     */
    @SuppressWarnings("unchecked")
    public VM createViewModel() {
        ViewModelHolder holder = (ViewModelHolder) getSupportFragmentManager()
                .findFragmentByTag(getFragmentKey());
        // A holder restored without its ViewModel falls through to reflection, so a new ViewModel
        // is built.
        if (holder != null && holder.getViewModel() != null) {
            return (VM) holder.getViewModel();
        }
        // The direct superclass must be ZActivity<D, VM>; types[1] is the ViewModel class with a
        // public (Context) constructor, given this activity.
        Type[] types = ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments();
        VM viewModel = null;
        try {
            // For class LoginActivity extends ZActivity<ActivityLoginBinding, LoginViewModel>,
            // types holds those two classes and LoginViewModel(Context) is called with this
            // activity. Any reflection failure is rethrown with the type in the message.
            viewModel = ((Class<VM>) types[1]).getConstructor(Context.class).newInstance(this);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + types[1], e);
        }
        // Saved under getFragmentKey(), so a later createViewModel in this FragmentManager returns
        // this same instance.
        FragmentHelper.addFragmentWithTag(getSupportFragmentManager(),
                ViewModelHolder.create(viewModel), getFragmentKey());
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

    /**
     * 用于解绑生命周期：流在 DESTROY 时结束
     */
    protected <T> ObservableTransformer<T, T> bindToLifecycle() {
        // Subscribed after onResume, the replayed RESUME and then PAUSE and STOP are skipped; the
        // first DESTROY passes skipWhile and takeUntil ends the upstream.
        return upstream -> upstream.takeUntil(subject.skipWhile(v -> v != LifecycleEvent.DESTROY));
    }

    protected <T> ObservableTransformer<T, T> bindUntilEvent(final LifecycleEvent event) {
        // bindUntilEvent(PAUSE) subscribed in onResume runs until the next pause. Subscribed while
        // already paused, the replayed PAUSE ends it at once.
        return upstream -> upstream.takeUntil(subject.skipWhile(v -> v != event));
    }
}
