package com.ixnetro.lot.component.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.entity.OnTabSelectListener;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.activity.BuyHallActivity;
import com.ixnetro.lot.component.ui.activity.NoticeDetailActivity;
import com.ixnetro.lot.event.IntBox;
import com.ixnetro.lot.event.PageHolder;
import com.ixnetro.lot.event.TitledData;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.model.NoticeModel;
import com.ixnetro.lot.model.PlayWayModel;
import com.ixnetro.lot.view.marqueeview.Marquee2View;
import com.sun.easysnackbar.EasySnackBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多媒体聊天主模块，包含大厅、高手榜、计划群和我的消息
 */
public class ChatMediaFragment extends BaseFragment {
    /**
     * Set only through newInstance. At "init", a value of 1 forces the default room type.
     */
    private int roomType;
    private SlidingTabLayout tabLayout;
    private View snackbarRoot;
    private Marquee2View noticeView;
    private ViewPager viewPager;
    private ChatPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Order must match the order fragments are added in loadData. Index 3 is the message tab used
     * by updateMessageBadge.
     */
    private final String[] tabTitles = {"大厅", "高手榜", "计划群", "我的消息"};
    private NoticeModel notice;
    /**
     * Caches a count that arrives before the tabs exist. It is applied at the end of loadData.
     */
    private int unreadCount;
    /**
     * True from onStart until onPause. Notice events outside that window are dropped, not
     * replayed.
     */
    private boolean resumed = false;
    private ChatRoomFragment chatFragment;
    private int defaultTab = 0;  //默认选中tab

    public static ChatMediaFragment newInstance(int type) {

        ChatMediaFragment fragment = new ChatMediaFragment();
        fragment.roomType = type;
        return fragment;
    }

    public void setDefaultTab(int tab) {
        defaultTab = tab;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_media;
    }

    @Override
    protected void initView(View view) {
        snackbarRoot = view.findViewById(R.id.top_snackbar_root);
        noticeView = view.findViewById(R.id.mv_notice);
        noticeView.setTextSpeed(2);
        tabLayout = view.findViewById(R.id.stl_shortcut);
        viewPager = view.findViewById(R.id.vp_chat);

        noticeView.setOnClickListener(view1 -> {
            // Opens details only for chat room notices whose openStatus is 1.
            if (notice != null && notice.isChatRoomNotice && notice.openStatus == 1) {
                //跳转查看文本公告内容
                startActivity(new Intent(mActivity, NoticeDetailActivity.class)
                        .putExtra("NOTICE_MODEL", notice));
            }
        });

        view.findViewById(R.id.imv_chat_close).setOnClickListener(v -> {
            view.findViewById(R.id.ll_system_notice).setVisibility(View.GONE);
        });
    }


    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Assumes the host is a BuyHallActivity; any other host fails this cast.
        LotteryModel model = (LotteryModel) ((BuyHallActivity) mActivity).getSelectedLottery();
        chatFragment = ChatRoomFragment.newInstance(UserManager.getInstance().defaultRoomType, true, model);
        fragments.add(chatFragment);

        fragments.add(new RankingFragment());
        fragments.add(new PlanGroupFragment());

        // 我的消息
        MessageFragment msgFragment = new MessageFragment();
        msgFragment.setSwitchToChatTab(() -> {
            tabLayout.setCurrentTab(0);
        });
        fragments.add(msgFragment);
        pagerAdapter = new ChatPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        // With four pages, a limit of 3 keeps every page alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setCurrentTab(defaultTab);
        // The selected title is 15dip and the others are 14dip, matching onTabSelect. Initially
        // only the default tab is resized.
        tabLayout.getTitleView(defaultTab).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                LogUtils.logDebug("onTabSelect=" + position);
                if (position != 0) {
                    // Any tab other than the hall pauses the chat room.
                    chatFragment.pauseRoom();
                }
                for (int i = 0; i < tabTitles.length; i++) {
                    if (position == i) {
                        tabLayout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    } else {
                        tabLayout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {
                LogUtils.logDebug("onTabReselect=" + position);
            }
        });

