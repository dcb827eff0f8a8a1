/*
 * Lists the user's chat accounts, lets one be picked and requests a switch of identity to it.
 * loadAccounts fetches the accounts with the stored access token and pre-selects the one whose
 * openid matches the current chat account. Tapping an item keeps at most one selected. The title
 * bar's right button either warns that the chosen account is already the current one or hands its
 * openid to WebSocketManager. The screen closes when a "getNewAccess" event arrives.
 */
package com.ixnetro.lot.component.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnetro.base.model.ChatAccountModel;
import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.ui.RefreshView;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.SwitchIdentityAdapter;
import com.ixnetro.lot.component.ui.dialog.KindlyDialog;
import com.ixnetro.lot.event.TitledData;
import com.ixnetro.lot.helper.WebSocketManager;
import com.ixnetro.lot.helper.TokenHolder;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 切换身份
 */
public class SwitchIdentityActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshView {

    private SwipeRefreshLayout refreshLayout;

    private SwitchIdentityAdapter accountAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_identify;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBarView = findViewById(R.id.tbv_switch);
        titleBarView.setOnLeftTextClickListener(v -> finish());

        refreshLayout = findViewById(R.id.swf_root_switchid);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(true);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);

        RecyclerView recyclerView = findViewById(R.id.rcv_identify);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        accountAdapter = new SwitchIdentityAdapter(null);
        recyclerView.setAdapter(accountAdapter);

        // Tapping the selected account clears the selection; tapping any other account clears all
        // and selects that one, so a tap never leaves more than one account selected.
        accountAdapter.setOnItemChildClickListener((adapter, view, pos) -> {
            List<ChatAccountModel> dataList = accountAdapter.getData();
            ChatAccountModel accountModel = dataList.get(pos);
            if (accountModel.isSelected) {
                for (ChatAccountModel chatAccountModel : dataList) {
                    chatAccountModel.isSelected = false;
                }
            } else {
                for (ChatAccountModel chatAccountModel : dataList) {
                    chatAccountModel.isSelected = false;
                }
                accountModel.isSelected = true;
            }
            // The list is redrawn through refreshHandler rather than directly inside this
            // callback.
            refreshHandler.sendEmptyMessage(1);
        });

        loadAccounts();

        // Debounced so that rapid taps do not start several switches.
        titleBarView.setOnRightTextClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
                List<ChatAccountModel> dataList = accountAdapter.getData();
                int selectCount = 0;
                ChatAccountModel selectedAccount = null;
                // If more than one item were marked, the last one in list order is the one used.
                for (ChatAccountModel accountModel : dataList) {
                    if (accountModel.isSelected) {
                        selectedAccount = accountModel;
                        selectCount++;
                    }
                }
                // The message is built first but shown only when the pick has the current
                // account's openid, in a dialog with no cancel button that is made non-cancelable.
                if (selectCount > 0) {
                    String message = "当前账号的身份是" + selectedAccount.identity + ",请选择另外一个身份进行切换";
                    if (UserManager.getInstance().chatAccount != null && UserManager.getInstance().chatAccount.openid.equals(selectedAccount.openid)) {
                        KindlyDialog kindlyDialog = KindlyDialog.newInstance(message);
                        kindlyDialog.setShowCancel(false);
                        kindlyDialog.setDimAmount(0.5f)
                                .show(getSupportFragmentManager())
                                .setCancelable(false);
                    } else {
                        WebSocketManager.getInstance().switchIdentity(SwitchIdentityActivity.this, selectedAccount.openid);
                    }
                } else {
                    // With nothing selected, only a toast prompt is shown.
                    ToastUtils.showCenter("请选择身份");
                }
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Delivered on the main thread. A TitledData of the event "getNewAccess" closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOnEvent(TitledData titledData) {
        if ("getNewAccess".equals(titledData.event)) {
            finish();
        }
    }

    private void loadAccounts() {
        // The access token from TokenHolder is sent with the request.
        LotteryApi.getInstance().fetchChatAccounts(TokenHolder.getInstance().accessToken)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<List<ChatAccountModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<ChatAccountModel> result) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // Selection is rebuilt from the current chat account on every load, so a
                        // refresh discards any pick made on screen; with no current chat account
                        // nothing is selected.
                        for (ChatAccountModel chatAccountModel : result) {
                            if (UserManager.getInstance().chatAccount != null && UserManager.getInstance().chatAccount.openid.equals(chatAccountModel.openid)) {
                                chatAccountModel.isSelected = true;
                            } else {
                                chatAccountModel.isSelected = false;
                            }
                        }
                        accountAdapter.setNewData(result);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // After the base handling, the spinner is stopped and the message is shown
                        // as a toast.
                        super.onError(code, msg);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        ToastUtils.showCenter(msg);
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadAccounts();
    }

    /**
     * Every message, whatever its what value, only redraws the list; returning false lets the
     * Handler's own handleMessage run afterwards.
     */
    private Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (accountAdapter != null) {
                accountAdapter.notifyDataSetChanged();
            }
            return false;
        }
    });

}
