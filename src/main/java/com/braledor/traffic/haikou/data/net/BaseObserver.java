/*
 * Turns RxJava callbacks for API calls into onSuccess and onFail. A BaseEntity whose result equals
 * ResultCode.SUCCESS goes to onSuccess, and any other result becomes an error carrying the
 * server's message. All errors pass through one path that first reports a lost network, then
 * handles a 401 by logging out, and otherwise calls onFail. Completion extends the stored token's
 * expiry.
 */
package com.braledor.traffic.haikou.data.net;

import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;

import com.braledor.traffic.haikou.App;
import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.kit.AppPrefs;
import com.braledor.traffic.haikou.ui.login.LoginActivity;

import retrofit2.HttpException;

import xuqk.github.zlibrary.basekit.Kits;
import xuqk.github.zlibrary.basenet.BaseEntity;

public abstract class BaseObserver<T> extends DisposableObserver<T> {
    @Override
    public void onNext(@NonNull T t) {
        if (!(t instanceof BaseEntity)) {
            // Values that are not a BaseEntity are dropped without notice, so neither onSuccess
            // nor onFail runs for them.
            return;
        }
        BaseEntity entity = (BaseEntity) t;
        boolean success = entity.getResult().equals(ResultCode.SUCCESS);
        if (success) {
            onSuccess(t);
        } else {
            // A failed result code goes through onError, so the network check below applies to it
            // too.
            onError(new Throwable(entity.getMsg()));
        }
    }


    @Override
    public void onError(@NonNull Throwable e) {
        // With no connection, any error, whatever its type, is reported as the invalid-network
        // string instead of its own cause.
        if (!Kits.Network.isConnected(App.getContext())) {
            onFail(new Throwable(App.getContext().getString(R.string.invalid_network)));
            return;
        }

        // A 401 away from the login screen logs out and opens it; every other error reaches onFail.
        if (e instanceof HttpException) {
            if (((HttpException) e).code() == 401) {
                // 已在登录页时不再跳转
                if (!(App.getCurrentActivity() instanceof LoginActivity)) {
                    //登录注销
                    App.getCurrentActivity().launchActivity(LoginActivity.class);
                    AppPrefs.clearAll();
                    // For this case onFail is not called; onComplete runs instead and ends the
                    // handling.
                    onComplete();
                    return;
                }
            }
            onFail(e);
        } else {
            e.printStackTrace();
            onFail(e);
        }
    }

    @Override
    public void onComplete() {
        // 延长token失效时间
        AppPrefs.extendTokenExpiry();
    }

    /**
     * 请求成功
     */
    public abstract void onSuccess(@NonNull T t);

    /**
     * 请求失败
     */
    public abstract void onFail(Throwable e);
}
