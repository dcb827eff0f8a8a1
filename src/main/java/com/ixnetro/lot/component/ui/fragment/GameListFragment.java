/*
 * Shows a four-column grid of games for the one platform passed in as a parcelable argument.
 * loadData calls fetchList, which requests game details by platformType and platformCode and
 * replaces the adapter data on success. On error, it puts a tap-to-retry empty view into the
 * adapter. Tapping a game checks the network, then the login state, then asks for a launch URL and
 * opens PlayChessActivity with that URL and the game's orientation flag. Pull-to-refresh is
 * switched off, so the refreshing spinner only appears after an empty-view retry.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.base.utils.NetworkUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.GameListAdapter;
import com.ixnetro.lot.component.ui.activity.PlayChessActivity;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.model.Game3rdNavModel;
import com.ixnetro.lot.model.GameDetailModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏列表界面
 */

public class GameListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read from arguments in initView and required to be non-null. Every fetchList request takes
     * its two parameters from it.
     */
    private Game3rdNavModel model;
    private GameListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Stores the model under the key "data", which initView reads back. The fragment must be
     * created this way, or initView finds no arguments.
     */
    public static GameListFragment newInstance(Game3rdNavModel data) {
        GameListFragment fragment = new GameListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lottery_list;
    }

    @Override
    protected void initView(View root) {
        Bundle args = getArguments();
        model = args.getParcelable("data");
        if (model == null) {
            throw new IllegalArgumentException("数据为空，无法渲染");
        }
        refreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        // The listener is removed and the layout disabled, so swiping never triggers onRefresh.
        refreshLayout.setOnRefreshListener(null);
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);

        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Four spans per row; for example, 10 games fill rows of 4, 4 and 2.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        // Starts with no items until fetchList delivers data.
        adapter = new GameListAdapter(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            GameDetailModel gameDetailModel = (GameDetailModel) adapter1.getItem(position);
            // Items that are not present are ignored. The network must be both available and
            // connected, or only a toast is shown.
            if (gameDetailModel != null) {
                if (!NetworkUtils.isNetworkAvailable(getContext())
                        || !NetworkUtils.isNetworkConnected(getContext())) {
                    ToastUtils.showCenter(getString(R.string.network_error));
                } else {
                    openGame(gameDetailModel);
                }
            }
        });
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        fetchList();
    }

    private void fetchList() {
        Map<String, String> params = new HashMap<>();
        // The platform code may be the empty string GameHallFragment sets for flat platforms.
        params.put("platformType", model.getPlatformType());
        params.put("platformCode", model.getPlatformCode());
        LotteryApi.getInstance().fetchGameDetails(params)
                .compose(bindLifecycle())
                .compose(RxSchedulers.ioMain())
                .subscribe(new BaseSubscriber<List<GameDetailModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<GameDetailModel> data) {
                        stopRefresh();
                        // Replaces the whole list, so a retry never appends to older results.
                        adapter.setNewData(data);
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        stopRefresh();
                        // 10000 显示网络故障，其余显示请求出错
                        showEmptyView(errorCode == 10000 ? 1 : 2, errorMsg);
                    }
                });
    }

    private void showEmptyView(int errorCode, String errorMsg) {
        // A new empty view is inflated on each failure and handed to the adapter, so the retry
        // listener below is attached to that fresh view.
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_view, null);
        ImageView ivEmptyView = emptyView.findViewById(R.id.iv_empty_view);
        TextView tvErrorMsg = emptyView.findViewById(R.id.tv_error_msg);
        // fetchList passes only 1 or 2, so the default branch is not reached from it.
        switch (errorCode) {
            case 1://网络故障
                ivEmptyView.setImageResource(R.drawable.ic_empty_network_error);
                tvErrorMsg.setText("网络连接异常，刷新试试~");
                break;
            case 2://请求出错
                ivEmptyView.setImageResource(R.drawable.ic_empty_request_failed);
                tvErrorMsg.setText(TextUtils.isEmpty(errorMsg) ? "请求出错，点击刷新试试~" : errorMsg);
                break;
            default://数据为空
                ivEmptyView.setImageResource(R.drawable.ic_empty_without_data);
                tvErrorMsg.setText(errorMsg);

        }
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the spinner on the disabled layout so the user sees progress. stopRefresh
                // in either fetchList callback clears it again.
                refreshLayout.setRefreshing(true);
                fetchList();
            }
        });
        adapter.setEmptyView(emptyView);
    }

    private void stopRefresh() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {

    }

    private void openGame(GameDetailModel gameDetailModel) {
        // Not logged in means only a toast and no request.
        if (!UserManager.getInstance().isLogin()) {
            ToastUtils.showCenter("您尚未登陆");
        } else {
            // The loading dialog is hidden in both callbacks. On success, the returned string is
            // passed straight on as the game URL.
            showLoading("正在获取游戏跳转链接...");
            LotteryApi.getInstance()
                    .loginGame(gameDetailModel.getPlatformCode(), gameDetailModel.getGameKindId())
                    .compose(bindLifecycle())
                    .compose(RxSchedulers.ioMain())
                    .subscribe(new BaseSubscriber<String>() {
                        @Override
                        protected void onSuccess(long systemTime, String content) {
                            hideLoading();
                            LogUtils.logDebug("游戏登陆返回url:-->" + content);
                            Intent intent = new Intent(mActivity, PlayChessActivity.class);
                            intent.putExtra(PlayChessActivity.EXTRA_URL, content);
                            intent.putExtra(PlayChessActivity.EXTRA_IS_HORIZONTAL, gameDetailModel.isHorizontal());
                            mActivity.startActivity(intent);
                        }

                        @Override
                        protected void onError(int errorCode, String errorMsg) {
                            super.onError(errorCode, errorMsg);
                            hideLoading();
                            ToastUtils.showCenter(errorMsg);
                        }
                    });
        }
    }
}
