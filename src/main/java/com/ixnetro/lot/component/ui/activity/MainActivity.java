/*
 * Hosts the main screen: a ViewPager of five fragments driven by a custom bottom bar of five icon
 * and text pairs. Slots 2 and 3 depend on the "key_show_chat_room" preference. When it is on, slot
 * 2 holds a blank Fragment, its button opens BuyHallActivity, and slot 3 holds
 * LotteryHallFragment. When it is off, slots 2 and 3 hold LotteryHallFragment and
 * DiscountFragment. initView builds the bar, pages and clicks, then starts the startup requests,
 * the heartbeat service, the notice and permission prompts, and lottery loading. A service-config
 * reply can flip the chat-room preference and rebuild the bar and pages through refreshNavigation,
 * or flip the long-dragon preference and update HomeFragment. EventBus events drive the unread red
 * dot and tab switches. navTitles and navIconResIds are changed in place and indexed the same as
 * navIcons, navTexts and fragments.
 */
package com.ixnetro.lot.component.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.NetworkUtils;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.FragmentListAdapter;
import com.ixnetro.lot.component.service.HeartBeatService;
import com.ixnetro.lot.component.ui.dialog.WebPopupDialog;
import com.ixnetro.lot.component.ui.fragment.LotteryHallFragment;
import com.ixnetro.lot.component.ui.fragment.MineFragment;
import com.ixnetro.lot.component.ui.fragment.LotteryGameHallFragment;
import com.ixnetro.lot.component.ui.fragment.DiscountFragment;
import com.ixnetro.lot.component.ui.fragment.HomeFragment;
import com.ixnetro.lot.component.ui.fragment.LotteryHallFragment2;
import com.ixnetro.lot.model.PlatformNoticeModel;
import com.ixnetro.lot.model.ServiceConfig;
import com.ixnetro.lot.event.TagHolder;
import com.ixnetro.lot.event.NotifyResetEvent;
import com.ixnetro.lot.event.BoolBox;
import com.ixnetro.lot.event.IntBox;
import com.ixnetro.lot.helper.WebSocketManager;
import com.ixnetro.lot.helper.NoticeManager;
import com.ixnetro.lot.helper.AppInitializer;
import com.ixnetro.lot.helper.ConnectionManager;
import com.ixnetro.lot.helper.ImageUtil;
import com.ixnetro.lot.helper.LotteryPoller;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.helper.LotteryConfigManager;
import com.ixnetro.lot.helper.LotteryCache;
import com.ixnetro.lot.helper.PrefsStore;
import com.ixnetro.lot.helper.ToastUtils;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面
 */
@Route(path = "/wwc/homePage")
public class MainActivity extends BaseActivity {

    // 双击退出计时
    private static long lastBackPressTime = 0L;

    /**
     * Holds the five pages; every tab change goes through it, and its page listener recolours the
     * bar.
     */
    private ViewPager viewPager;

    /**
     * May still be null when a sticky event arrives, so the handlers check it before use.
     */
    private View redDotView;
    /**
     * Set by onStickyEvent even before the views exist, so initViews can apply the last known
     * unread state.
     */
    private boolean hasUnread = false;

    private List<ImageView> navIcons = new ArrayList<>();
    private List<TextView> navTexts = new ArrayList<>();
    /**
     * Entries 2 and 3 of both arrays are rewritten by initViews and refreshNavigation to match the
     * chat-room preference.
     */
    private String[] navTitles = {"首页", "游戏大厅", "开奖", "活动", "我的"};
    private int[] navIconResIds = {
            R.drawable.bot_home,
            R.drawable.bot_bet,
            R.drawable.icon_buy_n,
            R.drawable.tab_con_unsel,
            R.drawable.bot_own
    };

    private List<Fragment> fragments;
    /**
     * Stops startHeartBeat from starting the service twice within one activity instance.
     */
    private boolean heartBeatStarted = false;
    private Intent heartBeatIntent;
    /**
     * Set to null by every dialog handler and by onDestroy, so a non-null value means the prompt
     * is still open or still holds resources.
     */
    private WebPopupDialog notifyDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Views are bound first, because setupFragments and the click handlers use viewPager and
        // the nav lists.
        initViews();
        setupFragments();
        setupNavClicks();

