/*
 * Screen that sets the toolbar title and loads an HTML page bundled with the app into the layout's
 * WebView. It has no view-model logic of its own.
 */
package com.braledor.traffic.haikou.ui.login;

import android.os.Bundle;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.binding.ActivityAgreementBinding;

import xuqk.github.zlibrary.baseui.BaseViewModel;
import xuqk.github.zlibrary.baseui.ZActivity;

/**
 * 用户服务协议，显示应用自带的协议页面
 */
public class AgreementActivity extends ZActivity<ActivityAgreementBinding, BaseViewModel> {

    /**
     * The android_asset path reads from the app's assets, so agreement.html must ship there.
     */
    private static final String AGREEMENT_URL = "file:///android_asset/agreement.html";

    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getBinding().toolbar.setTitle(getString(R.string.agreement_title));
        getBinding().webView.loadUrl(AGREEMENT_URL);
    }
}
