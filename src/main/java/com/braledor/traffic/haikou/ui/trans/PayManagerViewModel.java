/*
 * Splits the server's pay-method list into opened and unopened lists, each with its own
 * PayWayAdapter, and publishes both sizes as observables for the layout. Tapping an opened method
 * saves it locally as the current one and reports it to the server. Tapping an unopened one asks
 * the server for a signing URL and opens it in WebViewActivity. setLists must run before taps can
 * be handled, and the activity calls getPayList on every resume to refresh both lists.
 */
package com.braledor.traffic.haikou.ui.trans;

import android.content.Context;
import android.content.Intent;
import android.databinding.ObservableInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.data.entity.PayWayEntity;
import com.braledor.traffic.haikou.data.entity.SignUrlEntity;
import com.braledor.traffic.haikou.data.net.ApiClient;
import com.braledor.traffic.haikou.data.net.BaseObserver;
import com.braledor.traffic.haikou.data.net.JsonBody;
import com.braledor.traffic.haikou.kit.AppPrefs;
import com.braledor.traffic.haikou.ui.web.WebViewActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import xuqk.github.zlibrary.basenet.BaseEntity;
import xuqk.github.zlibrary.basenet.RetrofitManager;
import xuqk.github.zlibrary.baseui.BaseViewModel;
import xuqk.github.zlibrary.baseui.PageNavigator;

/**
 * 支付管理：已开通/未开通的支付方式，开通（签约页）与设为当前
 */
public class PayManagerViewModel extends BaseViewModel<PageNavigator> {

    /**
     * Both counts are set together with the adapter data after each successful load, for the
     * layout to bind to.
     */
    public final ObservableInt mOpenedListSize = new ObservableInt();
    public final ObservableInt mUnOpenedListSize = new ObservableInt();

    /**
     * The adapters exist before setLists runs, so a load that finishes first still fills them.
     */
    private final PayWayAdapter mOpenedAdapter = new PayWayAdapter();
    private final PayWayAdapter mUnOpenedAdapter = new PayWayAdapter();

    public PayManagerViewModel(Context context) {
        super(context);
    }

    /**
     * 两个列表：点已开通的设为当前，点未开通的去开通
     */
    public void setLists(RecyclerView openedList, RecyclerView unopenedList) {
        openedList.setLayoutManager(new LinearLayoutManager(mContext));
        openedList.setAdapter(mOpenedAdapter);
        // The item is read from the adapter at click time, so the position refers to the most
        // recently loaded data.
        mOpenedAdapter.setOnItemClickListener((adapter, view, position) ->
                choosePay(mOpenedAdapter.getItem(position)));
        unopenedList.setLayoutManager(new LinearLayoutManager(mContext));
        unopenedList.setAdapter(mUnOpenedAdapter);
        mUnOpenedAdapter.setOnItemClickListener((adapter, view, position) ->
                bindPay(mUnOpenedAdapter.getItem(position)));
    }

    /**
     * 支付方式列表，按是否开通分开
     */
    public void getPayList() {
        ApiClient.getService().getPayList()
                .compose(RetrofitManager.observableSchedulers())
                .subscribe(new BaseObserver<BaseEntity<List<PayWayEntity>>>() {
                    @Override
                    public void onSuccess(BaseEntity<List<PayWayEntity>> entity) {
                        List<PayWayEntity> opened = new ArrayList<>();
                        List<PayWayEntity> unopened = new ArrayList<>();
                        // Each method goes to exactly one list, by isOpened, and keeps the
                        // server's order within that list.
                        for (PayWayEntity payWay : entity.getData()) {
                            (payWay.isOpened() ? opened : unopened).add(payWay);
                        }
                        // Both adapters are replaced together, so a method that became opened
                        // moves out of the unopened list.
                        mOpenedAdapter.setNewData(opened);
                        mUnOpenedAdapter.setNewData(unopened);
                        mOpenedListSize.set(opened.size());
                        mUnOpenedListSize.set(unopened.size());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * 开通：取签约页地址并打开
     */
    private void bindPay(final PayWayEntity payWay) {
        // Only the payId is sent; the response carries the address of the signing page.
        ApiClient.getService().bindPay(new JsonBody().put("payId", payWay.getPayId()).toRequestBody())
                .compose(RetrofitManager.observableSchedulers())
                .subscribe(new BaseObserver<BaseEntity<SignUrlEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<SignUrlEntity> entity) {
                        Intent intent = new Intent();
                        // The title names the method being opened through pay_sign_title;
                        // returning from this page triggers the activity's reload.
                        intent.putExtra(WebViewActivity.EXTRA_URL, entity.getData().getSignNotifyUrl());
                        intent.putExtra(WebViewActivity.EXTRA_TITLE,
                                mContext.getString(R.string.pay_sign_title, payWay.getPayName()));
                        mNavigator.launchActivityWithIntent(WebViewActivity.class, intent);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * 设为当前支付方式，并设为用户的默认支付方式
     */
    private void choosePay(PayWayEntity payWay) {
        // The choice is saved locally before the server call, so this list and the QR page show it
        // even if the call fails; a failure only shows a toast.
        AppPrefs.setPayId(payWay.getPayId());
        AppPrefs.setPayName(payWay.getPayName());
        // A redraw is needed because each row compares its payId with AppPrefs.getPayId to pick
        // its label.
        mOpenedAdapter.notifyDataSetChanged();
        ApiClient.getService().queryPayDefault(new JsonBody().put("payId", payWay.getPayId()).toRequestBody())
                .compose(RetrofitManager.observableSchedulers())
                .subscribe(new BaseObserver<BaseEntity>() {
                    // Nothing more to do on success, since local state was already updated.
                    @Override
                    public void onSuccess(BaseEntity entity) {
                    }

                    @Override
                    public void onFail(Throwable e) {
                        toast(e.getMessage());
                    }
                });
    }

    private void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 支付方式条目：已开通的标出当前使用的，未开通的提示去开通
     */
    private class PayWayAdapter extends BaseQuickAdapter<PayWayEntity, BaseViewHolder> {

        /**
         * Starts with an empty list rather than null.
         */
        PayWayAdapter() {
            super(R.layout.item_pay_way, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, PayWayEntity item) {
            // Label choice: an unopened method gets pay_to_open, an opened one matching the saved
            // payId gets pay_current, and any other opened one gets pay_set_current. equals is
            // called on the item's id, so a null saved payId simply yields pay_set_current.
            int state = !item.isOpened() ? R.string.pay_to_open
                    : item.getPayId().equals(AppPrefs.getPayId()) ? R.string.pay_current : R.string.pay_set_current;
            // The color follows the label: the primary color for current, red for to-open, grey
            // otherwise.
            helper.setText(R.id.pay_name, item.getPayName())
                    .setText(R.id.pay_state, mContext.getString(state))
                    .setTextColor(R.id.pay_state, ContextCompat.getColor(mContext,
                            state == R.string.pay_current ? R.color.colorPrimary
                                    : state == R.string.pay_to_open ? R.color.color_F35F60 : R.color.color_999999));
        }
    }
}
