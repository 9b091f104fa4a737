/*
 * Login screen that inflates activity_login and binds its LoginViewModel. All input checks,
 * requests and closing of the page happen in that view model.
 */
package com.braledor.traffic.haikou.ui.login;

import android.os.Bundle;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.binding.ActivityLoginBinding;

import xuqk.github.zlibrary.baseui.ZActivity;

/**
 * 登录页
 */
public class LoginActivity extends ZActivity<ActivityLoginBinding, LoginViewModel> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getBinding().setViewModel(getCurrentViewModel());
    }
}
