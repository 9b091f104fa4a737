/*
 * Holds the observable state of both tabs in MainActivity and routes their clicks. onViewClicked
 * switches tabs or opens other screens, and loadMsg fills two home rows from the message cache.
 * loadUserInfo fills the mine tab from saved preferences, then from the server. Because the
 * instance is shared, a field set by one tab's action is visible to the other. Login state is read
 * each time from whether a token is saved.
 */
package com.braledor.traffic.haikou.ui.main;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.data.AppConstants.OrderStatus;
import com.braledor.traffic.haikou.data.cache.MsgCache;
import com.braledor.traffic.haikou.data.entity.MsgJG;
import com.braledor.traffic.haikou.data.entity.UserStateEntity;
import com.braledor.traffic.haikou.data.net.ApiClient;
import com.braledor.traffic.haikou.data.net.BaseObserver;
import com.braledor.traffic.haikou.kit.AppPrefs;
import com.braledor.traffic.haikou.ui.login.LoginActivity;
import com.braledor.traffic.haikou.ui.setting.HelpContactActivity;
import com.braledor.traffic.haikou.ui.setting.SettingActivity;
import com.braledor.traffic.haikou.ui.setting.SettingViewModel;
import com.braledor.traffic.haikou.ui.trans.MsgActivity;
import com.braledor.traffic.haikou.ui.trans.MsgViewModel;
import com.braledor.traffic.haikou.ui.trans.PayManagerActivity;
import com.braledor.traffic.haikou.ui.trans.QrActivity;
import com.braledor.traffic.haikou.ui.trans.TransListActivity;

import java.util.List;

import xuqk.github.zlibrary.basenet.BaseEntity;
import xuqk.github.zlibrary.basenet.RetrofitManager;
import xuqk.github.zlibrary.baseui.BaseViewModel;
import xuqk.github.zlibrary.baseui.PageNavigator;

/**
 * 主页：MainActivity 的两个标签、首页（最新两条消息）与我的（用户信息）共用一个实例
 */
public class MainViewModel extends BaseViewModel<PageNavigator> {

    /**
     * 当前显示的页：0 首页，1 我的
     */
    public final ObservableInt mVisiblePagerPosition = new ObservableInt(0);

    // 首页：最新两条消息
    public final ObservableField<String> mTransLine0 = new ObservableField<>();
    /**
     * Each row has line, amount and time text plus two flags. Row 0 takes the cache's first entry
     * and row 1 the second.
     */
    public final ObservableField<String> mTransAmount0 = new ObservableField<>();
    public final ObservableField<String> mTransTime0 = new ObservableField<>();
    /**
     * True for a pay message, false for other message types and for an empty row.
     */
    public final ObservableBoolean isTransType0 = new ObservableBoolean();
    /**
     * True only when the message's pay status equals OrderStatus.STATUS_1.
     */
    public final ObservableBoolean mTransStatus0 = new ObservableBoolean();
    public final ObservableField<String> mTransLine1 = new ObservableField<>();
    public final ObservableField<String> mTransAmount1 = new ObservableField<>();
    public final ObservableField<String> mTransTime1 = new ObservableField<>();
    public final ObservableBoolean isTransType1 = new ObservableBoolean();
    public final ObservableBoolean mTransStatus1 = new ObservableBoolean();

    // 我的
    public final ObservableField<String> mPhoneNumber = new ObservableField<>();
    /**
     * Holds the label text, not the raw state code, and is null while logged out.
     */
    public final ObservableField<String> mUserState = new ObservableField<>();
    public final ObservableInt mTicket = new ObservableInt();
    public final ObservableInt mPoint = new ObservableInt();

    public MainViewModel(Context context) {
        super(context);
    }

