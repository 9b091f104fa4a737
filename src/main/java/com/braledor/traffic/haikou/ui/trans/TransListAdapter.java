/*
 * Binds each TransEntity of the ride list to an item_trans_list row: line name, formatted time,
 * real amount in yuan with a leading minus sign, and a paid or unpaid label. The paid check is the
 * same STATUS_1 comparison TransDetailViewModel uses, and it also picks the grey or red label
 * colour. formatTime is shared with the detail view model.
 */
package com.braledor.traffic.haikou.ui.trans;

import android.support.v4.content.ContextCompat;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.data.AppConstants;
import com.braledor.traffic.haikou.data.entity.TransEntity;
import com.braledor.traffic.haikou.kit.AppPrefs;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TransListAdapter extends BaseQuickAdapter<TransEntity, BaseViewHolder> {

    public TransListAdapter() {
        super(R.layout.item_trans_list, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, TransEntity item) {
        boolean paid = AppConstants.OrderStatus.STATUS_1.equals(item.getPayStatus());
        helper.setText(R.id.trans_line, item.getLineName())
                .setText(R.id.trans_time, formatTime(item.getTransTime()))
                .setText(R.id.trans_amount, "-" + AppPrefs.centsToYuan(item.getRealAmount()))
                .setText(R.id.trans_pay_status, helper.itemView.getContext().getString(paid ? R.string.payed : R.string.unpay))
                .setTextColor(R.id.trans_pay_status, ContextCompat.getColor(helper.itemView.getContext(),
                        paid ? R.color.color_999999 : R.color.color_F35F60));
    }

    /**
     * yyyyMMddHHmmss -> yyyy-MM-dd HH:mm:ss
     */
    static String formatTime(String transTime) {
        // A new SimpleDateFormat is created on each call because that class is not thread-safe,
        // and this static helper is used from two classes.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(AppPrefs.parseDateTimeToMillis(transTime)));
    }
}
