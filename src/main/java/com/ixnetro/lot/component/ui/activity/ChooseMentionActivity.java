/*
 * Lets the user pick chat room members to mention, from a paged list of online accounts, and hands
 * the picks back to the caller as an activity result. The intent gives the room id, a mention type
 * and, for type 2, accounts already selected. With type 1 a single tap returns at once. With type
 * 2 rows toggle, a header returns an "at all" result, and the title bar's right text confirms.
 * loadAccounts fetches 50 accounts per page. filterRoles strips ineligible entries and marks
 * selected ones before rows are added.
 */
package com.ixnetro.lot.component.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.base.widget.LoadMoreView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.ChooseMentionAdapter;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.entity.ServerInitMessage;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.model.ChatOnlineInfoModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ChooseMentionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private TitleBarView titleBarView;
    private SwipeRefreshLayout refreshLayout;
    private String appid;
    private String roomId;
    private int pageIndex;
    private Role selfRole;
    /**
     * Insertion-ordered set of chosen roles, seeded from the intent and changed by row taps; it is
     * what gets returned, and membership relies on Role's equals.
     */
    private Set<Role> selectedRoles = new LinkedHashSet<>();
    private ChooseMentionAdapter adapter;
    /**
     * 1 means pick one account and return; 2 means multi-select with an "at all" header. The extra
     * defaults to 1.
     */
    private int mentionType;
    private View atAllHeader;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_mention;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mentionType = intent.getIntExtra("mention_type", 1);
        roomId = intent.getStringExtra("room_id");
        ServerInitMessage serverInitMessage = UserManager.getInstance().getServerInitMessage(roomId);
        appid = serverInitMessage.getAppid();
        // Earlier picks are restored only for multi-select, and only when the previous result was
        // not "at all".
        if (mentionType == 2) {
            boolean isAtAll = intent.getBooleanExtra("is_at_all", false);
            if (!isAtAll) {
                ArrayList<Role> accounts = intent.getParcelableArrayListExtra("selected_accounts");
                if (accounts != null) {
                    selectedRoles.addAll(accounts);
                }
            }
        }

        titleBarView = findViewById(R.id.title_bar);
        titleBarView.setOnLeftTextClickListener(v -> onBackPressed());
        titleBarView.setOnRightTextClickListener(v -> confirmSelection());

        refreshLayout = findViewById(R.id.srf_online);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = findViewById(R.id.rcv_chat_online);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ChooseMentionAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);

        if (mentionType == 2) {
            atAllHeader = View.inflate(this, R.layout.layout_header_at_all, null);
            atAllHeader.setOnClickListener(v -> {
                Intent result = new Intent();
                result.putExtra("is_at_all", true);
                // The "at all" result carries is_at_all true and a null account list instead of
                // individual picks.
                result.putParcelableArrayListExtra("selected_accounts", null);
                setResult(RESULT_OK, result);
                finish();
            });
            adapter.addHeaderView(atAllHeader);
        }

        loadSelfRole();
        loadAccounts();
    }

    private void loadSelfRole() {
        selfRole = UserManager.getInstance().role;
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadAccounts();
    }

    @Override
    public void onLoadMoreRequested() {
        pageIndex += 1;
        loadAccounts();
    }

    private void loadAccounts() {
        final int page = pageIndex;
        // 50 accounts per page at offset 50 × page, so page 3 starts at offset 150.
        LotteryApi.getInstance()
                .fetchOnlineAccounts(appid, roomId, 50 * page, 50)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<ChatOnlineInfoModel>() {
                    @Override
                    protected void onSuccess(long systemTime, ChatOnlineInfoModel chatOnlineInfoModel) {
                        // Replies for a page that is no longer current, because of a refresh or a
                        // later load-more, are ignored.
                        if (page != pageIndex) {
                            return;
                        }

                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (chatOnlineInfoModel != null) {
                            if (chatOnlineInfoModel.onlines != null && !chatOnlineInfoModel.onlines.isEmpty()) {
                                // A page shorter than 50 before filtering is the last one, so
                                // load-more is ended after its rows are added.
                                if (chatOnlineInfoModel.onlines.size() < 50) {
                                    if (pageIndex == 0) {
                                        adapter.setNewData(null);
                                    }
                                    filterRoles(chatOnlineInfoModel.onlines.iterator());
                                    adapter.addData(chatOnlineInfoModel.onlines);
                                    adapter.loadMoreEnd();
                                } else {
                                    if (pageIndex == 0) {
                                        adapter.setNewData(null);
                                    }
                                    filterRoles(chatOnlineInfoModel.onlines.iterator());
                                    // A full page can filter down to nothing, for example 50 rows
                                    // that all have a negative type. Then the next page is
                                    // requested directly, so the list never shows an empty page
                                    // with load-more still open.
                                    if (chatOnlineInfoModel.onlines.isEmpty()) {
                                        onLoadMoreRequested();
                                    } else {
                                        adapter.addData(chatOnlineInfoModel.onlines);
                                        adapter.loadMoreComplete();
                                    }
                                }
                            } else {
                                // No rows at all from the server ends paging.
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
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // A failed later page is rolled back so the next load-more retries it; a
                        // page-0 failure only stops the spinner.
                        if (pageIndex > 0) {
                            pageIndex -= 1;
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Edits the server list in place through its iterator. It drops roles with a negative type and
     * the user's own role by openid. For multi-select it also drops roles without an openid.
     * Remaining roles that are already in selectedRoles are flagged so their rows draw as
     * selected.
     */
    private void filterRoles(Iterator<Role> iterator) {
        while (iterator.hasNext()) {
            Role next = iterator.next();
            if (next.getType() < 0 || selfRole.getOpenid().equals(next.getOpenid())) {
                iterator.remove();
            } else if (mentionType == 2 && TextUtils.isEmpty(next.getOpenid())) {
                iterator.remove();
            } else if (selectedRoles.contains(next)) {
                next.setSelected(true);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Role role = (Role) this.adapter.getItem(position);
        // Single-pick mode adds the tapped role and returns right away, together with anything
        // already in the set.
        if (mentionType == 1) {
            selectedRoles.add(role);
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selected_accounts", new ArrayList<>(selectedRoles));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The row view's selected state drives the toggle, and the role's flag is kept in step
            // so the row keeps its look when rebound.
            view.setSelected(!view.isSelected());
            role.setSelected(view.isSelected());
            if (view.isSelected()) {
                selectedRoles.add(role);
            } else {
                selectedRoles.remove(role);
            }
            // Picking individual accounts clears the "at all" header's selected look.
            atAllHeader.setSelected(false);
            // The confirm text is shown only while at least one role is selected; an empty right
            // text leaves nothing to tap.
            if (selectedRoles.isEmpty()) {
                titleBarView.setRightText("");
            } else {
                titleBarView.setRightText("确定");
            }
        }
    }

    /**
     * Returns the current selection in insertion order.
     */
    private void confirmSelection() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selected_accounts", new ArrayList<>(selectedRoles));
        setResult(RESULT_OK, intent);
        finish();
    }
}
