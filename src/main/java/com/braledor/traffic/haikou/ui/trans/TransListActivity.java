/*
 * Hosts the paged ride list. initView binds the view model and hands it the refresh view from the
 * layout. The page also takes part in the event bus, so that a successful repay posted from the
 * detail screen triggers refreshListData; other event names are ignored.
 */
package com.braledor.traffic.haikou.ui.trans;

import android.os.Bundle;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.binding.TransListBinding;
import com.braledor.traffic.haikou.data.AppConstants;

import xuqk.github.zlibrary.basekit.EventBus;
import xuqk.github.zlibrary.baseui.ZActivity;

/**
 * 乘车记录：分页列表，补缴成功后重新加载
 */
public class TransListActivity extends ZActivity<TransListBinding, TransListViewModel>
        implements EventBus.Subscriber {

    @Override
    public int getLayoutId() {
        return R.layout.activity_trans_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getBinding().setViewModel(getCurrentViewModel());
        getCurrentViewModel().setRefreshView(getBinding().refreshList);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onEvent(String name, Object data) {
        if (AppConstants.EventName.EVENT_REPAY_SUCCESS.equals(name)) {
            // Reloads the list instead of updating the one repaid item, whose id arrives in data
            // but is not used here.
            getCurrentViewModel().refreshListData();
        }
    }
}
