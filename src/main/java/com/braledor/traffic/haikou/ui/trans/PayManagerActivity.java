/*
 * Shows the pay-method lists held by PayManagerViewModel. It hands over the two RecyclerViews once
 * and reloads the lists from the server on every resume.
 */
package com.braledor.traffic.haikou.ui.trans;

import android.os.Bundle;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.binding.PayManagerActivityBinding;

import xuqk.github.zlibrary.baseui.ZActivity;

/**
 * 支付管理，回到页面时（如签约页返回）重新加载列表
 */
public class PayManagerActivity extends ZActivity<PayManagerActivityBinding, PayManagerViewModel> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_manager;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getBinding().setViewModel(getCurrentViewModel());
        getCurrentViewModel().setLists(getBinding().openedList, getBinding().unopenedList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up a method that was opened in the signing web page once
        // the user returns from it.
        getCurrentViewModel().getPayList();
    }
}
