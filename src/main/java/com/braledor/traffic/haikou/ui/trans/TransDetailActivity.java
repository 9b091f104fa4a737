/*
 * Shows one ride record that arrives as JSON. initView parses the extra into a TransEntity and
 * hands it to the view model, which fills its bound fields. It then attaches the view model to the
 * layout binding so the screen and its pay action can use it.
 */
package com.braledor.traffic.haikou.ui.trans;

import android.os.Bundle;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.binding.TransDetailBinding;
import com.braledor.traffic.haikou.data.entity.TransEntity;
import com.google.gson.Gson;

import xuqk.github.zlibrary.baseui.ZActivity;

/**
 * 交易详情，未支付时可继续支付
 */
public class TransDetailActivity extends ZActivity<TransDetailBinding, TransDetailViewModel> {

    /**
     * 乘车记录（TransEntity的JSON）
     */
    public static final String EXTRA_TRANS = "trans";

    @Override
    public int getLayoutId() {
        return R.layout.activity_trans_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The JSON comes from TransListViewModel's item click, which serialises the whole list
        // entry with Gson, so both sides rely on the same TransEntity fields.
        getCurrentViewModel().setTrans(new Gson().fromJson(getIntent().getStringExtra(EXTRA_TRANS), TransEntity.class));
        getBinding().setViewModel(getCurrentViewModel());
    }
}
