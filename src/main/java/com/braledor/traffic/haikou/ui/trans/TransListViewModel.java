/*
 * Supplies the ride list's paging and navigation. requestListData sends the current page number
 * and page size held by the base list view model to queryTrans, and hands the reply to the base
 * class's page observer. setAdapter creates the adapter and opens TransDetailActivity with the
 * tapped entry serialised as JSON.
 */
package com.braledor.traffic.haikou.ui.trans;

import android.content.Context;
import android.content.Intent;

import com.braledor.traffic.haikou.data.entity.TransEntity;
import com.braledor.traffic.haikou.data.net.ApiClient;
import com.braledor.traffic.haikou.data.net.JsonBody;
import com.google.gson.Gson;

import xuqk.github.zlibrary.basenet.RetrofitManager;
import xuqk.github.zlibrary.baseui.PageNavigator;
import xuqk.github.zlibrary.baseui.ZListViewModel;

public class TransListViewModel extends ZListViewModel<TransListAdapter, PageNavigator> {

    public TransListViewModel(Context context) {
        super(context);
    }

    @Override
    public void requestListData() {
        // Both paging values are sent as strings, not numbers, in the JSON body.
        ApiClient.getService().queryTrans(new JsonBody()
                .put("pageNum", String.valueOf(mCurrentPage))
                .put("pageSize", String.valueOf(mPageSize))
                .toRequestBody())
                .compose(RetrofitManager.observableSchedulers())
                .subscribe(this.<TransEntity>getPageRequestObserver());
    }

    @Override
    public void setAdapter() {
        mAdapter = new TransListAdapter();
        // 点击进入详情，整条记录以JSON传递
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            // The whole entry travels as a JSON string, so the detail page needs no second
            // request. It must parse the string back into TransEntity under the same key.
            intent.putExtra(TransDetailActivity.EXTRA_TRANS, new Gson().toJson(mAdapter.getItem(position)));
            mNavigator.launchActivityWithIntent(TransDetailActivity.class, intent);
        });
    }
}
