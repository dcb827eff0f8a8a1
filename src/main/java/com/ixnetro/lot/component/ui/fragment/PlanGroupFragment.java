/*
 * Shows the planner accounts held in UserManager.planners in a ViewPager, with an empty-state view
 * when there are none, and rebuilds the pager on each "init" EventBus event. Tapping a planner
 * copies its account fields into a Role, stores it as UserManager.chatTarget and opens
 * PrivateChatActivity without extras.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixnetro.base.model.ChatAccountModel;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.ChatAccountPagerAdapter;
import com.ixnetro.lot.component.ui.activity.PrivateChatActivity;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.event.TitledData;
import com.ixnetro.lot.helper.UserManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 计划群：聊天室下发的计划员，每页 4 个，点击与计划员私聊
 */
public class PlanGroupFragment extends BaseFragment {

    private ViewPager viewPager;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plan_group;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView(View view) {
        viewPager = view.findViewById(R.id.vp_planner);
        emptyView = view.findViewById(R.id.tv_planner_empty);
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        showPlanners();
    }

    private void showPlanners() {
        boolean empty = UserManager.getInstance().planners == null || UserManager.getInstance().planners.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // A new adapter is set even when the list is null or empty, so the previous pages are
        // always replaced.
        viewPager.setAdapter(new ChatAccountPagerAdapter(UserManager.getInstance().planners, this::chatWith));
    }

    /**
     * The activity gets its target only through the shared chatTarget field, so it is assigned
     * before startActivity.
     */
    private void chatWith(ChatAccountModel account) {
        Role role = new Role();
        role.setOpenid(account.openid);
        role.setNickname(account.nickname);
        role.setHeadImg(account.headImg);
        role.setType(account.type);
        role.setLevel(account.level);
        role.setAuthority(account.authority);
        role.setIdentity(account.identity);
        UserManager.getInstance().chatTarget = role;
        startActivity(new Intent(mActivity, PrivateChatActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketEvent(TitledData event) {
        // viewPager is null until initView runs; the check keeps an early event from reaching
        // showPlanners.
        if ("init".equals(event.event) && viewPager != null) {
            showPlanners();
        }
    }
}
