/*
 * Offers three help actions. The manual and feedback entries open bundled HTML assets in
 * WebViewActivity, passing a title and URL as extras. The contact entry opens the phone dialer
 * with the service number filled in.
 */
package com.braledor.traffic.haikou.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.binding.ActivityHelpContactBinding;
import com.braledor.traffic.haikou.data.AppConstants;
import com.braledor.traffic.haikou.ui.web.WebViewActivity;

import xuqk.github.zlibrary.baseui.BaseViewModel;
import xuqk.github.zlibrary.baseui.ZActivity;

/**
 * 帮助与联系：使用手册、意见反馈、联系客服
 */
public class HelpContactActivity extends ZActivity<ActivityHelpContactBinding, BaseViewModel> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_contact;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Each button only chooses a destination; openPage does the shared packing of title and
        // URL.
        getBinding().manualButton.setOnClickListener(
                v -> openPage(R.string.help_manual, "file:///android_asset/manual.html"));
        getBinding().feedbackButton.setOnClickListener(
                v -> openPage(R.string.help_feedback, "file:///android_asset/feedback.html"));
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        getBinding().contactServiceButton.setOnClickListener(
                v -> launchIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppConstants.SERVICE_PHONE))));
    }

    /**
     * The title resource is resolved to text here, so WebViewActivity receives a plain string
     * rather than a resource id.
     */
    private void openPage(int titleRes, String url) {
        Intent intent = new Intent();
        intent.putExtra(WebViewActivity.EXTRA_TITLE, getString(titleRes));
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        launchActivityWithIntent(WebViewActivity.class, intent);
    }
}
