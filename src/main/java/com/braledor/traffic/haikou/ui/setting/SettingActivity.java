/*
 * Hosts the settings screen on a SettingViewModel, binding it to the layout and wiring the update
 * check and About entries by hand.
 */
package com.braledor.traffic.haikou.ui.setting;

import android.os.Bundle;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.binding.ActivitySettingBinding;

import xuqk.github.zlibrary.baseui.ZActivity;

/**
 * 设置页
 */
public class SettingActivity extends ZActivity<ActivitySettingBinding, SettingViewModel> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getBinding().setViewModel(getCurrentViewModel());
        // Passes the clicked view along because checkVersion takes a View, like the handlers bound
        // in the layout.
        getBinding().checkUpdateLayout.setOnClickListener(v -> getCurrentViewModel().checkVersion(v));
        // The About row is looked up by id rather than through the binding.
        findViewById(R.id.about).setOnClickListener(v -> launchActivity(AboutActivity.class));
    }
}