        updateMessageBadge(unreadCount);
    }

    /**
     * 选中tab页
     */
    public void selectTab(int tabIndex) {
        if (tabLayout != null) {
            // Before initView the call is ignored; use setDefaultTab at that point.
            tabLayout.setCurrentTab(tabIndex);
        }
    }

    public Fragment getCurrentFragment() {
        // Returns the stored instance from fragments, not a new one.
        return pagerAdapter.getItem(viewPager.getCurrentItem());
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TitledData event) {
        switch (event.event) {
            case "init":
                // Initializes only while the room id is empty, so repeated "init" events do
                // nothing once a room is set.
                if (chatFragment != null && TextUtils.isEmpty(chatFragment.getRoomId())) {
                    // 房间号为空时初始化房间
                    String roomType2;
                    LotteryModel lotteryModel = (LotteryModel) ((BuyHallActivity) mActivity).getSelectedLottery();
                    // With no selected lottery, or roomType 1, the default room type is used.
                    // Otherwise it is derived from the lottery class.
                    if (lotteryModel != null && roomType != 1) {
                        roomType2 = UserManager.getInstance().getRoomTypeByClass(lotteryModel.lotteryClassName);
                    } else {
                        roomType2 = UserManager.getInstance().defaultRoomType;
                    }
                    // The room type is persisted only when the chat page is visible, but it is
                    // always applied to the fragment.
                    if (chatFragment.getUserVisibleHint()) {
                        UserManager.getInstance().saveRoomType(roomType2);
                    }
                    chatFragment.setRoomType(roomType2);
                }
                break;

            case "initRoom":
            case "chatroomNoticeNotify":
                if (!resumed) {
                    return;
                }
                NoticeModel chatRoomNotice = UserManager.getInstance().getChatRoomNotice();
                notice = chatRoomNotice;
                if (chatRoomNotice == null) {
                    noticeView.setContent(UserManager.getInstance().defaultNotice);
                } else {
                    // Falls back to the default notice unless the notice is open (openStatus 1).
                    noticeView.setContent(chatRoomNotice.openStatus == 1 ? chatRoomNotice.content : UserManager.getInstance().defaultNotice);
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Sticky, so the last posted count arrives on registration. It is stored even when the tabs
     * are not built yet.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(IntBox event) {
        unreadCount = event.value;
        if (tabLayout != null) {
            updateMessageBadge(event.value);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PageHolder page) {

        switch (page.state) {
            case -1:
                showTopTips("连接已断开", -2);
                break;
            case 0:
                showTopTips("正在初始化连接", -2);
                break;
            case 1:
                showTopTips("正在连接到聊天室", -2);
                break;
            case 2:
                // 连接成功时自动隐藏，无需手动处理
                showTopTips("已连接到聊天室", -1);
                break;
            case 3:
                showTopTips("连接已断开，正在尝试重连", -2);
                break;
        }

    }

    public void sendPlayWay(PlayWayModel model) {
        if (chatFragment != null) {
            chatFragment.setPlayWay(model);
        }
    }

    private void updateMessageBadge(int unreadCount) {
        // The badge is touched only once all four tabs exist, because index 3 must be present.
        if (tabLayout.getTabCount() == tabTitles.length) {
            if (unreadCount > 0) {
                //显示红点
                int itemIndex = 3;
                tabLayout.showDot(itemIndex);
                //调整小红点位置
                tabLayout.setMsgMargin(itemIndex, getResources().getDimension(R.dimen.dp_8), getResources().getDimension(R.dimen.dp_2));
                MsgView msgView = tabLayout.getMsgView(itemIndex);
                if (msgView != null) {
                    msgView.setStrokeColor(0xFFFFFFFF);
                    msgView.setStrokeWidth(1);
                    UnreadMsgUtils.setSize(msgView, (int) getResources().getDimension(R.dimen.dp_8));
                }
            } else {
                // A zero or negative count hides the badge.
                tabLayout.hideMsg(3);
            }
        }

    }

    private void showTopTips(String msg, int gravity) {
        View snackbar = EasySnackBar.convertToContentView(snackbarRoot, R.layout.layout_chat_top_tips);
        TextView tvTips = snackbar.findViewById(R.id.tvTips);
        tvTips.setText(msg);
        EasySnackBar.make(snackbarRoot, snackbar, gravity, true).show();
    }

    /**
     * Serves the instances held in fragments. getPageTitle indexes tabTitles, so more than four
     * pages would go out of range.
     */
    private class ChatPagerAdapter extends FragmentPagerAdapter {


        public ChatPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
