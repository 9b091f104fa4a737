/*
 * Shows the ride QR code. It places an ImageView in qr_block and redraws it whenever
 * QrViewModel.mQrCode changes; while the code is null it hides the image and shows the refresh
 * icon. The view model is refreshed on every resume and again when a user-status event arrives, so
 * logging in or out while this page is open updates the code.
 */
package com.braledor.traffic.haikou.ui.trans;

import android.databinding.Observable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.binding.ActivityQrBinding;
import com.braledor.traffic.haikou.data.AppConstants.EventName;
import com.braledor.traffic.haikou.kit.QrEncoder;

import xuqk.github.zlibrary.basekit.EventBus;
import xuqk.github.zlibrary.baseui.ZActivity;

/**
 * 乘车码：签名码画成二维码显示在 qr_block 中，用户状态变化时随之重新显示
 */
public class QrActivity extends ZActivity<ActivityQrBinding, QrViewModel> implements EventBus.Subscriber {

    private ImageView mQrImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getBinding().setViewModel(getCurrentViewModel());
        // The image view is built in code and added to the block so that it fills it.
        mQrImage = new ImageView(this);
        mQrImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        getBinding().qrBlock.addView(mQrImage, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The callback fires on each later change; the direct call below draws the value that was
        // already there before the callback was registered.
        getCurrentViewModel().mQrCode.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                showCode(getCurrentViewModel().mQrCode.get());
            }
        });
        showCode(getCurrentViewModel().mQrCode.get());
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCurrentViewModel().onResume();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onEvent(String name, Object data) {
        if (EventName.EVENT_USER_STATUS_CHANGE.equals(name)) {
            // Takes the same path as resume: it rereads token and state, then regenerates or
            // clears the code.
            getCurrentViewModel().onResume();
        }
    }

    private void showCode(String code) {
        boolean shown = code != null;
        // The bitmap is rebuilt on every change; a null code clears the image instead of encoding
        // anything.
        mQrImage.setImageBitmap(shown ? QrEncoder.toBitmap(QrEncoder.encode(code), 6) : null);
        mQrImage.setVisibility(shown ? View.VISIBLE : View.GONE);
        getBinding().refreshIcon.setVisibility(shown ? View.GONE : View.VISIBLE);
    }
}
