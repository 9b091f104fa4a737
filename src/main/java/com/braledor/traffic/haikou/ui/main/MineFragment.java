/*
 * Shows the user's own page inside MainActivity, bound to the activity's MainViewModel, and loads
 * user info once the view is built. It subscribes to the EventBus and reloads that info on each
 * user-status-change event, so logging in or out elsewhere refreshes this page without recreating
 * it.
 */
package com.braledor.traffic.haikou.ui.main;

import android.os.Bundle;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.binding.FragmentMineBinding;
import com.braledor.traffic.haikou.data.AppConstants.EventName;

import xuqk.github.zlibrary.basekit.EventBus;
import xuqk.github.zlibrary.baseui.ZLazyFragment;

/**
 * 我的：第一次显示时才建立，登录状态变化时刷新用户信息
 */
public class MineFragment extends ZLazyFragment<FragmentMineBinding, MainViewModel> implements EventBus.Subscriber {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * 与 MainActivity 共用同一个 MainViewModel
     */
    @Override
    public MainViewModel createViewModel() {
        // Casts the host to MainActivity, so placing this fragment in any other activity throws
        // ClassCastException.
        return ((MainActivity) mActivity).getCurrentViewModel();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getBinding().setViewModel(getCurrentViewModel());
        getCurrentViewModel().loadUserInfo();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onEvent(String name, Object data) {
        // Other event names are ignored.
        if (EventName.EVENT_USER_STATUS_CHANGE.equals(name)) {
            getCurrentViewModel().loadUserInfo();
        }
    }
}
