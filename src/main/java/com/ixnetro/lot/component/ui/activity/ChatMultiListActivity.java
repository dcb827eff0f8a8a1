/*
 * Shows friends, follows or share targets, chosen by the "flag" extra, with a null or unknown flag
 * giving the friend list. The follow list maps each followed openid to a friend Role, or to a
 * placeholder Role whose nickname is the openid. In share mode the right title button forwards the
 * stored message to each checked role and the method returns before any row listeners are set.
 * Otherwise a row click opens a member card, the fl_right area deletes a friend, and the release
 * listener edits the remark. Deleting and renaming update UserManager's shared lists as well as
 * the adapter.
 */
package com.ixnetro.lot.component.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.JsonElement;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.ProhibitBlacklistAdapter;
import com.ixnetro.lot.component.ui.dialog.FollowDialog;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.model.PersonProfileModel;
import com.ixnetro.lot.model.TransferMessageModel;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.ixnetro.lot.okhttp.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友、关注和分享对象列表。extra "flag"：friendList 私聊好友，followList 我的关注，
 * share_list 把当前消息分享给勾选的好友。行由 ProhibitBlacklistAdapter 画（列表类型 friend_list、
 * follow_list、share_list）：点一行看成员卡片，好友可左滑删除、改备注
 */
@Route(path = "/wwc/chatMultiList")
public class ChatMultiListActivity extends BaseActivity {

    private String flag;
    private ProhibitBlacklistAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_multi_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        flag = getIntent().getStringExtra("flag");
        TitleBarView titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftTextClickListener(v -> onBackPressed());

        List<Role> roles = new ArrayList<>();
        // A null friend list is treated as empty.
        List<Role> friends = UserManager.getInstance().friends == null ? new ArrayList<>() : UserManager.getInstance().friends;
        if ("followList".equals(flag)) {
            titleBar.setTitleMainText("我的关注");
            List<String> follows = UserManager.getInstance().follows;
            if (follows != null) {
                for (String openid : follows) {
                    // A followed openid that is not among the friends gets a placeholder Role that
                    // shows the openid as its nickname.
                    Role role = findFriend(friends, openid);
                    if (role == null) {
                        role = new Role();
                        role.setOpenid(openid);
                        role.setNickname(openid);
                    }
                    roles.add(role);
                }
            }
        } else {
            titleBar.setTitleMainText("share_list".equals(flag) ? "分享给好友" : "我的好友");
            // The friends are copied into a new list, so the adapter's data and
            // UserManager.friends are separate lists and deleteFriend has to remove the role from
            // both.
            roles.addAll(friends);
        }

        // Turns the flag into the list type the adapter expects, with anything other than
        // followList or share_list giving friend_list.
        String listType = "followList".equals(flag) ? "follow_list" : "share_list".equals(flag) ? "share_list" : "friend_list";
        RecyclerView recyclerView = findViewById(R.id.rcv_multi_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProhibitBlacklistAdapter(roles, listType);
        recyclerView.setAdapter(adapter);
        // In share mode the method returns here, so share rows get no click, delete or remark
        // handlers.
        if ("share_list".equals(listType)) {
            titleBar.setRightText("发送");
            titleBar.setOnRightTextClickListener(v -> share());
            return;
        }
        adapter.setOnItemChildClickListener((a, view, position) -> {
            Role role = adapter.getItem(position);
            // A click on the fl_right area deletes the friend at once. Any other child click opens
            // the member card.
            if (view.getId() == R.id.fl_right) {
                deleteFriend(role);
                return;
            }
            PersonProfileModel model = new PersonProfileModel();
            model.member = role;
            // The card's delete callback goes through the same deleteFriend path.
            new FollowDialog.Builder(this, model, false, this, listType, (FollowDialog.OnDeleteListener) m -> deleteFriend(role)).build().show();
        });
        adapter.setOnReleaseListener((role, position) -> remark(role, position));
    }

    private void share() {
        TransferMessageModel transferMessage = UserManager.getInstance().transferMessage;
        if (transferMessage != null) {
            // The message is forwarded once for each checked role, and selectedFriend is set to
            // that role before every call. The screen closes right away whether or not a message
            // was stored.
            for (Role role : adapter.getCheckedRoles().values()) {
                UserManager.getInstance().selectedFriend = role;
                UserManager.getInstance().forwardTransfer(transferMessage.attachment, transferMessage.content, role.getOpenid(), 2);
            }
        }
        finish();
    }

    private void deleteFriend(Role role) {
        LotteryApi.getInstance().deleteFriend(role.getOpenid())
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    protected void onSuccess(long systemTime, Object result) {
                        // On success the role is removed from the friends list, its openid from
                        // the follows, and the role from the adapter's data. A failure has no
                        // handler here, so the list stays unchanged.
                        if (UserManager.getInstance().friends != null) UserManager.getInstance().friends.remove(role);
                        if (UserManager.getInstance().follows != null) UserManager.getInstance().follows.remove(role.getOpenid());
                        adapter.getData().remove(role);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * The trimmed text, which may be empty, is sent to the server. The row's mark name changes
     * locally only after the request succeeds, and the row at the position captured when the
     * listener fired is redrawn.
     */
    private void remark(Role role, int position) {
        EditText input = new EditText(this);
        input.setText(role.getMarkName());
        new AlertDialog.Builder(this).setTitle("备注").setView(input).setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> {
                    String markName = input.getText().toString().trim();
                    LotteryApi.getInstance().remarkFriend(this, role.getOpenid(), markName, new ResponseHandler<JsonElement>() {
                        @Override
                        protected void onSuccess(long systemTime, JsonElement result) {
                            role.setMarkName(markName);
                            adapter.notifyItemChanged(position);
                        }
                    });
                }).show();
    }

    /**
     * A linear search by openid that returns null when nothing matches. A null openid never
     * matches, so it gets a placeholder Role.
     */
    private static Role findFriend(List<Role> friends, String openid) {
        for (Role role : friends) {
            if (openid != null && openid.equals(role.getOpenid())) return role;
        }
        return null;
    }
}
