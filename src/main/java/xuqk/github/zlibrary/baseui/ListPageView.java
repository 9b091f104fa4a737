/*
 * Adds list paging states on top of the shared page navigation calls.
 */
package xuqk.github.zlibrary.baseui;

public interface ListPageView extends PageNavigator {

    void showLoadFailed();

    void showEmpty();

    void showError();

    void loadMoreComplete();

    void loadMoreEnd();

}
