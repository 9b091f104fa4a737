/*
 * Pull-to-refresh list with paging: a SwipeRefreshLayout wraps a vertical RecyclerView, and paging
 * goes through the BaseQuickAdapter given to setAdapter. A typical run is prepareRefresh, then
 * showFirstPage with page 1, showNextPage for the middle pages and showLastPage for the final one;
 * showRefreshFailed and showLoadFailed handle errors. The adapter is null until setAdapter, and
 * every prepare and show method uses it, so setAdapter must come first.
 */
package xuqk.github.zlibrary.baseui.defiendview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 下拉刷新 + 分页加载的列表：SwipeRefreshLayout 包着一个纵向的 RecyclerView，
 * 由 ZListViewModel 按请求结果切换显示
 */
public class ZSwipeRecyclerView extends FrameLayout {

    public interface RefreshListListener {
        void onRefresh();
    }

    private final SwipeRefreshLayout refreshLayout;

    private final RecyclerView recyclerView;

    private BaseQuickAdapter adapter;

    public ZSwipeRecyclerView(Context context) {
        this(context, null);
    }

    public ZSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        // Vertical layout manager with the default orientation; setAdapter supplies the items
        // later.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    /**
     * 下拉时回调
     */
    public void setRefreshListListener(RefreshListListener listener) {
        // The method reference is evaluated here, so a null listener throws right away instead of
        // on pull.
        refreshLayout.setOnRefreshListener(listener::onRefresh);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    /**
     * 刷新开始：显示刷新中，刷新期间不加载更多
     */
    public void prepareRefresh() {
        setRefreshing(true);
        // Load-more is off during a refresh so a next-page load cannot run while the first page is
        // being replaced.
        adapter.setEnableLoadMore(false);
    }

    /**
     * 第一页替换列表内容
     */
    public void showFirstPage(List list) {
        setRefreshing(false);
        // setNewData replaces the whole list, and load-more is turned back on for the next page.
        adapter.setNewData(list);
        adapter.setEnableLoadMore(true);
    }

    public void showNextPage(List list) {
        adapter.addData(list);
        // Marks the current load-more as finished, so scrolling to the end can request the next
        // page.
        adapter.loadMoreComplete();
    }

    /**
     * 最后一页：加入数据后不再加载更多
     */
    public void showLastPage(List list) {
        adapter.addData(list);
        // loadMoreEnd shows the end state, and no further load-more is triggered until
        // showFirstPage turns it back on.
        adapter.loadMoreEnd();
    }

    /**
     * 刷新失败：保留原有内容
     */
    public void showRefreshFailed() {
        setRefreshing(false);
        // The spinner stops and paging is turned back on, without touching the items already
        // shown.
        adapter.setEnableLoadMore(true);
    }

    public void showLoadFailed() {
        // The adapter shows its failed state; the loaded items stay as they are.
        adapter.loadMoreFail();
    }
}
