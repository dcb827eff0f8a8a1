/*
 * Shows a paged list of the accounts online in the current chat room and opens a follow dialog for
 * a tapped one. initView wires the swipe-to-refresh and load-more callbacks, then fires the first
 * load. onRefresh and onLoadMoreRequested change pageIndex and call loadOnlineAccounts. That
 * method requests 20 accounts at offset pageIndex × 20 for the room's app id. Its callback drops
 * replies whose page no longer matches pageIndex. Otherwise it updates the title count and appends
 * rows. On page 0 it rebuilds the list with the user's own role on top.
 */
package com.ixnetro.lot.component.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.base.widget.LoadMoreView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.ChatOnlineAccountsAdapter;
import com.ixnetro.lot.component.ui.dialog.FollowDialog;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.entity.ServerInitMessage;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.model.ChatOnlineInfoModel;
import com.ixnetro.lot.model.PersonProfileModel;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.ixnetro.lot.okhttp.ResponseHandler;

/**
 * 聊天在线人员界面
 */
public class ChatOnlineAccountsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private TitleBarView titleBarView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ChatOnlineAccountsAdapter adapter;
    private Role currentRole;
    /**
     * Zero-based page number shared by refresh, load-more and the response handlers; refresh
     * resets it to 0, load-more increments it, and a failed later page steps it back.
     */
    private int pageIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        RecyclerView rcvContent = findViewById(R.id.rcv_chat_online);

        rcvContent.setHasFixedSize(true);
        rcvContent.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout = findViewById(R.id.srf_online);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The adapter starts with no data; rows are added only by loadOnlineAccounts responses.
        adapter = new ChatOnlineAccountsAdapter(null);
        rcvContent.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        titleBarView = findViewById(R.id.tbv_chatonline);
        titleBarView.setOnLeftTextClickListener(v -> finish());
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this, rcvContent);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Each row holds a Role, so the clicked item is cast back and wrapped as the member of
            // a PersonProfileModel for FollowDialog.
            Role role = (Role) adapter.getData().get(position);
            PersonProfileModel personProfileModel = new PersonProfileModel();
            personProfileModel.member = role;
            new FollowDialog.Builder(this, personProfileModel, false, this, null, null).build().show();
        });
        loadOnlineAccounts();
        // The spinner is turned on for the first load; each response handler turns it off again.
        swipeRefreshLayout.setRefreshing(true);
        loadCurrentRole();
    }

    private void loadCurrentRole() {
        currentRole = UserManager.getInstance().role;
    }

    private void loadOnlineAccounts() {
        // The app id comes from the server init message of the current room; with no message or an
        // empty app id, no request is made.
        ServerInitMessage serverInitMessage = UserManager.getInstance().getServerInitMessage(UserManager.getInstance().currentRoomId);
        if (serverInitMessage != null) {
            String appId = serverInitMessage.getAppid();
            if (!TextUtils.isEmpty(appId)) {

                // The page this request is for is captured so its callbacks can tell whether a
                // newer refresh or load-more has replaced it.
                final int page = pageIndex;
                // Paging by offset and count: page 2 asks for 20 accounts starting at offset 40.
                LotteryApi.getInstance()
                        .fetchOnlineAccounts(appId, UserManager.getInstance().currentRoomId, page * 20, 20)
                        .compose(RxSchedulers.ioMainFlowable())
                        .compose(bindLifecycle())
                        .subscribe(new ResponseHandler<ChatOnlineInfoModel>() {
                            @Override
                            protected void onSuccess(long systemTime, ChatOnlineInfoModel chatOnlineInfoModel) {
                                // Stale reply: if a load-more for page 2 is in flight and the user
                                // pulls to refresh, pageIndex is 0, so the page-2 result is
                                // discarded here.
                                if (page != pageIndex) {
                                    return;
                                }
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                if (chatOnlineInfoModel != null) {
                                    if (chatOnlineInfoModel.onlines != null && !chatOnlineInfoModel.onlines.isEmpty()) {
                                        // Fewer than 20 rows means this is the last page, so
                                        // load-more is ended; a full page of 20 takes the else
                                        // branch and leaves load-more open.
                                        if (chatOnlineInfoModel.onlines.size() < 20) {
                                            titleBarView.setTitleMainText("在线人数(" + String.valueOf(chatOnlineInfoModel.number) + ")");
                                            if (pageIndex == 0) {
                                                // On page 0 the old rows are cleared so a refresh
                                                // replaces the list instead of appending to it.
                                                adapter.setNewData(null);
                                            }
                                            // The user's own role is removed from the server list
                                            // first, so that adding it at the top on page 0 shows
                                            // it exactly once; this relies on Role's equals.
                                            if (chatOnlineInfoModel.onlines.contains(currentRole)) {
                                                LogUtils.logDebug("online=包含");
                                                chatOnlineInfoModel.onlines.remove(currentRole);
                                            }
                                            if (pageIndex == 0) {
                                                chatOnlineInfoModel.onlines.add(0, currentRole);
                                            }
                                            adapter.addData(chatOnlineInfoModel.onlines);
                                            adapter.loadMoreEnd();
                                        } else {
                                            titleBarView.setTitleMainText("在线人数(" + String.valueOf(chatOnlineInfoModel.number) + ")");
                                            if (pageIndex == 0) {
                                                adapter.setNewData(null);
                                            }
                                            if (chatOnlineInfoModel.onlines.contains(currentRole)) {
                                                LogUtils.logDebug("online=包含");
                                                chatOnlineInfoModel.onlines.remove(currentRole);
                                            }
                                            if (pageIndex == 0) {
                                                chatOnlineInfoModel.onlines.add(0, currentRole);
                                            }
                                            adapter.addData(chatOnlineInfoModel.onlines);
                                            adapter.loadMoreComplete();
                                        }
                                    } else {
                                        // An empty or missing onlines list ends paging without
                                        // touching the rows or the title.
                                        adapter.loadMoreEnd();
                                    }
                                }
                            }

                            @Override
                            protected void onError(int code, String response) {
                                if (page != pageIndex) {
                                    return;
                                }
                                super.onError(code, response);
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                ToastUtils.showCenter(response);
                                // Only later pages are rolled back, so the next load-more asks for
                                // the same page again; a page-0 failure just shows the toast.
                                if (pageIndex > 0) {
                                    pageIndex -= 1;
                                    adapter.loadMoreFail();
                                }
                            }
                        });
            }
        }

    }

    @Override
    public void onRefresh() {
        // Refresh restarts from the first page; the page-0 response clears and rebuilds the list.
        pageIndex = 0;
        loadOnlineAccounts();
    }

    @Override
    public void onLoadMoreRequested() {
        // The index is advanced before the request, so the callback's page check matches this new
        // page.
        pageIndex += 1;
        loadOnlineAccounts();
    }
}
