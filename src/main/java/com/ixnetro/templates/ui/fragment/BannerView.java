/*
 * Shows one tag's page: a banner carousel above a vertical list of universe entries, inside a
 * NestedScrollView with pull-to-refresh. refreshData runs on resume, when the page becomes
 * visible, on a pull, on an empty-view tap and on each CollectEvent. It reloads banners only when
 * this page's flag equals TemplateTagFragment.homeTagType, and it reloads the list from cursor 0.
 * Later pages load when the scroll view reaches its bottom, using lastId as the cursor. The
 * carousel turns only while it is visible in the scroll view. Tapping a favourite icon toggles the
 * entry's collection state.
 */
package com.ixnetro.templates.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BasePresenterFragment;
import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.LoadMoreView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.view.RoundAppCompatImageView;
import com.ixnetro.templates.adapter.UniverseListAdapter;
import com.ixnetro.templates.entity.BannerEntity;
import com.ixnetro.templates.entity.CollectionRequest;
import com.ixnetro.templates.entity.UniverseListEntity;
import com.ixnetro.templates.event.CollectEvent;
import com.ixnetro.templates.net.ApiSubscriber;
import com.ixnetro.templates.presenter.BannerPresenter;
import com.ixnetro.templates.api.TemplateRepository;
import com.ixnetro.templates.ui.activity.CLoginActivity;
import com.ixnetro.templates.ui.activity.ContentActivity;
import com.ixnetro.templates.view.VpSwipeRefreshLayout;
import com.joker.pager.BannerPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主页banner
 */

public class BannerView extends BasePresenterFragment<BannerPresenter> implements BaseQuickAdapter.RequestLoadMoreListener {
    private View rootView;
    private List<BannerEntity> banners;
    private BannerPager<BannerEntity> bannerPager;
    private UniverseListAdapter adapter;
    /**
     * Tag flag read from the arguments. It sets the adapter's layout type, is sent with each list
     * request and is compared with homeTagType to decide whether banners load.
     */
    private String flag;
    private VpSwipeRefreshLayout refreshLayout;
    private NestedScrollView scrollView;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    //是否在播放
    private boolean isBannerPlaying = true;

    /**
     * Initial backing list given to the adapter; setNewData on a first page replaces the adapter's
     * data.
     */
    private List<UniverseListEntity> universeList = new ArrayList<>();

    /**
     * Paging cursor: 0 requests the first page, otherwise the id of the last entry received so
     * far.
     */
    private int lastId = 0;

    /**
     * The "flag" argument is required; initView throws if the fragment has no arguments at all.
     */
    public static BannerView newInstance(String flag) {
        BannerView bannerView = new BannerView();
        Bundle args = new Bundle();
        args.putString("flag", flag);
        bannerView.setArguments(args);
        return bannerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_item;
    }

    @Override
    protected void initView(View view) {
        this.rootView = view;
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("illegal argument");
        }
        flag = arguments.getString("flag");
        // Both setup calls must run before the listeners below are attached, because the scroll
        // listener uses adapter and bannerPager.
        setupBanner();
        setupUniverseList();
        scrollView = view.findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener(onScrollChangeListener);
        refreshLayout = view.findViewById(R.id.vpSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(onRefreshListener);

    }

