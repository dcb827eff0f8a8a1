/*
 * Lists the account's room and private-chat dialogues fetched from LotteryApi and reloads them on
 * first load, on pull-to-refresh and on "privateChat" or "init" EventBus events. Tapping a row
 * either runs a Runnable supplied by the host, for rows with a room id, or opens
 * PrivateChatActivity after putting the other party into the shared UserManager.receiver field.
 * initView must run before onRefresh, because it creates the refresh layout and adapter that
 * onRefresh uses.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.OwnMessageAdapter;
import com.ixnetro.lot.component.ui.activity.PrivateChatActivity;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.event.TitledData;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.model.DialogueModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息：房间和私聊会话列表。点房间会话回到大厅页，点私聊会话进入私聊
 */
public class MessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private OwnMessageAdapter adapter;
    /**
     * Supplied by the host through setSwitchToChatTab; while it is null, tapping a room row does
     * nothing.
     */
    private Runnable switchToChatTab;

    public void setSwitchToChatTab(Runnable switchToChatTab) {
        this.switchToChatTab = switchToChatTab;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.srl_message);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.rcv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OwnMessageAdapter(new ArrayList<DialogueModel>());
        recyclerView.setAdapter(adapter);
        // Clicks are routed by view id first: the fl_right view drops the row from the adapter's
        // list and redraws, otherwise a non-empty roomId marks a room dialogue and anything else a
        // private one.
        adapter.setOnItemChildClickListener((a, v, position) -> {
            DialogueModel model = adapter.getData().get(position);
            if (v.getId() == R.id.fl_right) {
                adapter.getData().remove(position);
                adapter.notifyDataSetChanged();
            } else if (!TextUtils.isEmpty(model.roomId)) {
                if (switchToChatTab != null) switchToChatTab.run();
            } else {
                openPrivateChat(model);
            }
        });
    }

    private void openPrivateChat(DialogueModel model) {
        // The other party is whichever of sender and receiver is not the local chat account; with
        // local openid "A", sender "A" and receiver "B" it is "B", and with no chat account it is
        // the sender.
        String self = UserManager.getInstance().chatAccount == null ? null : UserManager.getInstance().chatAccount.openid;
        String other = self != null && self.equals(model.sender) ? model.receiver : model.sender;
        Role receiver = null;
        // A full Role comes from the attachment when there is one: its sender if that matches the
        // other party, else its receiver; otherwise a bare Role holding only the openid is built.
        if (model.attachment != null) {
            Role sender = model.attachment.getSender();
            receiver = sender != null && other != null && other.equals(sender.getOpenid()) ? sender : model.attachment.getReceiver();
        }
        if (receiver == null) {
            receiver = new Role();
            receiver.setOpenid(other);
        }
        // The target travels through the UserManager singleton, not the Intent, so it is set
        // before startActivity.
        UserManager.getInstance().receiver = receiver;
        startActivity(new Intent(mActivity, PrivateChatActivity.class)
                .putExtra("chatId", model.chatId)
                .putExtra("from", true));
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // Requests with arguments 0 and 50 and replaces the whole list; a null result becomes an
        // empty list, and both outcomes stop the spinner.
        LotteryApi.getInstance().fetchDialogues(0, 50)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<List<DialogueModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<DialogueModel> data) {
                        refreshLayout.setRefreshing(false);
                        adapter.setNewData(data == null ? new ArrayList<>() : data);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketEvent(TitledData event) {
        // The null check skips events that arrive before initView has created the refresh layout,
        // which onRefresh dereferences.
        if (("privateChat".equals(event.event) || "init".equals(event.event)) && refreshLayout != null) {
            onRefresh();
        }
    }
}
