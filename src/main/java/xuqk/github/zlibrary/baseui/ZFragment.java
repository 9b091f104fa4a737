/*
 * Base fragment that builds a data-bound view, attaches a ViewModel and forwards navigation and
 * dialog calls to its host activity. onAttach stores the host, and onCreateView inflates and binds
 * the layout and gets the ViewModel through createViewModel. It then runs prepareData, initView
 * and the ViewModel's initOnCreate in that order. The ViewModel is found in the activity's
 * fragment manager under the class's canonical name, or else created and stored there. From
 * onCreate on, each lifecycle callback except onDestroyView pushes a LifecycleEvent into a
 * BehaviorSubject, which bindToLifecycle and bindUntilEvent use to end RxJava streams.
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
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
 * 提供Fragment的功能的基类，通过泛型参数D，VM分别指定DataBinding和ViewModel
 */
public abstract class ZFragment<D extends ViewDataBinding, VM extends BaseViewModel>
        extends Fragment implements PageContract {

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

    /**
     * Activity对象，继承自AppCompatActivity
     */
    protected AppCompatActivity activity;

    private LayoutInflater mLayoutInflater;

    /**
     * Fragment中View的根布局
     */
    private View rootView;

    public ZFragment() {
        subject = BehaviorSubject.create();
    }

    @Override
    public String getFragmentKey() {
        // The key is class-wide, so every instance of the same fragment class in one activity
        // resolves to the same ViewModel holder tag.
        return this.getClass().getCanonicalName();
    }

    @Override
    public Object getViewModel() {
        // The page's own ViewModel once onCreateView has set it: its holder may not be committed yet.
        return viewModel != null ? viewModel : createViewModel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, otherwise this cast throws ClassCastException;
        // every navigation and dialog method below relies on this field.
        activity = (AppCompatActivity) context;
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subject.onNext(LifecycleEvent.CREATE);
    }

    @Override
    @Nullable
    @CallSuper
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mLayoutInflater = inflater;
        // rootView survives onDestroyView, so a later onCreateView reuses the cached view and does
        // not rebuild binding. With no cached view and no layout id above zero, the method returns
        // null.
        if (rootView == null && getLayoutId() > 0) {
            rootView = inflater.inflate(getLayoutId(), null);
            binding = DataBindingUtil.bind(rootView);
        } else if (rootView != null) {
            //保证rootView只被添加到一个父视图
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A view that still has a parent throws IllegalStateException when the new container
            // adds it.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        if (useEventBus()) {
            // Pairs with the unregister in onDestroyView, so useEventBus must give the same answer
            // at both points.
            EventBusProvider.getBus().register(this);
        }
        // The ViewModel is set before prepareData and initView so both can use
        // getCurrentViewModel, and initOnCreate runs only after the views are set up. This
        // sequence repeats on every onCreateView, including view re-creation.
        viewModel = createViewModel();
        prepareData();
        initView(savedInstanceState);
        viewModel.initOnCreate();
        subject.onNext(LifecycleEvent.CREATE_VIEW);
        return rootView;
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        subject.onNext(LifecycleEvent.START);
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        subject.onNext(LifecycleEvent.RESUME);
    }

    @Override
    @CallSuper
    public void onPause() {
        super.onPause();
        subject.onNext(LifecycleEvent.PAUSE);
    }

    @Override
    @CallSuper
    public void onStop() {
        super.onStop();
        subject.onNext(LifecycleEvent.STOP);
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        if (useEventBus()) {
            EventBusProvider.getBus().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        if (viewModel != null) {
            viewModel.onDestroy();
        }
        // DESTROY is emitted before super.onDestroy, so streams bound with bindToLifecycle
        // complete inside this callback.
        subject.onNext(LifecycleEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    @CallSuper
    public void onDetach() {
        super.onDetach();
        subject.onNext(LifecycleEvent.DETACH);
    }

    /**
     * Navigation calls go to the host captured in onAttach; before the first attach, activity is
     * null and they throw NullPointerException.
     */
    @Override
    public void onBackPressed() {
        activity.onBackPressed();
    }

    @Override
    public void finish() {
        activity.finish();
    }

    @Override
    public void setResult(int resultCode) {
        activity.setResult(resultCode);
    }

    @Override
    public void setResult(int resultCode, Intent data) {
        activity.setResult(resultCode, data);
    }

    @Override
    public void launchActivity(Class classs) {
        this.startActivity(new Intent(activity, classs));
    }

    @Override
    public void launchIntent(Intent intent) {
        this.startActivity(intent);
    }

    @Override
    public void launchActivityWithIntent(Class classs, Intent intent) {
        // Overwrites the target component of the caller's Intent but keeps its extras.
        intent.setClass(activity, classs);
        this.startActivity(intent);
    }

    @Override
    public void launchActivityForResult(Class classs, Intent intent, int requestCode) {
        intent.setClass(activity, classs);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void showDialog(ViewConvertListener listener) {
        // Neither this nor showNiceDialog records its dialog in the dialog field, so dismissDialog
        // cannot close them.
        DialogHelper.showConvertDialog(activity, listener);
    }

    @Override
    public void showNiceDialog(BaseNiceDialog dialog) {
        dialog.show(activity.getSupportFragmentManager());
    }

    @Override
    public void showDialogWithText(@Nullable String text) {
        // The text dialog is kept in dialog, replacing any earlier one, and its back-key listener
        // dismisses it.
        dialog = DialogHelper.newTextDialog(text).setOnBackPressedListener(new OnBackPressedListener() {
            @Override
            protected void onBackPressed(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
            }
        }).show(activity.getSupportFragmentManager());
    }

    @Override
    public void dismissDialog() {
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showDialogByClass(Class dialogClass) {
        DialogHelper.showClassDialog(activity, dialogClass);
    }

    @Override
    public void showDialogByType(Class dialogClass) {
        DialogHelper.showTypeDialog(activity, dialogClass);
    }


    @Override
    public void prepareData() {
    }

    /**
     * 先从FragmentManager中查找已保存的ViewModel，没有则通过反射创建并保存
     */
    public VM createViewModel() {
        VM viewModel = null;
        // A holder tagged with this fragment's key means an earlier instance already created the
        // ViewModel, and it is reused instead of rebuilt.
        ViewModelHolder holder = (ViewModelHolder) activity.getSupportFragmentManager()
                .findFragmentByTag(getFragmentKey());
        if (holder != null && holder.getViewModel() != null) {
            return (VM) holder.getViewModel();
        } else {
            // For a class declared as extends ZFragment<HomeBinding, HomeViewModel>, types[1] is
            // HomeViewModel, built through its public (Context) constructor with the activity. A
            // subclass of such a class has a non-parameterized superclass, and the cast throws
            // ClassCastException outside the try.
            Type[] types = ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments();
            try {
                viewModel = ((Class<VM>) types[1]).getConstructor(Context.class).newInstance(activity);
            } catch (Exception e) {
                // No ViewModel is stored: the page cannot work without one.
                throw new IllegalStateException("cannot create " + types[1], e);
            }
            assert viewModel != null;
            // Stores the new ViewModel in a holder fragment tagged with the same key, so the next
            // lookup reuses it.
            FragmentHelper.addFragmentWithTag(activity.getSupportFragmentManager(),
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
        return mLayoutInflater;
    }


    /**
     * 用于解绑生命周期
     */
    protected <T> ObservableTransformer<T, T> bindToLifecycle() {
        // Completes the upstream at the first DESTROY or DETACH. The subject replays its latest
        // value, so a subscription made after DESTROY completes at once.
        return upstream -> upstream.takeUntil(subject.skipWhile(v ->
                v != LifecycleEvent.DESTROY && v != LifecycleEvent.DETACH));
    }

    protected <T> ObservableTransformer<T, T> bindUntilEvent(final LifecycleEvent event) {
        // Completes the upstream when event is next emitted, or at once if it is already the
        // latest value. Example: with RESUME latest, bindUntilEvent(PAUSE) skips the replayed
        // RESUME and completes on the following PAUSE.
        return upstream -> upstream.takeUntil(subject.skipWhile(v -> v != event));
    }
}
