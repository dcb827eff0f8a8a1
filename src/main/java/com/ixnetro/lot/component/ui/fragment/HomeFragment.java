/*
 * Builds the home screen: the banner carousel, notice marquee, shortcut buttons, pull-to-refresh
 * and a content area whose shape depends on the home tabs the server returns. createView wires the
 * views and starts loadHomeTabs; more than one tab gives a HomeTabLayout driving a pager of
 * LotteryListFragment pages, while exactly one tab gives a single grid backed by HotLotteryAdapter
 * over the shared lotteries list. For a lottery platform that grid is filled by CommonModel events
 * and narrowed by category tabs through allLotteries and selectedCategory; otherwise
 * loadLotteryList fetches it. Every network call is bound to the fragment lifecycle and delivers
 * on the main thread, and scroll and visibility callbacks start or stop the marquee and banner
 * animation.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.utils.NetworkUtils;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.GridSpacingItemDecoration;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.ComponentFragmentAdapter;
import com.ixnetro.lot.adapter.HotLotteryAdapter;
import com.ixnetro.lot.component.ui.activity.BuyHallActivity;
import com.ixnetro.lot.component.ui.activity.FootballBetActivity;
import com.ixnetro.lot.component.ui.activity.LoginActivity2;
import com.ixnetro.lot.component.ui.activity.MainActivity;
import com.ixnetro.lot.component.ui.activity.OrderRecordsActivity;
import com.ixnetro.lot.component.ui.activity.PlayChessActivity;
import com.ixnetro.lot.component.ui.activity.RechargeIndexActivity2;
import com.ixnetro.lot.component.ui.activity.RegisterActivity2;
import com.ixnetro.lot.component.ui.activity.WBVCommonActivity;
import com.ixnetro.lot.component.ui.base.BaseFragment;
import com.ixnetro.lot.entity.LotteryCategoryEntity;
import com.ixnetro.lot.event.EmptyMarkerB;
import com.ixnetro.lot.event.LotteryInfo;
import com.ixnetro.lot.helper.JsonParser;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.helper.PrefsStore;
import com.ixnetro.lot.helper.ResultRequester;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.model.CommonModel;
import com.ixnetro.lot.model.DiscountModel;
import com.ixnetro.lot.model.HomeTabModel;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.model.NoticeModel;
import com.ixnetro.lot.model.NoticesAndWinModel;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.ixnetro.lot.view.NewScrollView;
import com.ixnetro.lot.view.RoundAppCompatImageView;
import com.ixnetro.lot.view.marqueeview.Marquee2View;
import com.ixnetro.templates.view.AutoHeightViewPager;
import com.ixnetro.lot.view.widget.HomeTabLayout;
import com.ixnetro.lot.zxing.CaptureActivity;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonElement;
import com.joker.pager.BannerPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 首页
 */
public class HomeFragment extends BaseFragment implements NewScrollView.ScrollListener {

    private TextView loginText;
    private LinearLayout registerLayout;
    private TextView redCountText;
    private TextView scanText;
    private TextView registerText;
    private HomeTabLayout homeTab;
    private AutoHeightViewPager homeViewPager;

    private LinearLayout homeTabContainer;
    private LinearLayout hotSingleLayout;
    private View rootView;
    /**
     * Created on the first initSingleTab call and kept afterwards; it is built over the lotteries
     * list, and onHotItemClick indexes lotteries by the clicked adapter position.
     */
    private HotLotteryAdapter hotLotteryAdapter;
    private RecyclerView hotLotteryList;
    private Marquee2View noticeMarquee;
    private BannerPager<DiscountModel> banner;
    private List<DiscountModel> banners;
    private View channelLayout;
    private View dragonDivider;
    private LinearLayout emptyView;
    private NewScrollView scrollView;
    private SwipeRefreshLayout refreshLayout;
    private RefreshListener refreshListener;

    /**
     * Rows shown by the single-tab grid; filterLotteries and refreshLotteryData change it in
     * place, while loadLotteryList with position -1 replaces it with the fetched list.
     */
    private List<LotteryModel> lotteries = new ArrayList<>();
    /**
     * One page per home tab, in tab order, so a tab position doubles as an index here; filled only
     * once because of tabsInitialized.
     */
    private List<LotteryListFragment> tabItems = new ArrayList<>();

    /**
     * Keeps createView from registering with EventBus a second time when the view is recreated;
     * onDestroy is the only place that unregisters.
     */
    private boolean eventRegistered = false;
    /***
     * 防止tabs初始化时会重复创建tab
     */
    private boolean tabsInitialized = false;
    /**
     * Both flags start true because the marquee and banner begin on screen; onScrollChanged only
     * acts when a view's visibility differs from the stored flag.
     */
    private boolean noticeVisible = true;
    private boolean bannerVisible = true;
    /**
     * True only after initSingleTab takes the lottery branch; refreshLotteryData ignores every
     * event while it is false, and initTabs resets it to false.
     */
    private boolean isLotteryPlatform = false;
    /**
     * Kept so a later initSingleTab can remove the previous decoration before adding a new one,
     * otherwise spacing would stack on each reload.
     */
    private GridSpacingItemDecoration spacingDecoration;

