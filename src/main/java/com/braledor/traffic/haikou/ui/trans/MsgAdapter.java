/*
 * Renders one cached message per row, filling the same item layout in two ways. Payment messages
 * show the pay name, the amount and a colored paid or unpaid status. Every other type shows the
 * line name and the boarding and alighting stations. Time and notification are shown for both.
 */
package com.braledor.traffic.haikou.ui.trans;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.data.AppConstants.OrderStatus;
import com.braledor.traffic.haikou.data.entity.MsgJG;
import com.braledor.traffic.haikou.kit.AppPrefs;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 消息列表项：乘车消息显示线路与上下车站，支付消息显示支付方式、金额与支付状态
 */
public class MsgAdapter extends BaseQuickAdapter<MsgJG, BaseViewHolder> {

    public MsgAdapter() {
        super(R.layout.item_msg, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgJG item) {
        Context context = helper.itemView.getContext();
        // A message without data falls back to an empty Data object, so the row still binds with
        // default values.
        MsgJG.Data data = item.getData() != null ? item.getData() : new MsgJG.Data();
        // Any type other than MSG_TYPE_PAY, including unknown ones, renders as a trip message.
        boolean pay = item.getMsgType() == MsgViewModel.MSG_TYPE_PAY;
        helper.setText(R.id.msg_time, MsgViewModel.formatTime(data.getTransTime()));
        helper.setText(R.id.msg_notification, data.getNotification());
        // In BaseQuickAdapter, setGone(id, true) makes the view visible, so the status text
        // appears only on payment rows.
        helper.setGone(R.id.msg_status, pay);
        if (pay) {
            boolean paid = OrderStatus.STATUS_1.equals(data.getPayStatus());
            helper.setText(R.id.msg_title, data.getPayName());
            // realAmount is passed to AppPrefs.centsToYuan as a string of cents before it goes
            // into the amount text.
            helper.setText(R.id.msg_detail, context.getString(R.string.main_amount,
                    AppPrefs.centsToYuan(String.valueOf(data.getRealAmount()))));
            helper.setText(R.id.msg_status, context.getString(paid ? R.string.payed : R.string.unpay));
            // Color is set along with the text on every payment row, so a recycled row does not
            // keep the previous row's color.
            helper.setTextColor(R.id.msg_status, ContextCompat.getColor(context, paid ? R.color.color_232323 : R.color.color_F35F60));
        } else {
            helper.setText(R.id.msg_title, data.getLineName());
            helper.setText(R.id.msg_detail, context.getString(R.string.main_msg_stations,
                    data.getInStation(), data.getOutStation()));
        }
    }
}
