/*
 * Opens a page in an embedded WebView. The toolbar title and the address both come from intent
 * extras named by the two constants, so callers must put EXTRA_URL and EXTRA_TITLE before
 * launching.
 */
package com.braledor.traffic.haikou.ui.web;

import android.os.Bundle;
import android.webkit.WebViewClient;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.binding.WebViewBinding;

import xuqk.github.zlibrary.baseui.BaseViewModel;
import xuqk.github.zlibrary.baseui.ZActivity;

/**
 * 网页：打开调用方给出的地址和标题，标题栏返回即关闭
 */
public class WebViewActivity extends ZActivity<WebViewBinding, BaseViewModel> {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getBinding().toolbar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an outside browser.
        getBinding().webview.setWebViewClient(new WebViewClient());
        getBinding().webview.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