    /**
     * Type key of the selected category tab; "ALL_LOTTERY" is the first category in
     * initCategoryTabs and means no filtering.
     */
    private String selectedCategory = "ALL_LOTTERY";
    /**
     * Unfiltered list from the last accepted refreshLotteryData event; filterLotteries rebuilds
     * lotteries from it whenever the category changes.
     */
    private List<LotteryModel> allLotteries = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: initViews must run before any view field is touched, and initRefresh must run
     * before bindClicks so the empty-view retry finds refreshListener set.
     */
    @Override
    protected View createView() {
        // Inflated with no parent and attachToRoot false, so the fragment machinery attaches the
        // returned view.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home, null, false);

        if (!eventRegistered) {
            EventBus.getDefault().register(this);
            eventRegistered = true;
        }
        initViews();

        scrollView.setListener(this);

        initBanner();

        // Request code 2 here and 34 for registration are the two codes onActivityResult checks to
        // hide the login and register entries.
        loginText.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), LoginActivity2.class), 2));

        registerText.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), RegisterActivity2.class), 34));

        scanText.setOnClickListener(v -> openScanner());
        // The channel row is shown only when the stored flag is true; a missing value counts as
        // false.
        setChannelVisibility(PreferenceUtils.getBoolean("key_show_long_dragon", false));

        // The marquee starts with the resource text and keeps it until loadNotices returns a
        // non-empty notice list.
        List<String> notice = new ArrayList<>();
        notice.add(getString(R.string.marque_text));
        noticeMarquee.setContent(notice);
        UserManager.getInstance().noticeText = getString(R.string.marque_text);

        // This loading indicator is dismissed by loadHomeTabs, in onError or onComplete.
        showLoading(getString(R.string.loading_show), false, false);
        loadHomeTabs();

        initRefresh();
        bindClicks();
        return rootView;
    }

    private void initViews() {
        redCountText = rootView.findViewById(R.id.tv_red_count);
        registerLayout = rootView.findViewById(R.id.ll_register);
        loginText = rootView.findViewById(R.id.tv_home_login);
        registerText = rootView.findViewById(R.id.tv_home_register);
        scanText = rootView.findViewById(R.id.tv_home_scan);
        scrollView = rootView.findViewById(R.id.scroll_view);
        homeTabContainer = rootView.findViewById(R.id.home_tab_ll);
        hotSingleLayout = rootView.findViewById(R.id.hot_single_ll);
        noticeMarquee = rootView.findViewById(R.id.mqv_notice);
        channelLayout = rootView.findViewById(R.id.rl_home_chl);
        dragonDivider = rootView.findViewById(R.id.divider_dragon);
        emptyView = rootView.findViewById(R.id.home_hot_emptyView);
        // Sets the retry text on the empty view that loadHomeTabs shows when the tab request
        // fails.
        TextView errorMsg = emptyView.findViewById(R.id.tv_error_msg);
        errorMsg.setText("网络请求失败，点击重试");
    }

    /**
     * On success the refresh spinner and loading indicator are cleared and, when at least one
     * notice arrived, the first one is saved as a non-chat-room notice before all are shown; a
     * null or empty list leaves the marquee as it was.
     */
    private void loadNotices() {
        showLoading(getString(R.string.loading_show), true, false);

        LotteryApi.getInstance().fetchNoticesAndWins()
                .compose(bindLifecycle())
                .compose(RxSchedulers.ioMain())
                .subscribe(new BaseSubscriber<NoticesAndWinModel>() {

                    @Override
                    protected void onSuccess(long systemTime, NoticesAndWinModel entity) {
                        stopRefreshing();
                        hideLoading();

                        if (entity.notices != null && entity.notices.size() > 0) {
                            NoticeModel notice = entity.notices.get(0);
                            // The flag is set before saveNotice, so the stored copy carries it.
                            notice.isChatRoomNotice = false;
                            UserManager.getInstance().saveNotice(notice);
                            showNotices(entity.notices);
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        stopRefreshing();
                        hideLoading();
                        ToastUtils.showToast(message);
                    }
                });
    }

    /**
     * 设置公告
     *
     * @param noticeList
     */
    private void showNotices(List<NoticeModel> noticeList) {

        List<String> notices = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < noticeList.size(); i++) {
            notices.add(noticeList.get(i).content);
            sb.append(noticeList.get(i).content).append("");
        }
        noticeMarquee.setContent(notices);
        UserManager.getInstance().noticeText = sb.toString();
    }

    /***
     * 加载首页切换标签
     */
    private void loadHomeTabs() {

        LotteryApi.getInstance().fetchHomeTabs()
                .compose(bindLifecycle())
                .compose(RxSchedulers.ioMain())
                .subscribe(new BaseSubscriber<List<HomeTabModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<HomeTabModel> entity) {

                        emptyView.setVisibility(View.GONE);
                        if (entity.size() > 1) {
                            initTabs(entity);
                        } else if (entity.size() == 1) {
                            initSingleTab(entity);
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        // On failure both content containers are hidden and the tappable empty
                        // view is shown, so the user has something to retry from.
                        hideLoading();
                        emptyView.setVisibility(View.VISIBLE);

                        hotSingleLayout.setVisibility(View.GONE);
                        homeTabContainer.setVisibility(View.GONE);

                        ToastUtils.showToast(message);
                        LogUtils.logInfo(message);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideLoading();
                        // The subscriber disposes itself once the stream completes.
                        dispose();
                    }
                });

    }

    /**
     * Each shortcut routes its label, container and icon (where present) to the same
     * clickListener, so a tap anywhere on a shortcut behaves alike.
     */
    private void bindClicks() {
        rootView.findViewById(R.id.rl_home_chl).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_deposit).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_lottery_result).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_home_os).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_act_discount).setOnClickListener(clickListener);
        rootView.findViewById(R.id.rl_recharge_con).setOnClickListener(clickListener);
        rootView.findViewById(R.id.rl_order_rec_con).setOnClickListener(clickListener);
        rootView.findViewById(R.id.rl_home_os_con).setOnClickListener(clickListener);
        rootView.findViewById(R.id.rl_discount_con).setOnClickListener(clickListener);
        rootView.findViewById(R.id.imv_chl_icon).setOnClickListener(clickListener);
        rootView.findViewById(R.id.imv_recharge_icon).setOnClickListener(clickListener);
        rootView.findViewById(R.id.imv_order_rec_icon).setOnClickListener(clickListener);
        rootView.findViewById(R.id.imv_home_os_icon).setOnClickListener(clickListener);
        rootView.findViewById(R.id.imv_discount_icon).setOnClickListener(clickListener);
        // Retry shows the loading indicator and runs the full refresh after 500 ms; the listener
        // is read when the delayed task runs, and nothing happens if it is still null.
        emptyView.setOnClickListener(v -> {
            showLoading(getString(R.string.loading_show), true, false);
            emptyView.postDelayed(() -> {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }, 500);
        });
    }

    /**
     * banners starts empty and is refilled by loadBanners; the click handler passes the listener's
     * page argument to onBannerClick, which uses it as an index into banners.
     */
    private void initBanner() {
        banners = new ArrayList<>();
        banner = rootView.findViewById(R.id.vp_banner_page);

        com.joker.pager.PagerOptions config = new com.joker.pager.PagerOptions.Builder(getContext())
                .setTurnDuration(1800)
                .setIndicatorColor(Color.RED, Color.BLUE)
                .setIndicatorMarginBottom(16)
                .setIndicatorSize(6)
                .setPagePadding(25)
                .setIndicatorDistance(13)
                .setPrePagerWidth(40)
                .setIndicatorVisibility(4)
                .build();

        banner.setPagerOptions(config);
        banner.setOnItemClickListener((position, page) -> onBannerClick(page));
    }

    /**
     * The listener is kept in a field so the empty-view retry and showEmptyView can run the same
     * refresh as a swipe.
     */
    private void initRefresh() {
        refreshLayout = rootView.findViewById(R.id.srl_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        refreshListener = new RefreshListener();
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * The network must be both available and connected; otherwise the spinner and loading
     * indicator are cleared and a toast is shown. When it is, banners, notices and tabs are
     * requested at once, and each request clears the spinner in its own callbacks.
     */
    private final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            boolean state = NetworkUtils.isNetworkAvailable(getContext()) && NetworkUtils.isNetworkConnected(getContext());
            if (!state) {
                //网络不稳定
                refreshLayout.setRefreshing(false);
                hideLoading();
                ToastUtils.showToast(getString(R.string.network_error));
            } else {
                //刷新
                loadBanners();
                loadNotices();
                loadHomeTabs();
            }
        }
    }

    private void onBannerClick(int position) {
        DiscountModel discountModel = banners.get(position);
        String url = discountModel.redirect_url;
        String title;
        String link;
        boolean needAccountInfo = false;
        if (url.startsWith("wwc://")) {
            title = Uri.parse(url).getQueryParameter("title");
            link = Uri.parse(url).getQueryParameter("url");
            needAccountInfo = true;
        } else {
            title = discountModel.title;
            url = url + discountModel.discountoff_id;
            link = url;
        }

        // The current session id is always passed, whichever branch built the link.
        startActivity(new Intent(getContext(), WBVCommonActivity.class)
                .putExtra("title", title)
                .putExtra("url", link)
                .putExtra("session", com.ixnetro.base.provider.UserManager.getInstance().getSessionId())
                .putExtra("need_account_info", needAccountInfo));
    }

    /**
     * Shows the single-grid container and hides the tab container. A lottery platform gets
     * category tabs and a two-column grid filled later by refreshLotteryData; any other platform
     * gets a four-column grid whose data loadLotteryList fetches now.
     */
    private void initSingleTab(List<HomeTabModel> entity) {
        hotLotteryList = rootView.findViewById(R.id.rcv_hot_lottery);
        if (hotLotteryAdapter == null) {
            hotLotteryAdapter = new HotLotteryAdapter(lotteries);
        }
        TextView singleHotTitle = rootView.findViewById(R.id.tab_single_lottery_tv);

        hotSingleLayout.setVisibility(View.VISIBLE);
        homeTabContainer.setVisibility(View.GONE);

        HomeTabModel tabModel = entity.get(0);
        GridLayoutManager layoutManager;

        if ("lottery".equals(tabModel.getPlatformType())) {
            TabLayout singleSecondTabLayout = rootView.findViewById(R.id.single_second_tab_layout);
            initCategoryTabs(singleSecondTabLayout);

            hotLotteryAdapter.setPlatformType(tabModel.getPlatformType());

            isLotteryPlatform = true;
            singleHotTitle.setText("热门彩种");
            // Vertical scrolling is turned off so the grid lays out all rows and the outer
            // NewScrollView does the scrolling.
            layoutManager = new GridLayoutManager(getContext(), 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            if (spacingDecoration != null) {
                hotLotteryList.removeItemDecoration(spacingDecoration);
            }
            spacingDecoration = new GridSpacingItemDecoration(1,
                    ContextCompat.getColor(getContext(), R.color.divider));
            hotLotteryList.addItemDecoration(spacingDecoration);
            // Signals that item changes never change the RecyclerView's own size, so adapter
            // updates skip a relayout of the list itself.
            hotLotteryList.setHasFixedSize(true);
        } else {
            isLotteryPlatform = false;
            hotLotteryAdapter.setPlatformType(tabModel.getPlatformType());
            singleHotTitle.setText("热门游戏");
            layoutManager = new GridLayoutManager(getContext(), 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            // Position -1 tells loadLotteryList to put the result into this grid rather than a tab
            // page.
            loadLotteryList(-1, tabModel.getPlatformType(), tabModel.getPlatformCode());
        }

        // The listener captures this tabModel, so clicks follow the platform type chosen here
        // until initSingleTab runs again.
        hotLotteryAdapter.setOnItemClickListener((adapter, view, position) -> onHotItemClick(position, tabModel));

        hotLotteryList.setLayoutManager(layoutManager);
        hotLotteryList.setAdapter(hotLotteryAdapter);
    }

    /**
     * Tabs are cleared and re-added in the same order as the categories list, so tab.getPosition()
     * indexes that list directly; selecting a tab stores its type and refilters, and reselecting
     * does nothing.
     */
    private void initCategoryTabs(TabLayout tabLayout) {
        tabLayout.removeAllTabs();

        final ArrayList<LotteryCategoryEntity> categories = new ArrayList<>();
        categories.add(new LotteryCategoryEntity("全部", "ALL_LOTTERY"));
        categories.add(new LotteryCategoryEntity("快三", "QuickThree"));
        categories.add(new LotteryCategoryEntity("PC蛋蛋", "PCEggsLuck28"));
        categories.add(new LotteryCategoryEntity("时时彩", "FrequentLottery"));
        categories.add(new LotteryCategoryEntity("PK10", "PK10"));
        categories.add(new LotteryCategoryEntity("六合彩", "SixMark"));
        categories.add(new LotteryCategoryEntity("11选5", "ElevenPickFive"));
        categories.add(new LotteryCategoryEntity("3D系列", "ThreeDFrequentHappyArrangeThree"));
        categories.add(new LotteryCategoryEntity("竞技彩", "j"));

        for (LotteryCategoryEntity category : categories) {
            tabLayout.addTab(tabLayout.newTab().setText(category.getName()));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LotteryCategoryEntity category = categories.get(tab.getPosition());
                selectedCategory = category.getType();
                filterLotteries();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Without a network only a toast appears. Non-lottery platforms launch a game; for lottery
     * platforms type "j" opens the football betting screen with the lottery id, "more" switches
     * MainActivity to tab 1, and every other type opens the buy hall with the whole model.
     */
    private void onHotItemClick(int position, HomeTabModel tabModel) {
        LotteryModel lotteryModel = lotteries.get(position);

        boolean state = NetworkUtils.isNetworkAvailable(getContext()) && NetworkUtils.isNetworkConnected(getContext());
        if (!state) {
            ToastUtils.showToast(getString(R.string.network_error));
        } else {
            if (!tabModel.getPlatformType().equals("lottery")) {
                enterGame(lotteryModel);
            } else {
                // 竞足，竞篮的购彩大厅
                if ("j".equals(lotteryModel.type)) {
                    startActivity(new Intent(getContext(), FootballBetActivity.class)
                            .putExtra("key_lottery_id", lotteryModel.lotteryId));
                } else if ("more".equals(lotteryModel.type)) {
                    FragmentActivity activity = getActivity();
                    // Only switches tabs when the host is MainActivity; inside any other activity
                    // the "more" item does nothing.
                    if (activity != null && activity instanceof MainActivity) {
                        ((MainActivity) activity).selectTab(1);
                    }
                } else {
                    startActivity(new Intent(getContext(), BuyHallActivity.class)
                            .putExtra("data", lotteryModel));
                }
            }
        }
    }

    /**
     * Requires a logged-in user, then asks the server for a game URL using the item's platformCode
     * and gameKindId and opens it in PlayChessActivity with the item's orientation flag.
     */
    private void enterGame(LotteryModel entity) {
        boolean isLogin = com.ixnetro.base.provider.UserManager.getInstance().isLogin();
        if (!isLogin) {
            ToastUtils.showToast("您尚未登陆");
            return;
        }
        showLoading(getString(R.string.loading_show));

        LotteryApi.getInstance().loginGame(entity.platformCode, entity.gameKindId)
                .compose(bindLifecycle())
                .compose(RxSchedulers.ioMain())
                .subscribe(new BaseSubscriber<String>() {

                    @Override
                    protected void onSuccess(long systemTime, String url) {
                        LogUtils.logInfo("游戏登陆返回url:-->" + url);
                        hideLoading();

                        Intent intent = new Intent(getContext(), PlayChessActivity.class);
                        intent.putExtra(PlayChessActivity.EXTRA_URL, url);
                        intent.putExtra(PlayChessActivity.EXTRA_IS_HORIZONTAL, entity.isHorizontal);
                        startActivity(intent);
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        hideLoading();
                        ToastUtils.showToast(message);
                    }
                });
    }

    /**
     * The first call builds one page per tab with an empty list, attaches the pager and wires the
     * tab strip; later calls reuse those pages and only reset the tab strip. Selecting a
     * non-lottery tab also fetches its list into the matching page.
     */
    private void initTabs(List<HomeTabModel> entity) {

        if (!tabsInitialized) {
            for (int i = 0; i < entity.size(); i++) {
                tabItems.add(LotteryListFragment.newInstance(i, entity.get(i), new ArrayList<>()));
            }

            homeTab = rootView.findViewById(R.id.home_tab);
            homeViewPager = rootView.findViewById(R.id.home_viewpager);
            homeViewPager.addOnPageChangeListener(pageChangeListener);
            // With the limit equal to the tab count every page stays attached, so updateList by
            // position reaches a live fragment.
            homeViewPager.setOffscreenPageLimit(entity.size());
            homeViewPager.setAdapter(new ComponentFragmentAdapter(getChildFragmentManager(), tabItems));

            homeTab.setOnTabSelectListener((position, platformName, platformCode) -> {
                homeViewPager.setCurrentItem(position);
                if (!platformName.equals("lottery")) {
                    loadLotteryList(position, platformName, platformCode);
                }
            });

            tabsInitialized = true;
        }

        // Multi-tab mode turns off the single-grid event updates in refreshLotteryData.
        isLotteryPlatform = false;
        hotSingleLayout.setVisibility(View.GONE);
        homeTabContainer.setVisibility(View.VISIBLE);

        // Clearing before setting the data keeps repeated loads from appending duplicate tabs, and
        // the first tab is selected each time.
        homeTab.clearTabs();
        homeTab.setTabData(entity);
        homeTab.setVisibility(View.VISIBLE);
        homeTab.setCurrentTab(0);
    }

    /**
     * Returns early while no event data has arrived. Otherwise "PCEggsLuck28" matches class names
     * containing "PCEggs" or "Luck28", the 3D category matches "ThreeD", "FrequentHappy" or
     * "ArrangeThree", "j" compares the type field exactly, and any other category matches a class
     * name containing its key, so "PK10" keeps every class name containing "PK10".
     */
    private void filterLotteries() {
        if (allLotteries == null || allLotteries.size() == 0) {
            return;
        }
        lotteries.clear();
        if (selectedCategory.equals("ALL_LOTTERY")) {
            lotteries.addAll(allLotteries);
        } else {
            for (LotteryModel lotteryModel : allLotteries) {

                String className = lotteryModel.lotteryClassName;
                if (selectedCategory.equals("PCEggsLuck28") && (className.contains("PCEggs") || className.contains("Luck28"))) {
                    lotteries.add(lotteryModel);
                } else if (selectedCategory.equals("ThreeDFrequentHappyArrangeThree") && (className.contains("ThreeD")
                        || className.contains("FrequentHappy") || className.contains("ArrangeThree"))) {
                    lotteries.add(lotteryModel);
                } else if (selectedCategory.equals("j")) {
                    if (lotteryModel.type.equals(selectedCategory)) {
                        lotteries.add(lotteryModel);
                    }
                } else if (className.contains(selectedCategory)) {
                    lotteries.add(lotteryModel);
                }
            }
        }
        // An empty result keeps the list visible and passes type 3 to showEmptyView, which falls to
        // the "no data" image with the given text.
        if (lotteries.size() == 0) {
            emptyView.setVisibility(View.GONE);
            hotLotteryList.setVisibility(View.VISIBLE);
            showEmptyView(3, getString(R.string.empty_no_data));
            hotLotteryAdapter.setNewData(lotteries);
        } else {
            emptyView.setVisibility(View.GONE);
            hotLotteryList.setVisibility(View.VISIBLE);
            hotLotteryAdapter.setNewData(lotteries);
        }
    }

    /***
     * 加载各种彩种列表
     *
     * @param position
     * @param platformName
     * @param platformCode
     */
    private void loadLotteryList(final int position, String platformName, String platformCode) {

        Map<String, String> query = new HashMap<>();
        query.put("platformType", platformName);
        query.put("platformCode", platformCode);
        LotteryApi.getInstance().fetchFilteredLotteries(query)
                .compose(bindLifecycle())
                .compose(RxSchedulers.ioMain())
                .subscribe(new BaseSubscriber<List<LotteryModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<LotteryModel> entity) {
                        hideLoading();
                        if (position != -1) {
                            tabItems.get(position).updateList(entity);
                            stopRefreshing();
                        } else {
                            // lotteries now refers to the fetched list, so onHotItemClick indexes
                            // the same items the grid shows.
                            lotteries = entity;
                            hotLotteryAdapter.setNewData(lotteries);
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        hideLoading();
                        ToastUtils.showToast(message);
                        if (position != -1) {
                            // Error code 10000 maps to empty-state type 1 and every other code to
                            // type 2.
                            tabItems.get(position).showEmptyState(code == 10000 ? 1 : 2, message);
                            stopRefreshing();
                        }
                    }
                });
    }

    /**
     * Keeps the tab strip in step with swipes; the check skips setCurrentTab when the strip
     * already shows that page, and requestLayout forces a new measure so the pager's height can
     * follow the selected page.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (homeTab.getCurrentTab() != position) {
                homeTab.setCurrentTab(position);
            }
            homeViewPager.requestLayout();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 滚动监听
     */
    @Override
    public void onScrollChanged() {
        Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);

        if (noticeMarquee.getLocalVisibleRect(scrollBounds)) {
            if (!noticeVisible) {
                noticeMarquee.startMarquee();
                noticeVisible = true;
            }
        } else {
            if (noticeVisible) {
                noticeMarquee.stopMarquee();
                noticeVisible = false;
            }
        }

        if (banner.getLocalVisibleRect(scrollBounds)) {
            if (!bannerVisible) {
                // Focus is requested before turning starts, matching what onStart and
                // setUserVisibleHint do.
                banner.requestFocus();
                banner.startTurning();
                bannerVisible = true;
            }
        } else {
            if (bannerVisible) {
                banner.stopTurning();
                bannerVisible = false;
            }
        }
    }

    /**
     * 显示隐藏龙系列
     *
     * @param show
     */
    public void setChannelVisibility(final boolean show) {
        if (channelLayout != null && dragonDivider != null) {
            channelLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            dragonDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only a RESULT_OK scan is handled. A result without "?c=" is shown in a dialog; otherwise it
     * is parsed as a Uri and its "c" parameter is sent to registration as the invite code under
     * request code 34.
     */
    private void openScanner() {
        new ResultRequester(getActivity()).startForResult(CaptureActivity.class, ((resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                String message = data.getStringExtra("intent_key_result_success");

                if (!message.contains("?c=")) {
                    showMessageDialog("不是代理邀请二维码，请确认之后再试!\n" + message);
                } else {
                    Uri scheme = Uri.parse(message);
                    Intent intent = new Intent(getActivity(), RegisterActivity2.class);
                    intent.putExtra("key_invite_code", scheme.getQueryParameter("c"));
                    startActivityForResult(intent, 34);
                }
            }
        }));
    }

    /**
     * A plain dialog whose single button only dismisses it.
     */
    private void showMessageDialog(String message) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * Logged-in users go to order records; others get a toast and the login screen.
     */
    @Override
    protected void openOrderRecords() {
        if (com.ixnetro.base.provider.UserManager.getInstance().isLogin()) {
            startActivity(new Intent(getContext(), OrderRecordsActivity.class));
        } else {
            ToastUtils.showToast(getString(R.string.login_please));
            startActivity(new Intent(getContext(), LoginActivity2.class));
        }
    }

    /**
     * Checks run in order: network first, then visitor status, then login, so a visitor gets the
     * restriction toast even if isLogin is also true.
     */
    @Override
    protected void openRecharge() {
        boolean state = NetworkUtils.isNetworkAvailable(getContext()) && NetworkUtils.isNetworkConnected(getContext());
        if (!state) {
            ToastUtils.showToast(getString(R.string.network_error));
        } else if (com.ixnetro.base.provider.UserManager.getInstance().isVisitor()) {
            ToastUtils.showToast(getString(R.string.limit_unnormal_op));
        } else if (com.ixnetro.base.provider.UserManager.getInstance().isLogin()) {
            startActivity(new Intent(getContext(), RechargeIndexActivity2.class));
        } else {
            ToastUtils.showToast(getString(R.string.login_please));
            startActivity(new Intent(getContext(), LoginActivity2.class));
        }
    }

    /**
     * Reads the stored count, 0 if missing: above 99 shows "99+", 1 to 99 shows the number (5
     * shows "5"), and 0 or less hides the badge while keeping its space.
     */
    private void updateMsgCount() {
        long count = PrefsStore.loadLong(getContext(), "OS_MSG_COUNT", 0);
        if (count > 99) {
            if (redCountText != null) {
                redCountText.setVisibility(View.VISIBLE);
                redCountText.setText("99+");
            }
        } else if (count > 0) {
            if (redCountText != null) {
                redCountText.setVisibility(View.VISIBLE);
                redCountText.setText(String.valueOf(count));
            }
        } else {
            if (redCountText != null) {
                redCountText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The banner is focused and banner.startTurning() is called only when this page is the visible one.
        // banner.stopTurning() is called on every onStop.
        if (this.getUserVisibleHint()) {
            banner.setFocusable(true);
            banner.setFocusableInTouchMode(true);
            banner.requestFocus();
            banner.requestFocusFromTouch();

            banner.startTurning();
        }
    }

    /**
     * Turning stops on every stop, visible or not.
     */
    @Override
    public void onStop() {
        super.onStop();

        banner.stopTurning();
    }

    /**
     * The resumed flag gates refreshLotteryData; the badge and login entries are refreshed on
     * every resume so changes made on other screens appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateMsgCount();
        updateLoginButtons();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Loads notices and banners; the home tabs are loaded separately from createView.
     */
    @Override
    protected void loadData() {
        loadNotices();
        loadBanners();
    }

    /**
     * Shows the login and register entries again; this subscriber uses EventBus's default thread
     * mode, so it runs on the posting thread.
     */
    @Subscribe
    public void onEvent(EmptyMarkerB event) {
        loginText.setVisibility(View.VISIBLE);
        registerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The event's code is used as the tab position, its message as the platform type and its
     * detail as the platform code.
     */
    @Subscribe
    public void onRefreshEvent(LotteryInfo event) {
        showLoading(getString(R.string.loading_show), true, false);
        loadLotteryList(event.getCode(), event.getMessage(), event.getDetail());
    }

    /**
     * Both the login (2) and register (34) results hide the entries only if a user is now logged
     * in; resultCode is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (2 == requestCode) {
            //登录
            if (com.ixnetro.base.provider.UserManager.getInstance().isLogin()) {
                loginText.setVisibility(View.GONE);
                registerLayout.setVisibility(View.GONE);
            }
        } else if (34 == requestCode) {
            //注册
            if (com.ixnetro.base.provider.UserManager.getInstance().isLogin()) {
                loginText.setVisibility(View.GONE);
                registerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only clears the spinner if it exists and is spinning, so callers can call it freely.
     */
    private void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * This can run before createView, hence the null checks; becoming visible focuses the banner
     * and starts turning, becoming hidden stops it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (banner != null) {
                banner.setFocusable(true);
                banner.setFocusableInTouchMode(true);
                banner.requestFocus();
                banner.requestFocusFromTouch();
                banner.startTurning();
            }
        } else {
            if (banner != null) {
                banner.stopTurning();
            }
        }
    }

    /**
     * 加载图片
     */
    private void loadBanners() {

        LotteryApi.getInstance().fetchDiscountList()
                .compose(RxSchedulers.ioMain())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<JsonElement>() {
                    @Override
                    protected void onSuccess(long systemTime, JsonElement jsonElement) {
                        stopRefreshing();
                        //json转换：
                        List<DiscountModel> ads = JsonParser.fromJson(jsonElement.toString(),
                                new TypeToken<List<DiscountModel>>() {
                                }.getType());
                        if (ads != null) {
                            // banners must hold the same items in the same order as the pager
                            // pages, because onBannerClick looks items up by index.
                            banners.clear();
                            banners.addAll(ads);
                            banner.setPages(ads, () -> {
                                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.banner_layout_index, null);
                                return new BannerHolder(itemView);
                            });
                            banner.startTurning();
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        stopRefreshing();
                        ToastUtils.showToast(message);
                        banner.stopTurning();
                    }
                });
    }

    /**
     * The marquee is stopped and released and pending handler work is dropped; EventBus stays
     * registered until onDestroy, so a recreated view is not registered twice.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        noticeMarquee.stopMarquee();
        noticeMarquee = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 刷新大厅彩种信息
     *
     * @param event 订阅
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLotteryData(CommonModel<List<LotteryModel>> event) {
        if (!this.getUserVisibleHint() || !resumed || !isLotteryPlatform) {
            return;
        }
        List<LotteryModel> lotteryModels = event.data;
        allLotteries = lotteryModels;

        if (selectedCategory.equals("ALL_LOTTERY")) {
            // The first delivery fills the grid. Later deliveries overwrite row i with incoming
            // item i when both lists hold the same lotteries in the same order; otherwise the grid
            // is refilled.
            if (lotteries.isEmpty()) {
                lotteries.addAll(lotteryModels);
                hotLotteryAdapter.setNewData(lotteries);
            } else {
                if (lotteryModels != null) {
                    // The rows match only if sizes agree and every position has the same
                    // lotteryId: shown ids [3, 5] with incoming [3, 5] update in place, while
                    // incoming [5, 3] or [3, 5, 8] refill the grid.
                    boolean sameRows = lotteryModels.size() == lotteries.size();
                    for (int i = 0; sameRows && i < lotteries.size(); i++) {
                        sameRows = lotteries.get(i).lotteryId == lotteryModels.get(i).lotteryId;
                    }
                    if (!sameRows) {
                        lotteries.clear();
                        lotteries.addAll(lotteryModels);
                        hotLotteryAdapter.setNewData(lotteries);
                    } else {
                        for (int i = 0; i < lotteryModels.size(); i++) {
                            LotteryModel lotteryModel = lotteryModels.get(i);
                            lotteries.set(i, lotteryModel);
                            // Passing the model as the payload lets the adapter update the
                            // existing row instead of rebinding it fully.
                            hotLotteryAdapter.notifyItemChanged(i, lotteryModel);
                        }
                    }
                }
            }
        } else {
            for (LotteryModel lotteryModel : lotteryModels) {
                for (int i = 0; i < lotteries.size(); i++) {
                    if (lotteryModel.lotteryId == lotteries.get(i).lotteryId) {
                        lotteries.set(i, lotteryModel);
                        hotLotteryAdapter.notifyItemChanged(i, lotteryModel);
                    }
                }
            }
        }

        // Any spinner started by a swipe is cleared once event data arrives.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds a new empty view on each call: type 1 shows the network-error image with fixed text,
     * type 2 the request-failed image with errMsg or a default text, and any other type the
     * no-data image with errMsg. Tapping it runs the same refresh as a swipe.
     */
    public void showEmptyView(int type, String errMsg) {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, null);
        ImageView iv = emptyView.findViewById(R.id.iv_empty_view);
        TextView tv = emptyView.findViewById(R.id.tv_error_msg);
        switch (type) {
            case 1:
                iv.setImageResource(R.drawable.ic_empty_network_error);
                tv.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                iv.setImageResource(R.drawable.ic_empty_request_failed);
                tv.setText(TextUtils.isEmpty(errMsg) ? "请求出错，点击刷新试试~" : errMsg);
                break;
            default:
                iv.setImageResource(R.drawable.ic_empty_without_data);
                tv.setText(errMsg);
                break;
        }

        emptyView.setOnClickListener(v -> {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        });

        hotLotteryAdapter.setEmptyView(emptyView);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the header keeps its layout when the entries are hidden.
     */
    private void updateLoginButtons() {
        if (com.ixnetro.base.provider.UserManager.getInstance().isLogin()) {
            loginText.setVisibility(View.INVISIBLE);
            registerLayout.setVisibility(View.INVISIBLE);
        } else {
            loginText.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An inner class, so getContext() here is the fragment's context; the image view is looked up
     * once per holder.
     */
    private class BannerHolder extends com.joker.pager.holder.ViewHolder<DiscountModel> {
        private RoundAppCompatImageView bannerImage;

        private BannerHolder(View itemView) {
            super(itemView);

            bannerImage = itemView.findViewById(R.id.image);
        }

        @Override
        public void onBindView(View root, DiscountModel entity, int position) {
            // Nothing is loaded when the cover URL is empty or the fragment has no context.
            // Otherwise the image is decoded as RGB_565, cached on disk as the transformed
            // resource, sized to screen width by the banner height dimension, and uses the default
            // banner drawable as both placeholder and error image.
            if (!TextUtils.isEmpty(entity.cover_url) && getContext() != null) {
                Glide.with(getContext())
                        .load(entity.cover_url)
                        .apply(new RequestOptions()
                                .format(DecodeFormat.PREFER_RGB_565)
                                .optionalFitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .placeholder(R.drawable.banner_default)
                                .error(R.drawable.banner_default)
                                .override(ScreenUtils.getScreenWidth(getContext()), (int) getContext().getResources().getDimension(R.dimen.banner_image_height)))
                        .into(bannerImage);
            }
        }
    }
}
