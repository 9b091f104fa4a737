/*
 * Shows the About page: the installed version name, read through SettingViewModel.packageInfo and
 * formatted into a string resource, plus a fixed description text.
 */
package com.braledor.traffic.haikou.ui.setting;

import android.os.Bundle;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.binding.ActivityAboutBinding;

import xuqk.github.zlibrary.baseui.BaseViewModel;
import xuqk.github.zlibrary.baseui.ZActivity;

/**
 * 关于：版本号和简介
 */
public class AboutActivity extends ZActivity<ActivityAboutBinding, BaseViewModel> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // packageInfo throws IllegalStateException if the app's own package cannot be looked up.
        getBinding().versionNameText.setText(getString(R.string.about_version,
                SettingViewModel.packageInfo(this).versionName));
        getBinding().contentText.setText(R.string.about_content);
    }
}
