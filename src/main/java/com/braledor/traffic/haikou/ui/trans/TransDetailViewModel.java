/*
 * Holds the observable fields behind the ride detail screen and runs the repay request. setTrans
 * must run first, as TransDetailActivity does, because continuePay reads the transaction id it
 * stores. Amounts are converted from cents to yuan text once here, and the paid flag comes from
 * comparing the pay status with the order status constant. A successful withhold payment updates
 * the same fields in place and posts an event on the shared EventBus, which makes
 * TransListActivity reload its list.
 */
package com.braledor.traffic.haikou.ui.trans;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.view.View;
import android.widget.Toast;

import com.braledor.traffic.haikou.data.AppConstants;
import com.braledor.traffic.haikou.data.entity.TransEntity;
import com.braledor.traffic.haikou.data.net.ApiClient;
import com.braledor.traffic.haikou.data.net.BaseObserver;
import com.braledor.traffic.haikou.data.net.JsonBody;
import com.braledor.traffic.haikou.kit.AppPrefs;

import xuqk.github.zlibrary.basekit.EventBus;
import xuqk.github.zlibrary.basenet.BaseEntity;
import xuqk.github.zlibrary.basenet.RetrofitManager;
import xuqk.github.zlibrary.baseui.BaseViewModel;
import xuqk.github.zlibrary.baseui.PageNavigator;

public class TransDetailViewModel extends BaseViewModel<PageNavigator> {

    // 金额均为元
    public final ObservableField<String> mAmount = new ObservableField<>();
    public final ObservableField<String> mRealAmount = new ObservableField<>();
    public final ObservableField<String> mDiscountAmount = new ObservableField<>();
    public final ObservableField<String> mPayName = new ObservableField<>();
    /**
     * true：已支付
     */
    public final ObservableBoolean mPayStatus = new ObservableBoolean();
    public final ObservableField<String> mTransTime = new ObservableField<>();
    public final ObservableField<String> mReturnCode = new ObservableField<>();
    public final ObservableField<String> mLine = new ObservableField<>();
    public final ObservableField<String> mTransId = new ObservableField<>();

    public TransDetailViewModel(Context context) {
        super(context);
    }

    public void setTrans(TransEntity trans) {
        mAmount.set(AppPrefs.centsToYuan(trans.getTransAmount()));
        mRealAmount.set(AppPrefs.centsToYuan(trans.getRealAmount()));
        mDiscountAmount.set(AppPrefs.centsToYuan(trans.getDiscountAmount()));
        mPayName.set(trans.getPayName());
        // Only an exact match with STATUS_1 counts as paid. Because equals is called on the
        // constant, a null status gives false instead of throwing.
        mPayStatus.set(AppConstants.OrderStatus.STATUS_1.equals(trans.getPayStatus()));
        // Uses the list adapter's formatter, so both screens show the same yyyy-MM-dd HH:mm:ss
        // text.
        mTransTime.set(TransListAdapter.formatTime(trans.getTransTime()));
        mReturnCode.set(trans.getReturnCode());
        mLine.set(trans.getLineName());
        mTransId.set(trans.getTransId());
    }

    /**
     * 继续支付：代扣成功后通知列表刷新
     */
    public void continuePay(View view) {
        // The request body carries only the stored transaction id, under the key transId.
        ApiClient.getService().payWithhold(new JsonBody().put("transId", mTransId.get()).toRequestBody())
                .compose(RetrofitManager.observableSchedulers())
                .subscribe(new BaseObserver<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        // This is set before the event is posted, so the detail page already reads
                        // as paid when the list reacts. The return code is replaced by the
                        // server's result string.
                        mPayStatus.set(true);
                        mReturnCode.set(entity.getResult());
                        // The payload is the transaction id. TransListActivity does not read it
                        // and reloads the whole list for this event name.
                        EventBus.getDefault().post(AppConstants.EventName.EVENT_REPAY_SUCCESS, mTransId.get());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // On failure only the throwable's message is shown, and the bound fields
                        // keep their previous values.
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
