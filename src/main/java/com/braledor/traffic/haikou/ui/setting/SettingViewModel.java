/*
 * Backs the settings screen with observable fields for city, cache size, version and update flag,
 * all filled on creation. City display and selection reuse QrViewModel's static helpers, so both
 * screens read and write the same saved city. Clearing the cache walks the cache directory
 * recursively and then measures it again. The update check compares the server's version code with
 * the installed one. The static logout clears saved prefs and stored signatures, posts the
 * user-status event that MineFragment and QrActivity listen for, and opens the login page.
 */
package com.braledor.traffic.haikou.ui.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Toast;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.data.AppConstants;
import com.braledor.traffic.haikou.data.entity.UpdateEntity;
import com.braledor.traffic.haikou.data.net.ApiClient;
import com.braledor.traffic.haikou.data.net.BaseObserver;
import com.braledor.traffic.haikou.data.net.JsonBody;
import com.braledor.traffic.haikou.kit.AppPrefs;
import com.braledor.traffic.haikou.ui.login.LoginActivity;
import com.braledor.traffic.haikou.ui.trans.QrViewModel;
import com.garlavex.bean.SignatureBean;

import org.litepal.crud.DataSupport;

import java.io.File;

import io.reactivex.disposables.CompositeDisposable;
import xuqk.github.zlibrary.basekit.EventBus;
import xuqk.github.zlibrary.basenet.BaseEntity;
import xuqk.github.zlibrary.basenet.RetrofitManager;
import xuqk.github.zlibrary.baseui.BaseViewModel;
import xuqk.github.zlibrary.baseui.PageNavigator;

/**
 * 设置：切换城市、清除缓存、检查更新、退出登录
 */
public class SettingViewModel extends BaseViewModel<PageNavigator> {

    /**
     * Filled by QrViewModel.showCity, possibly later, once the server's default city arrives.
     */
    public final ObservableField<String> mCurrentCity = new ObservableField<>();
    public final ObservableField<String> mCacheSize = new ObservableField<>();
    public final ObservableField<String> mCurrentVersion = new ObservableField<>();
    /**
     * Set only by checkVersion; it stays false until a check finds a higher server version code.
     */
    public final ObservableBoolean mHasUpdate = new ObservableBoolean(false);

    /**
     * Holds the version-check subscription so onDestroy can dispose it before a late response
     * arrives.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public SettingViewModel(Context context) {
        super(context);
    }

    @Override
    public void initOnCreate() {
        QrViewModel.showCity(mCurrentCity);
        // Formatter turns the recursive byte total into a localized size string.
        mCacheSize.set(Formatter.formatFileSize(mContext, sizeOf(mContext.getCacheDir())));
        mCurrentVersion.set(packageInfo(mContext).versionName);
    }

    /**
     * 选择城市，设为默认城市后显示
     */
    public void requestCityList(View view) {
        QrViewModel.chooseCity(mContext, mNavigator, mCurrentCity, null);
    }

    /**
     * 清空缓存目录
     */
    public void clearCache(View view) {
        // listFiles returns null for an unreadable directory; then nothing is deleted, but the
        // size is still measured again below.
        File[] files = mContext.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
        // Measuring again instead of setting zero shows whatever could not be deleted.
        mCacheSize.set(Formatter.formatFileSize(mContext, sizeOf(mContext.getCacheDir())));
        toast(mContext.getString(R.string.setting_cache_cleared));
    }

    /**
     * 检查更新，服务端版本号更高时提示有新版本
     */
    public void checkVersion(View view) {
        // The loading dialog is dismissed in both onSuccess and onFail.
        mNavigator.showDialogWithText(mContext.getString(R.string.setting_loading));
        // Sends the installed version name, but the decision uses the returned versionCode, not
        // the name.
        mDisposables.add(ApiClient.getService()
                .checkVersion(new JsonBody().put("versionName", mCurrentVersion.get()).toRequestBody())
                .compose(RetrofitManager.observableSchedulers())
                .subscribeWith(new BaseObserver<BaseEntity<UpdateEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<UpdateEntity> entity) {
                        mNavigator.dismissDialog();
                        // Example: server versionCode 12 against installed 11 sets the flag true
                        // and shows no toast; an equal or lower code sets it false and reports up
                        // to date.
                        mHasUpdate.set(entity.getData().getVersionCode() > packageInfo(mContext).versionCode);
                        if (!mHasUpdate.get()) {
                            toast(mContext.getString(R.string.setting_up_to_date));
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        mNavigator.dismissDialog();
                        toast(e.getMessage());
                    }
                }));
    }

    /**
     * Instance form for the layout's click handler: it runs the shared logout, then finishes this
     * settings page after the login page has been launched.
     */
    public void logout(View view) {
        logout(mNavigator);
        mNavigator.finish();
    }

    /**
     * 退出登录：清空本地数据和证书，通知用户状态变化并打开登录页
     */
    public static void logout(PageNavigator navigator) {
        // Local state is cleared before the event is posted, so subscribers that reread the token,
        // such as QrViewModel.onResume, already see the logged-out prefs.
        AppPrefs.clearAll();
        // Removes every saved SignatureBean row through LitePal.
        DataSupport.deleteAll(SignatureBean.class);
        EventBus.getDefault().post(AppConstants.EventName.EVENT_USER_STATUS_CHANGE, null);
        navigator.launchActivity(LoginActivity.class);
    }

    /**
     * Flag 0 asks for no extra package details; callers use only versionName and versionCode.
     */
    static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Recursive byte total: a file adds its length and a directory the sum of its children; an
     * unreadable directory or a missing path counts as 0.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Children are deleted depth-first before the file itself, because File.delete fails on a
     * non-empty directory; failed deletes are ignored.
     */
    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }

    private void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the pending version check so its callback cannot touch the dialog or show a
        // toast after the page closes.
        mDisposables.clear();
    }
}
