/*
 * Shows the cached messages through MsgViewModel's adapter in a vertical RecyclerView, with a
 * toolbar action that clears them.
 */
package com.braledor.traffic.haikou.ui.trans;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.widget.TextView;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.binding.MsgActivityBinding;

import xuqk.github.zlibrary.baseui.ZActivity;

/**
 * 消息：最新在前，标题栏右侧可清空
 */
public class MsgActivity extends ZActivity<MsgActivityBinding, MsgViewModel> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        MsgActivityBinding binding = getBinding();
        binding.setViewModel(getCurrentViewModel());
        binding.toolbar.setTitle(getString(R.string.main_msg));
        // Clearing goes through MsgViewModel.clearMsg, which empties both the cache and the
        // adapter.
        binding.toolbar.setRightText(getString(R.string.main_msg_clear), v -> getCurrentViewModel().clearMsg());
        binding.msgList.setLayoutManager(new LinearLayoutManager(this));
        binding.msgList.setAdapter(getCurrentViewModel().getAdapter());
        // A centered text view built in code becomes the adapter's empty view; it shows whenever
        // the list has no items, including right after clearing.
        TextView empty = new TextView(this);
        empty.setGravity(Gravity.CENTER);
        empty.setText(R.string.main_no_msg);
        getCurrentViewModel().getAdapter().setEmptyView(empty);
    }
}