    /**
     * 宇宙列表
     */
    private void setupUniverseList() {
        recyclerView = rootView.findViewById(R.id.tab_item_rv);
        // The list lays out inside the NestedScrollView and scrolls with it, so paging is
        // triggered by the scroll view's bottom check rather than by the list itself.
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UniverseListAdapter(universeList);
        adapter.setLayoutType(flag);
        adapter.setLoadMoreView(new LoadMoreView());
        //添加监听事件
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The lambda's adapter parameter shadows the field; the entity is read from that
            // adapter's current data at the clicked position.
            UniverseListEntity universeEntity = (UniverseListEntity) adapter.getData().get(position);
            switch (view.getId()) {
                case R.id.universe_list_favor_iv:
                case R.id.universe_theme_favor_iv:
                    // Without a logged-in account the login screen opens and no request is sent.
                    if (!UserManager.getInstance().hasAccountUsername()) {
                        startActivity(new Intent(mActivity, CLoginActivity.class));
                    } else {
                        showLoading(getString(R.string.loading_show));
                        // The request carries the desired new state, the opposite of the current
                        // isCollection value.
                        CollectionRequest request = new CollectionRequest(UserManager.getInstance().getUserName(), !universeEntity.isCollection(), universeEntity.getId());
                        TemplateRepository.getInstance().collect(this, request, new ApiSubscriber<Boolean>() {
                            @Override
                            protected void onSuccess(long timeMillis, Boolean result) {
                                EventBus.getDefault().post(new CollectEvent());
                                hideLoading();
                                //刷新UI
                                int index = BannerView.this.adapter.getData().indexOf(universeEntity);
                                // The local entity is flipped only after the server call succeeds,
                                // and its count moves by one in the same direction.
                                universeEntity.setCollection(!universeEntity.isCollection());
                                if (universeEntity.isCollection()) {
                                    universeEntity.setCollectionCount(universeEntity.getCollectionCount() + 1);
                                    ToastUtils.showCenter("收藏成功！");
                                } else {
                                    universeEntity.setCollectionCount(universeEntity.getCollectionCount() - 1);
                                    ToastUtils.showCenter("取消收藏成功！");
                                }
                                if (index >= 0) {
                                    BannerView.this.adapter.notifyItemChanged(index);
                                }
                            }

                            @Override
                            protected void onFailure(int code, String errorMessage) {
                                hideLoading();
                                ToastUtils.showCenter(errorMessage);
                            }
                        });
                    }
                    break;
                default:
                    Intent intent = new Intent(mActivity, ContentActivity.class);
                    intent.putExtra("title", universeEntity.getTitle());
                    intent.putExtra("img_url", universeEntity.getImg());
                    intent.putExtra("list_id", universeEntity.getId());
                    // The favourite flag is passed as the string "true" or "false", not as a
                    // boolean extra.
                    intent.putExtra("isfavor", universeEntity.isCollection() + "");
                    startActivity(intent);
                    break;
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe
    public void onCollectEvent(CollectEvent event) {
        refreshData();
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }


    private void refreshData() {
        // homeTagType is static and set by TemplateTagFragment, so only the page whose flag
        // matches it shows banners.
        if (TemplateTagFragment.homeTagType != null && TemplateTagFragment.homeTagType.equals(flag)) {
            loadBanners();
        }
        // Resetting the cursor makes the following load a first-page load, which replaces the list
        // instead of appending to it.
        lastId = 0;
        loadUniverseList();
    }

    /**
     * 加载宇宙列表
     */
    private void loadUniverseList() {
        //loading……
        showLoading(getString(R.string.loading_show), false);
        // The cursor is captured at request time so the callback can tell a first page from a
        // later one, even though lastId is reassigned when the response arrives.
        final int requestLastId = lastId;
        TemplateRepository.getInstance().getTagChildren(this, new ApiSubscriber<List<UniverseListEntity>>() {
            @Override
            protected void onSuccess(long timeMillis, List<UniverseListEntity> result) {
                stopRefreshing();
                hideLoading();

                if (requestLastId == 0) {
                    adapter.setNewData(result);
                } else {
                    adapter.addData(result);
                }

                // An empty first page shows the no-data empty view; an empty later page only stops
                // further paging.
                if (result == null || result.size() == 0) {
                    if (requestLastId == 0) {
                        //空数据
                        showAdapterEmptyView(3, getString(R.string.empty_no_data));
                    }
                    adapter.loadMoreEnd();
                } else {
                    // Example: a page of 10 entries whose last id is 57 sets lastId to 57 and
                    // leaves paging open; a page of 7 entries also moves the cursor but ends
                    // paging.
                    lastId = result.get(result.size() - 1).getId();
                    if (result.size() < 10) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                }

            }

            @Override
            protected void onFailure(int code, String errorMessage) {
                super.onFailure(code, errorMessage);
                // Type 2 gives a tappable empty view that retries through onRefreshListener.
                showAdapterEmptyView(2, getString(R.string.empty_load_failure));
                adapter.loadMoreComplete();
                hideLoading();
                stopRefreshing();
            }
        }, flag, lastId);

    }

    /**
     * 获取Banner数据
     */
    private void loadBanners() {
        TemplateRepository.getInstance().getBanners(this, new ApiSubscriber<List<BannerEntity>>() {
            @Override
            protected void onSuccess(long timeMillis, List<BannerEntity> result) {
                // banners mirrors the pages handed to the pager, so a click position indexes the
                // same entity.
                banners.clear();
                banners.addAll(result);

                // The factory inflates banner_layout_index for each page and wraps it in a
                // BannerHolder.
                bannerPager.setPages(result, () -> {
                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.banner_layout_index, null);
                    return new BannerHolder(itemView);
                });
                bannerPager.setVisibility(View.VISIBLE);
                bannerPager.startTurning();
            }

            @Override
            protected void onFailure(int code, String errorMessage) {
                super.onFailure(code, errorMessage);
                ToastUtils.showCenter(errorMessage);
                bannerPager.stopTurning();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // viewCreated guards against refreshing before initView has found the views.
        if (isVisibleToUser && viewCreated) {
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads, so returning from ContentActivity or the login screen shows
        // current collection states.
        refreshData();
    }

    private void setupBanner() {
        banners = new ArrayList<>();
        bannerPager = rootView.findViewById(R.id.vp_banner_page);
        com.joker.pager.PagerOptions config = new com.joker.pager.PagerOptions.Builder(mActivity)
                .setTurnDuration(1800)
                .setIndicatorColor(0xFFFF0000, 0xFF0000FF)
                .setIndicatorMarginBottom(16)
                .setIndicatorSize(6)
                .setPagePadding(25)
                .setIndicatorDistance(13)
                .setPrePagerWidth(40)
                .setIndicatorVisibility(4)
                .build();
        bannerPager.setPagerOptions(config);

        // position indexes banners, which loadBanners keeps equal to the pages set on the pager.
        bannerPager.setOnItemClickListener((location, position) -> {
            BannerEntity entity = banners.get(position);
            presenter.openContent(entity);
        });

    }

    /**
     * Binds one banner page. The image is requested only when the entity's img is non-empty and
     * the fragment still has a context.
     */
    private class BannerHolder extends com.joker.pager.holder.ViewHolder<BannerEntity> {

        private RoundAppCompatImageView imageView;

        private BannerHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }

        /**
         * The image is decoded at screen width by the banner_image_height dimension, in RGB_565,
         * with the transformed result kept in the disk cache and banner_default shown while
         * loading and on error.
         */
        @Override
        public void onBindView(View view, BannerEntity entity, int position) {
            if (!TextUtils.isEmpty(entity.getImg())) {
                if (BannerView.this.getContext() != null) {
                    Glide.with(BannerView.this.getContext())
                            .load(entity.getImg())
                            .apply(new RequestOptions()
                                    .format(DecodeFormat.PREFER_RGB_565)
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .placeholder(R.drawable.banner_default)
                                    .error(R.drawable.banner_default)
                                    .override(ScreenUtils.getScreenWidth(BannerView.this.getContext()), (int) BannerView.this.getContext().getResources().getDimension(R.dimen.banner_image_height)))
                            .into(imageView);


                }
            }
        }
    }

    /**
     * 展示adapter缺省布局
     */
    public void showAdapterEmptyView(int errorType, String msg) {
        // The empty view is inflated without a parent and handed to the adapter, which attaches
        // it.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, null);
        ImageView iv = emptyView.findViewById(R.id.iv_empty_view);
        TextView tv = emptyView.findViewById(R.id.tv_error_msg);
        switch (errorType) {
            case 1:
                iv.setImageResource(R.drawable.ic_empty_network_error);
                tv.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                iv.setImageResource(R.drawable.ic_empty_request_failed);
                tv.setText(TextUtils.isEmpty(msg) ? "请求出错，点击刷新试试~" : msg);
                break;
            default:
                iv.setImageResource(R.drawable.ic_empty_without_data);
                tv.setText(msg);
                break;
        }

        // Only the network and request-failure views are tappable; tapping runs the same refresh
        // as a pull.
        if (errorType == 1 || errorType == 2) {
            emptyView.setOnClickListener(v -> {
                if (onRefreshListener != null)
                    onRefreshListener.onRefresh();
            });
        }

        adapter.setEmptyView(emptyView);
    }

    /**
     * 刷新
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = this::refreshData;

    /**
     * 停止刷新
     */
    private void stopRefreshing() {
        // The spinner is cleared only when it is showing, and only after initView has set
        // refreshLayout.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Bottom test example: a content child 3000 px tall in a scroll view 1800 px tall is at the
     * bottom when scrollY is 1200. Every scroll event also updates the carousel's playback state.
     */
    private NestedScrollView.OnScrollChangeListener onScrollChangeListener = (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
        //滑动到页面底部
        boolean scrollBottom = (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight());

        // 更新Banner状态
        updateBannerPlayback();

        // Each scroll event that lands on the bottom while load more is enabled starts another
        // request with the current cursor.
        if (scrollBottom && adapter.isLoadMoreEnable()) {
            loadUniverseList();
        }
    };


    /**
     * 更新Banner状态
     */
    private void updateBannerPlayback() {
        Rect rect = new Rect();
        // The scroll view's bounds only seed rect; getLocalVisibleRect overwrites it, and the
        // decision uses only its boolean result.
        scrollView.getHitRect(rect);

        // The result is true while any part of the carousel is visible in the scroll view;
        // scrolling it fully out of view stops turning until it returns.
        if (bannerPager.getLocalVisibleRect(rect)) {
            // isBannerPlaying starts true. It makes startTurning() and stopTurning() run only when visibility changes,
            // not on every scroll event.
            if (!isBannerPlaying) {
                bannerPager.requestFocus();
                bannerPager.startTurning();

                isBannerPlaying = true;
            }
        } else {
            if (isBannerPlaying) {
                bannerPager.stopTurning();

                isBannerPlaying = false;
            }
        }
    }
}
