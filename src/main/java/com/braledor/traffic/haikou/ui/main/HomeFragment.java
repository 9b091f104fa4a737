/*
 * Home tab inside MainActivity's pager. It binds the activity's shared MainViewModel and refreshes
 * the two latest-message rows through loadMsg, on resume and on the bus's clear and receive
 * events.
 */
package com.braledor.traffic.haikou.ui.main;

import android.os.Bundle;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.binding.FragmentMainBinding;
import com.braledor.traffic.haikou.data.AppConstants.EventName;

import xuqk.github.zlibrary.basekit.EventBus;
import xuqk.github.zlibrary.baseui.ZFragment;

/**
 * 首页：快捷入口与最新两条消息，显示时、收到消息时重读消息缓存，消息清空时随之清空
 */
public class HomeFragment extends ZFragment<FragmentMainBinding, MainViewModel> implements EventBus.Subscriber {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    /**
     * 与 MainActivity 共用同一个 MainViewModel
     */
    @Override
    public MainViewModel createViewModel() {
        // Casts the host activity, so this fragment works only inside MainActivity; any other host
        // throws ClassCastException.
        return ((MainActivity) activity).getCurrentViewModel();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getBinding().setViewModel(getCurrentViewModel());
        // The message icon is wired here to onViewClicked, whose msg_icon case opens the message
        // list.
        getBinding().msgIcon.setOnClickListener(getCurrentViewModel()::onViewClicked);
    }

    @Override
    public void onResume() {
        super.onResume();
        getCurrentViewModel().loadMsg();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onEvent(String name, Object data) {
        if (EventName.EVENT_CLEAR_MSG.equals(name) || EventName.EVENT_RECEIVE_MSG.equals(name)) {
            getCurrentViewModel().loadMsg();
        }
    }
}
