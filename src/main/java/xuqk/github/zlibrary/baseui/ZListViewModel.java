/*
 * Base ViewModel for paged lists that wires a ZSwipeRecyclerView and a BaseQuickAdapter.
 * Pull-to-refresh restarts at page 1 and load-more fetches the next page, both through the
 * subclass's requestListData. mCurrentPage is the shared cursor: it is reset to 1 on refresh and
 * advanced only after a successful page. getPageRequestObserver turns a response into
 * pageRequestSuccess or pageRequestFailed, which choose the view state to show.
 */
package xuqk.github.zlibrary.baseui;

import android.content.Context;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import xuqk.github.zlibrary.basekit.log.LogUtils;
import xuqk.github.zlibrary.basekit.Kits;
import xuqk.github.zlibrary.basenet.BaseEntity;
import xuqk.github.zlibrary.baseui.defiendview.ZSwipeRecyclerView;

/**
 * 基本列表界面或者分页列表界面的ViewModel
 *
 * 使用Adapter绑定数据
 *
 */

public abstract class ZListViewModel<A extends BaseQuickAdapter, N extends PageNavigator> extends BaseViewModel<N> {

    //RecyclerView的appter，无论是上拉加载还是下拉刷新都需要
    protected A mAdapter;

    //下拉刷新View
    protected ZSwipeRecyclerView mSwipeView;


    /**
     * The page that the next requestListData call fetches; it starts at 1.
     */
    protected int mCurrentPage = 1;
    /**
     * A later page with fewer items than this is shown as the last one.
     */
    protected int mPageSize = 20;

    public ZListViewModel(Context context) {
        super(context);
    }

    /**
     * 设置adapter和refreshview，并请求第一页数据
     *
     * @param swipeRecyclerView 供刷新布局调用
     */
    public void setRefreshView(ZSwipeRecyclerView swipeRecyclerView) {
        mSwipeView = swipeRecyclerView;
        // setAdapter must assign mAdapter here, before it is handed to the view and given the
        // load-more listener.
        setAdapter();
        mSwipeView.setAdapter(mAdapter);
        mSwipeView.setRefreshListListener(this::refreshListData);
        mAdapter.setOnLoadMoreListener(this::requestListData, mSwipeView.getRecyclerView());
        mCurrentPage = 1;
        mSwipeView.setRefreshing(true);
        requestListData();
    }

    /**
     * 默认的刷新调用的方法
     * 相当于刷新命令，刷新有两种方式一种就是下拉刷新，一种是直接调用刷新
     *
     */
    public void refreshListData() {
        mSwipeView.prepareRefresh();
        mCurrentPage = 1;
        requestListData();
    }

    /**
     * 请求列表数据，刷新和加载更多都会调用这个方法，必须实现
     */
    public abstract void requestListData();

    /**
     * 为mAdapter赋值，在setRefreshView中调用
     */
    public abstract void setAdapter();

    /**
     * 刷新请求成功的数据结果处理
     * 不同的结果的显示切换，是通过这个ZSwipeRecyclerView切换View的
     * 不同的结果的处理就是在这个方法中实现的
     *
     * @param list List<T>类型，表示请求到的数据（结果）
     * @param <T> 任意声明的类型
     */
    protected <T> void pageRequestSuccess(List<T> list) {
        // Example with mPageSize 20: page 1 always goes to showFirstPage, page 2 with 20 items
        // goes to showNextPage, and page 3 with 12 items goes to showLastPage. After each,
        // mCurrentPage moves on by one.
        if (mCurrentPage == 1) {
            mSwipeView.showFirstPage(list);
        } else {
            if (list.size() < mPageSize) {
                mSwipeView.showLastPage(list);
            } else {
                mSwipeView.showNextPage(list);
            }
        }
        mCurrentPage++;
    }

    /**
     * 请求失败的处理方法
     */
    protected void pageRequestFailed() {
        // mCurrentPage is not advanced on failure, so the next load-more or refresh requests the
        // same page.
        if (mCurrentPage == 1) {
            mSwipeView.showRefreshFailed();
        } else {
            mSwipeView.showLoadFailed();
        }
    }

    /**
     * 返回一个分页请求的观察者对象
     *
     * @param <T>类型
     * @return 一个分页请求的观察者
     */
    protected <T> Observer<BaseEntity<List<T>>> getPageRequestObserver() {
        return new Observer<BaseEntity<List<T>>>() {

            @Override
            public void onNext(BaseEntity<List<T>> objectBaseEntity) {
                handleEntity(objectBaseEntity);
            }

            /**
             *
             * @param listBaseEntity 分页时候返回的实体
             */
            public void handleEntity(BaseEntity<List<T>> listBaseEntity) {
                // Only result "0000" counts as success; any other result is passed to onError with the
                // server message.
                if (listBaseEntity.getResult().equals("0000")) {
                    pageRequestSuccess(listBaseEntity.getData());
                } else {
                    // A bad result routed through onError gets the same failed-page handling as a
                    // network error.
                    onError(new Throwable(listBaseEntity.getMsg()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                pageRequestFailed();
                // The toast appears only when the device reports no connection; the failed state
                // is shown either way.
                if (!Kits.Network.isConnected(mSwipeView.getContext().getApplicationContext())) {
                    Toast.makeText(mSwipeView.getContext().getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                }
                throwable.printStackTrace();
                LogUtils.error(throwable.getMessage());
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    @Override
    public void onDestroy() {
        // Drops the view reference before the base cleanup.
        mSwipeView = null;
        super.onDestroy();
    }

}