        AppInitializer.init();

        checkServiceConfig();
        startHeartBeat();
        loadPlatformNotice();
        checkNotificationPermission();

        // A logged-in user's poller is released before loadLotteries runs; otherwise loadLotteries
        // runs on the current poller state.
        if (UserManager.getInstance().isLogin()) {
            LotteryPoller.getInstance().release();
        }
        LotteryPoller.getInstance().loadLotteries();

        Glide.get(getApplicationContext()).clearMemory();
        LotteryConfigManager.getInstance().loadConfig();
    }

    protected void initViews() {
        viewPager = findViewById(R.id.fg_container);
        navIcons.add(findViewById(R.id.imv_nav_home));
        navIcons.add(findViewById(R.id.imv_nav_buy));
        navIcons.add(findViewById(R.id.imv_nav_med));
        navIcons.add(findViewById(R.id.imv_nav_msg));
        navIcons.add(findViewById(R.id.imv_nav_own));
        navTexts.add(findViewById(R.id.tv_nav_home));
        navTexts.add(findViewById(R.id.tv_nav_buy));
        navTexts.add(findViewById(R.id.tv_nav_med));
        navTexts.add(findViewById(R.id.tv_nav_msg));
        navTexts.add(findViewById(R.id.tv_nav_own));

        redDotView = findViewById(R.id.tv_nav_red);
        // Applies an unread state already set by a sticky event received before this view was
        // bound.
        if (hasUnread) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }

        // The initial arrays already describe the chat-off layout, so only the chat-on case has to
        // rewrite slots 2 and 3 here.
        boolean showChat = PreferenceUtils.getBoolean("key_show_chat_room", false);
        if (showChat) {
            navTitles[2] = "聊天室";
            navIconResIds[2] = R.drawable.bot_chat;
            navTitles[3] = "开奖";
            navIconResIds[3] = R.drawable.tab_open_unsel;
        }

        for (int i = 0; i < navIcons.size(); i++) {
            navIcons.get(i).setImageResource(navIconResIds[i]);
        }

        // Styles tab 0 as selected, matching the setCurrentItem(0) in setupFragments.
        updateNavTextColors(0);
        updateNavIcon(0);
    }

    private void setupNavClicks() {
        findViewById(R.id.rl_nav_home).setOnClickListener(view -> selectTab(0));
        findViewById(R.id.rl_nav_buy).setOnClickListener(view -> selectTab(1));
        // The middle button pages to slot 2 only with chat off. With chat on it opens
        // BuyHallActivity when the network is usable, or shows a network error toast otherwise.
        findViewById(R.id.rl_nav_med).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
                if (!PreferenceUtils.getBoolean("key_show_chat_room", false)) {
                    viewPager.setCurrentItem(2);
                } else if (NetworkUtils.isNetworkConnected(MainActivity.this)
                        && NetworkUtils.isNetworkAvailable(MainActivity.this)) {
                    // 聊天室开启时，中间按钮进入购彩大厅
                    Intent intent = new Intent(MainActivity.this, BuyHallActivity.class);
                    // Passes position 1, plus the first cached lottery when the cache is not
                    // empty.
                    intent.putExtra("position", 1);
                    if (LotteryCache.lotteries != null && !LotteryCache.lotteries.isEmpty()) {
                        intent.putExtra("data", LotteryCache.lotteries.get(0));
                    }
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(MainActivity.this, getResources().getString(R.string.network_error));
                }
            }
        });
        findViewById(R.id.rl_nav_msg).setOnClickListener(view -> selectTab(3));
        // Goes through selectTab, which sends a logged-out user to login instead of showing tab 4.
        findViewById(R.id.rl_nav_own).setOnClickListener(view -> selectTab(4));
    }

    private void setupFragments() {
        fragments = new ArrayList<>();
        // Chooses the page order so that each index matches its bottom button in the current
        // preference state.
        boolean showChat = PreferenceUtils.getBoolean("key_show_chat_room", false);

        if (showChat) {
            fragments.add(new HomeFragment());
            fragments.add(new LotteryGameHallFragment());
            // A plain Fragment keeps slot 2 filled so the indices stay aligned, since in chat mode
            // the middle button opens an activity instead of this page.
            fragments.add(new Fragment());
            fragments.add(new LotteryHallFragment());
            fragments.add(new MineFragment());
        } else {
            fragments.add(new HomeFragment());
            fragments.add(new LotteryGameHallFragment());
            fragments.add(new LotteryHallFragment());
            fragments.add(new DiscountFragment());
            fragments.add(new MineFragment());
        }

        // Fragments the manager already holds, such as ones from an earlier call to this method or
        // ones restored after recreation, are removed before the new adapter is set.
        // commitAllowingStateLoss lets this commit run even after the state has been saved.
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> existingFragments = fm.getFragments();
        if (existingFragments != null && !existingFragments.isEmpty()) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment frag : existingFragments) {
                ft.remove(frag);
            }
            ft.commitAllowingStateLoss();
        }

        FragmentListAdapter adapter = new FragmentListAdapter(fm, fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Keeps the bottom bar and the fullscreen flag in step with swipes as well as with button
        // taps.
        viewPager.addOnPageChangeListener(new MainPageChangeListener());
    }

    private final class MainPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateNavTextColors(position);
            updateNavIcon(position);

            // Only pages whose fragment is a LotteryHallFragment2 or a MineFragment turn on
            // fullscreen. Every other page clears it.
            if (fragments.get(position) instanceof LotteryHallFragment2 ||
                    fragments.get(position) instanceof MineFragment) {
                LogUtils.logDebug("onPageSelected.FLAG_FULLSCREEN");
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                LogUtils.logDebug("onPageSelected.SYSTEM_UI_FLAG_VISIBLE");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with a "position" extra is sent through selectTab, so the login check for
        // tab 4 also applies here.
        if (intent != null && intent.hasExtra("position")) {
            int position = intent.getIntExtra("position", 0);
            selectTab(position);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the heartbeat service and releases the dialog before disconnecting
        // ConnectionManager and calling super.
        if (heartBeatIntent != null) {
            stopService(heartBeatIntent);
            heartBeatIntent = null;
        }
        if (notifyDialog != null) {
            if (notifyDialog.isShowing()) {
                notifyDialog.dismiss();
            }
            notifyDialog.release();
            notifyDialog = null;
        }
        ConnectionManager.getInstance().disconnect();
        super.onDestroy();
    }

    private void checkNotificationPermission() {
        // Prompts only when notifications are disabled for the app.
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!enabled) {
            notifyDialog = new WebPopupDialog(this, true);
            notifyDialog.setTitle("温馨提示")
                    .setContent("检测到您没有打开通知权限，是否去打开")
                    .setCloseable(true)
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .setCloseListener(new WebPopupDialog.OnActionListener() {
                        @Override
                        public void onAction() {
                            // Each handler dismisses, releases and nulls the dialog, so onDestroy
                            // will not touch a dialog that is already released.
                            notifyDialog.dismiss();
                            notifyDialog.release();
                            notifyDialog = null;
                        }
                    })
                    .setButtonListener(new WebPopupDialog.ButtonListener() {
                        @Override
                        public void onCancel() {
                            notifyDialog.dismiss();
                            notifyDialog.release();
                            notifyDialog = null;
                        }

                        @Override
                        public void onConfirm() {
                            notifyDialog.dismiss();
                            notifyDialog.release();
                            // 打开系统设置
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                            notifyDialog = null;
                        }
                    });
            notifyDialog.show();
        }
    }

    @Override
    protected boolean useEventBus() {
        // Tells BaseActivity to register this activity with EventBus, which the three @Subscribe
        // handlers below rely on.
        return true;
    }

    /**
     * Priority 1 puts this handler ahead of default-priority main-thread subscribers for the same
     * event. It leaves tab 4 for tab 0, clears the red dot, stores the reset notify markers and
     * resets NoticeManager's shown state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onEvent(NotifyResetEvent event) {
        if (viewPager.getCurrentItem() == 4) {
            viewPager.setCurrentItem(0);
        }
        if (redDotView != null) {
            hasUnread = false;
            redDotView.setVisibility(View.GONE);
        }
        PrefsStore.saveLong(getApplicationContext(), "NotifyClick", -1L);
        PrefsStore.saveString(getApplicationContext(), "Notify", "undisplay");
        NoticeManager.getInstance().resetNotifyShown();
    }

    /**
     * Because the event is sticky, the last posted IntBox is also delivered at registration. Any
     * value above zero shows the red dot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(IntBox event) {
        if (event.value > 0) {
            hasUnread = true;
        } else {
            hasUnread = false;
        }
        if (redDotView != null) {
            redDotView.setVisibility(event.value > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe
    public void showIdentifyEvent(TagHolder event) {
        // Only this exact tag switches tabs, and it goes through selectTab.
        if ("UseBottomNavWidgetIndex1".equals(event.tag)) {
            selectTab(1);
        }
    }

    /**
     * Applies the server's chat-room and long-dragon switches, acting only when a switch differs
     * from the stored preference.
     */
    private void checkServiceConfig() {
        LotteryApi.getInstance().fetchServiceConfig()
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<ServiceConfig>() {
                    @Override
                    protected void onSuccess(long systemTime, ServiceConfig result) {
                        // 处理聊天室开关状态
                        boolean isChatRoomOpen = "open".equals(result.chatRoomOpenStatus);
                        // Runs only when the chat room is open and the socket manager reports no
                        // connection.
                        if (isChatRoomOpen && !WebSocketManager.getInstance().getSocketManager().isConnected()) {
                            initChatRoom();
                        }
                        boolean typeChanged = isChatRoomOpen != PreferenceUtils.getBoolean("key_show_chat_room", false);
                        if (typeChanged) {
                            PreferenceUtils.putBoolean("key_show_chat_room", isChatRoomOpen);
                            // refreshNavigation ignores its argument, so a null BoolBox is enough.
                            // It rebuilds the bar and the pages for the new layout.
                            refreshNavigation((BoolBox) null);
                        }

                        // 处理长龙开关状态
                        boolean isDragonOpen = "open".equals(result.dragonStatus);
                        boolean dragonChanged = PreferenceUtils.getBoolean("key_show_long_dragon", false) != isDragonOpen;
                        if (dragonChanged) {
                            PreferenceUtils.putBoolean("key_show_long_dragon", isDragonOpen);

                            // Slot 0 holds a HomeFragment in both layouts, so the change can be
                            // applied without rebuilding the pages.
                            FragmentListAdapter adapter = (FragmentListAdapter) viewPager.getAdapter();
                            if (adapter != null) {
                                Fragment frag = adapter.getItem(0);
                                if (frag instanceof HomeFragment) {
                                    ((HomeFragment) frag).setChannelVisibility(isDragonOpen);
                                }
                            }
                        }
                    }
                });
    }

    private void initChatRoom() {
        // Emits a single 1 on the io scheduler. onSuccess hands it to onResult, which ignores the
        // value and calls WebSocketManager.onDestroy on that background thread.
        io.reactivex.Single.just(Integer.valueOf(1))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.SingleObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        onResult((Integer) o);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    }

                    public void onResult(Integer status) {
                        WebSocketManager.getInstance().onDestroy();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    private void loadPlatformNotice() {
        LotteryApi.getInstance().fetchPlatformNotice()
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<PlatformNoticeModel>() {
                    @Override
                    protected void onSuccess(long systemTime, PlatformNoticeModel result) {
                        // A notice is shown only when it carries a non-empty image URL.
                        if (result != null && !TextUtils.isEmpty(result.imageUrl)) {
                            showPlatformNotice(result);
                        }
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        LogUtils.logWarn("getPlatformNotice onFailure: code=" + code + " errorMsg=" + errorMsg);
                    }
                });
    }

    private void showPlatformNotice(final PlatformNoticeModel noticeModel) {
        // Skips the image load when the activity is already finishing.
        if (isFinishing()) {
            return;
        }

        // submit() loads into no view. The bitmap reaches NoticeManager only through the listener,
        // and returning false lets Glide finish its normal handling in both callbacks.
        Glide.with(this)
                .asBitmap()
                .load(noticeModel.imageUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Bitmap> target, boolean isFirstResource) {
                        LogUtils.logDebug("Glide RequestListener 加载失败: "
                                + (e == null ? "" : e.getMessage()));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        LogUtils.logDebug("Glide RequestListener 加载成功");
                        noticeModel.resource = resource;
                        NoticeManager.getInstance().setPendingNotice(noticeModel);
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Guarded twice: by the started flag and by the saved intent, which onDestroy later uses to
     * stop the service.
     */
    private void startHeartBeat() {
        if (heartBeatStarted) {
            return;
        }
        heartBeatStarted = true;
        if (heartBeatIntent == null) {
            heartBeatIntent = new Intent(this, HeartBeatService.class);
            startService(heartBeatIntent);
        }
    }

    private void updateNavTextColors(int selectedIndex) {
        for (int i = 0; i < navTexts.size(); i++) {
            // The text is rewritten on every call because refreshNavigation can change navTitles.
            navTexts.get(i).setText(navTitles[i]);

            if (i == selectedIndex) {
                navTexts.get(i).setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                navTexts.get(i).setTextColor(getResources().getColor(R.color.tv_gray));
            }

            // In chat mode slot 2 always uses ball_blue, overriding both the selected and
            // unselected colours.
            if (i == 2 && PreferenceUtils.getBoolean("key_show_chat_room", false)) {
                navTexts.get(i).setTextColor(getResources().getColor(R.color.ball_blue));
            }
        }
    }

    public final void selectTab(int position) {
        // Tab 4 requires login. Without it, LoginActivity2 starts with request code 2 and the
        // pager stays on its current page.
        if (position == 4 && !UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(this, LoginActivity2.class);
            startActivityForResult(intent, 2);
        } else {
            viewPager.setCurrentItem(position);
        }
    }

    private void updateNavIcon(int position) {
        // Greys every icon first, then sets and tints only the selected one with the theme colour.
        resetNavIcons();
        navIcons.get(position).setImageResource(navIconResIds[position]);
        ImageUtil.applyIcon(this, navIcons.get(position), R.color.theme_color, navIconResIds[position]);
    }

    private void resetNavIcons() {
        for (int i = 0; i < navIcons.size(); i++) {
            // In chat mode slot 2 is not greyed, so its icon keeps the image set by the caller.
            if (i == 2 && PreferenceUtils.getBoolean("key_show_chat_room", false)) {
                continue;
            }
            ImageUtil.applyIcon(this, navIcons.get(i), R.color.tv_gray, navIconResIds[i]);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super.onKeyDown is skipped and exitApp runs instead, so the default
        // back handling does not happen here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitApp() {
        // Exit needs two presses within 2000 ms. For example, presses at 10000 and 11500 are 1500
        // ms apart and exit, while 10000 and 12500 only show the prompt again. The time is static,
        // so it lasts across instances.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.showToast(this, R.string.exit_prompt);
        } else {
            // Clears chat data, notice state and the unread flag before starting FixLeakActivity
            // and finishing.
            WebSocketManager.getInstance().clearChatData();
            NoticeManager.getInstance().resetNotifyShown();
            hasUnread = false;

            Intent intent = new Intent(this, FixLeakActivity.class);
            startActivity(intent);
            finish();
            getApplication().onTerminate();
        }
    }

    /**
     * Rewrites slots 2 and 3 for the stored preference, reapplies every icon, styles tab 0 as
     * selected and rebuilds the pages. The event argument is never read.
     */
    private void refreshNavigation(BoolBox event) {
        boolean showChat = PreferenceUtils.getBoolean("key_show_chat_room", false);
        if (showChat) {
            navTitles[2] = "聊天室";
            navIconResIds[2] = R.drawable.bot_chat;
            navTitles[3] = "开奖";
            navIconResIds[3] = R.drawable.tab_open_unsel;
        } else {
            navTitles[2] = "开奖";
            navIconResIds[2] = R.drawable.tab_open_unsel;
            navTitles[3] = "活动";
            navIconResIds[3] = R.drawable.tab_con_unsel;
        }

        for (int i = 0; i < navIcons.size(); i++) {
            navIcons.get(i).setImageResource(navIconResIds[i]);
        }

        updateNavTextColors(0);
        updateNavIcon(0);
        setupFragments();
    }
}
