package com.ixnetro.lot.component.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.ChatOnlineAccountsAdapter;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.model.TransferMessageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友、关注和分享对象列表。extra "flag"：friendList 私聊好友，followList 我的关注，
 * share_list 把当前消息分享给好友
 */
@Route(path = "/wwc/chatMultiList")
public class ChatMultiListActivity extends BaseActivity {

    private String flag;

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
        List<Role> friends = UserManager.getInstance().friends == null ? new ArrayList<>() : UserManager.getInstance().friends;
        if ("followList".equals(flag)) {
            titleBar.setTitleMainText("我的关注");
            List<String> follows = UserManager.getInstance().follows;
            if (follows != null) {
                for (String openid : follows) {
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
            roles.addAll(friends);
        }

        RecyclerView recyclerView = findViewById(R.id.rcv_multi_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ChatOnlineAccountsAdapter adapter = new ChatOnlineAccountsAdapter(roles);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> onRoleClick(roles.get(position)));
    }

    private static Role findFriend(List<Role> friends, String openid) {
        for (Role role : friends) {
            if (openid != null && openid.equals(role.getOpenid())) return role;
        }
        return null;
    }

    private void onRoleClick(Role role) {
        if ("share_list".equals(flag)) {
            TransferMessageModel transferMessage = UserManager.getInstance().transferMessage;
            if (transferMessage != null) {
                UserManager.getInstance().selectedFriend = role;
                UserManager.getInstance().forwardTransfer(transferMessage.attachment, transferMessage.content, role.getOpenid(), 2);
            }
            finish();
        } else {
            UserManager.getInstance().chatTarget = role;
            startActivity(new Intent(this, PrivateChatActivity.class));
        }
    }
}