    public void onViewClicked(View view) {
        // Routes by view id, so several views can share one target. For example, the icon button,
        // detail button 1 and the certification row all open the QR screen. Ids not listed do
        // nothing.
        switch (view.getId()) {
            case R.id.home_tab:
                mVisiblePagerPosition.set(0);
                break;
            case R.id.mine_tab:
                mVisiblePagerPosition.set(1);
                break;
            case R.id.icon_button:
            case R.id.detail_button1:
            case R.id.ll_certification:
                mNavigator.launchActivity(QrActivity.class);
                break;
            case R.id.detail_button2:
            case R.id.ll_ticket_info:
                mNavigator.launchActivity(TransListActivity.class);
                break;
            case R.id.detail_button3:
            case R.id.ll_payment:
                mNavigator.launchActivity(PayManagerActivity.class);
                break;
            case R.id.detail_button4:
                mNavigator.launchActivity(HelpContactActivity.class);
                break;
            case R.id.info_layout:
            case R.id.msg_icon:
                mNavigator.launchActivity(MsgActivity.class);
                break;
            case R.id.ll_account:
                // The account row opens settings when a token is saved, and the login screen
                // otherwise.
                mNavigator.launchActivity(isLogin() ? SettingActivity.class : LoginActivity.class);
                break;
            case R.id.ll_logout:
                // Logout is handed to SettingViewModel's static logout, with this navigator.
                SettingViewModel.logout(mNavigator);
                break;
            default:
                break;
        }
    }

    /**
     * 读消息缓存，最新两条填入首页两行
     */
    public void loadMsg() {
        // With one cached message the second row is cleared, and with none both rows are.
        List<MsgJG> list = MsgCache.getMsgList();
        setLine(list.size() > 0 ? list.get(0) : null, mTransLine0, mTransAmount0, mTransTime0, isTransType0, mTransStatus0);
        setLine(list.size() > 1 ? list.get(1) : null, mTransLine1, mTransAmount1, mTransTime1, isTransType1, mTransStatus1);
    }

    private void setLine(MsgJG msg, ObservableField<String> line, ObservableField<String> amount,
                         ObservableField<String> time, ObservableBoolean isTransType, ObservableBoolean status) {
        MsgJG.Data data = msg == null ? null : msg.getData();
        // A message without data clears its row just like a missing message, so text from an
        // earlier load never stays behind.
        if (data == null) {
            line.set(null);
            amount.set(null);
            time.set(null);
            isTransType.set(false);
            status.set(false);
            return;
        }
        line.set(data.getLineName());
        // The real amount is turned into a string because centsToYuan takes one. The result fills
        // the main_amount template.
        amount.set(mContext.getString(R.string.main_amount, AppPrefs.centsToYuan(String.valueOf(data.getRealAmount()))));
        time.set(MsgViewModel.formatTime(data.getTransTime()));
        isTransType.set(msg.getMsgType() == MsgViewModel.MSG_TYPE_PAY);
        status.set(OrderStatus.STATUS_1.equals(data.getPayStatus()));
    }

    /**
     * 我的：手机号、账户状态；已登录时查询乘车券与积分
     */
    public void loadUserInfo() {
        // Counts are reset before the login check, so a logged-out view or a failed request never
        // shows the previous user's tickets and points.
        mTicket.set(0);
        mPoint.set(0);
        if (!isLogin()) {
            mPhoneNumber.set(mContext.getString(R.string.main_not_login));
            mUserState.set(null);
            return;
        }
        mPhoneNumber.set(AppPrefs.getPhone());
        // The saved state is shown first so the row fills at once. The server answer below
        // replaces it and is saved for next time.
        showUserState(AppPrefs.getUserState());
        ApiClient.getService().getUserState()
                .compose(RetrofitManager.observableSchedulers())
                .subscribe(new BaseObserver<BaseEntity<UserStateEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<UserStateEntity> entity) {
                        UserStateEntity state = entity.getData();
                        // A success without data leaves the saved state and zero counts on screen.
                        if (state == null) {
                            return;
                        }
                        AppPrefs.setUserState(state.getUserState());
                        showUserState(state.getUserState());
                        mTicket.set(state.getTicket());
                        mPoint.set(state.getPoint());
                    }

                    @Override
                    public void onFail(Throwable e) {
                    }
                });
    }

    private void showUserState(String state) {
        // Only "1" counts as usable; null, "0" or any other value shows as unusable.
        mUserState.set(mContext.getString("1".equals(state) ? R.string.main_state_usable : R.string.main_state_unusable));
    }

    private boolean isLogin() {
        // Logged in means any token is saved; the expiry is not checked here.
        return AppPrefs.getToken() != null;
    }
}
