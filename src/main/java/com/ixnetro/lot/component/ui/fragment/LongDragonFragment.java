/*
 * Shows a refreshable list of long-dragon entries for one type and lets the user bet on the one
 * selected entry. loadDragons fetches the entries for the stored type and keeps the user's current
 * pick across reloads. It then asks the presenter for the lotteries those entries belong to and
 * hands the list to the adapter. updateLotteries attaches each matching LotteryModel, which
 * supplies the issue that placeBet needs. Loading starts on resume, on becoming visible, on
 * pull-to-refresh, on a tap on the empty view, or quietly from refreshSilently. Presenter tasks
 * are cancelled when the page is hidden or its view is destroyed.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BasePresenterFragment;
import com.ixnetro.base.utils.JsonUtils;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.LongDragonAdapter;
import com.ixnetro.lot.component.ui.activity.LoginActivity2;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.model.LongDragonModel;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.ixnetro.lot.presenter.WaitNumberPresenter;
import com.ixnetro.lot.view.VpSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LongDragonFragment extends BasePresenterFragment<WaitNumberPresenter>
        implements SwipeRefreshLayout.OnRefreshListener {

    private VpSwipeRefreshLayout refreshLayout;
    private LongDragonAdapter adapter;
    /**
     * Category sent as the "type" request parameter; it is set only by newInstance.
     */
    private String type;
    /**
     * Backing list given to the adapter when it is created; each load replaces the adapter's data
     * through setNewData rather than editing this list.
     */
    private List<LongDragonModel> dragons = new ArrayList<>();

    private long requestTime = 0;

    public static LongDragonFragment newInstance(String type) {
        LongDragonFragment fragment = new LongDragonFragment();
        fragment.type = type;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chl;
    }

    @Override
    protected void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.vp_chl_root);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = rootView.findViewById(R.id.rcv_chl);
        adapter = new LongDragonAdapter(dragons);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs for pages the user cannot see, so only the visible page loads.
        if (getUserVisibleHint()) {
            loadDragons(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // viewCreated keeps this hint from acting before initView has created refreshLayout and
        // the adapter; leaving the page cancels the presenter's pending work.
        if (viewCreated) {
            if (isVisibleToUser) {
                loadDragons(true);
            } else {
                presenter.cancelTasks();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoading();
        // Cancels presenter work so that no result is handled after the view is gone.
        presenter.cancelTasks();
    }

    @Override
    public void onRefresh() {
        loadDragons(true);
    }

    /**
     * Reloads without showing the pull-to-refresh spinner; the spinner is still turned off when
     * the request ends.
     */
    public void refreshSilently() {
        loadDragons(false);
    }

    private void loadDragons(boolean loading) {
        // true shows the spinner for the length of the request; onSuccess and onError both turn it
        // off.
        refreshLayout.setRefreshing(loading);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("type", type);

        LotteryApi.getInstance().fetchLongDragons(parameters)
                .compose(bindLifecycle())
                .compose(RxSchedulers.ioMainFlowable())
                .subscribe(new BaseSubscriber<List<LongDragonModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<LongDragonModel> dragons) {
                        LogUtils.logDebug("loadLongDragonData --> " + JsonUtils.toJson(dragons));
                        refreshLayout.setRefreshing(false);
                        // An empty result clears the list and shows the no-data state, because
                        // type 0 falls to the default branch of showEmptyView.
                        if (dragons.isEmpty()) {
                            adapter.setNewData(dragons);
                            showEmptyView(0, LongDragonFragment.this.getString(R.string.request_no_data));
                        } else {
                            Set<Integer> lotteryIds = new HashSet<>();
                            // Read before setNewData below, so it still sees the previous list and
                            // its selection.
                            LongDragonModel selLongDragon = getSelectedDragon();

                            for (LongDragonModel item : dragons) {
                                lotteryIds.add(item.lotteryId);
                                // The pick moves to the new entry with the same playMethod,
                                // playWay, lotteryId and playId; entries that don't match keep
                                // whatever sel the response gave them.
                                if (selLongDragon != null && selLongDragon.playMethod.equals(item.playMethod)
                                        && selLongDragon.playWay.equals(item.playWay)
                                        && selLongDragon.lotteryId == item.lotteryId
                                        && selLongDragon.playId == item.playId) {
                                    item.sel = selLongDragon.sel;
                                }
                            }
                            // Sends the distinct lottery ids joined by commas: entries of
                            // lotteries 3, 3 and 7 give "3,7", in HashSet order.
                            presenter.fetchWaitingLotteries(TextUtils.join(",", lotteryIds));
                            adapter.setNewData(dragons);
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        refreshLayout.setRefreshing(false);
                        // Code 10000 shows the network-error state with fixed text; any other code
                        // shows the request-failed state with msg, or fixed text when msg is
                        // empty.
                        showEmptyView(code == 10000 ? 1 : 2, msg);
                    }
                });
    }

    /**
     * Returns the first entry whose sel is not -1, where -1 marks an unselected entry; null when
     * nothing is picked.
     */
    private LongDragonModel getSelectedDragon() {
        for (LongDragonModel item : adapter.getData()) {
            if (item.sel != -1) {
                return item;
            }
        }
        return null;
    }

    private void showEmptyView(int type, String message) {
        // A new empty view is inflated on each call and set on the adapter in place of the
        // previous one.
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_view, null);
        ImageView imageView = emptyView.findViewById(R.id.iv_empty_view);
        TextView textMessage = emptyView.findViewById(R.id.tv_error_msg);
        switch (type) {
            case 1:
                imageView.setImageResource(R.drawable.ic_empty_network_error);
                textMessage.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                imageView.setImageResource(R.drawable.ic_empty_request_failed);
                textMessage.setText(TextUtils.isEmpty(message) ? "请求出错，点击刷新试试~" : message);
                break;
            default: // no data
                imageView.setImageResource(R.drawable.ic_empty_without_data);
                textMessage.setText(message);
                break;
        }

        // A tap on the empty view retries the load with the spinner shown.
        emptyView.setOnClickListener(v -> {
            refreshLayout.setRefreshing(true);
            onRefresh();
        });
        adapter.setEmptyView(emptyView);
    }

    public void hideRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Attaches lottery details to each shown entry by lotteryId, then redraws the whole list; an
     * entry with no matching lottery keeps its previous item.
     */
    public void updateLotteries(List<LotteryModel> lotteries) {
        for (LongDragonModel dragon : adapter.getData()) {
            attachLottery(dragon, lotteries);
        }
        adapter.notifyDataSetChanged();
    }

    private void attachLottery(LongDragonModel dragon, List<LotteryModel> lotteries) {
        for (LotteryModel lottery : lotteries) {
            if (dragon.lotteryId == lottery.lotteryId) {
                dragon.item = lottery;
                // An entry can be selected only while its lottery's showTime is positive; the
                // first lottery with the same id wins.
                dragon.isSelEnable = lottery.showTime > 0;
                break;
            }
        }
    }

    /**
     * Bets betAmount on the first selected entry after checking login, a selection, loaded lottery
     * details and balance, in that order; a failed check opens login or shows a message and sends
     * nothing.
     */
    public void placeBet(int betAmount) {
        if (!UserManager.getInstance().isLogin()) {
            startActivity(new Intent(getContext(), LoginActivity2.class));
            return;
        }
        try {
            LongDragonModel longDragonModel = null;
            for (LongDragonModel dragon : adapter.getData()) {
                if (dragon.sel != -1) {
                    longDragonModel = dragon;
                    break;
                }
            }
            if (longDragonModel == null) {
                ToastUtils.showToast("请至少选择一注");
                return;
            }
            // item supplies currentIssue for the bet, so betting must wait until updateLotteries
            // has attached it.
            if (longDragonModel.item == null) {
                ToastUtils.showToast("数据加载中，请稍后重试");
                return;
            }

            double userBalance = UserManager.getInstance().getBalance();
            // Compares the cached balance with betAmount as is, while the request itself sends
            // betAmount * 100.
            if (userBalance < betAmount) {
                ToastUtils.showToast("余额不足以支付！");
                return;
            }

            List<Map<String, Object>> betParams = buildBetParams(longDragonModel, betAmount);
            LotteryApi.getInstance().submitBet(this, 1, betParams, new BaseSubscriber<Object>() {
                @Override
                protected void onSuccess(long systemTime, Object data) {
                    ToastUtils.showCenter("投注成功");
                    // Stores the amount times 100, so a bet of 5 is saved as "500".
                    PreferenceUtils.putString("key_new_prize", String.valueOf(betAmount * 100));
                    // clear the selections
                    for (LongDragonModel dragon : adapter.getData()) {
                        // Every selection is cleared after a successful bet, so the next bet needs
                        // a new pick.
                        dragon.sel = -1;
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                protected void onError(int code, String msg) {
                    super.onError(code, msg);
                    ToastUtils.showToast(msg);
                }
            });
        } catch (Exception ex) {
            // Any exception while preparing or sending the bet is only printed; the user sees no
            // message.
            ex.printStackTrace();
        }
    }

    /**
     * Builds a one-bet request from the entry's playId, its lottery's current issue, a rebate of 0
     * and a unitFee of betAmount * 100, so 5 becomes 500.
     */
    private List<Map<String, Object>> buildBetParams(LongDragonModel model, int betAmount) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        data.put("playId", model.playId);
        data.put("issue", model.item.currentIssue);
        data.put("rebate", 0);
        data.put("unitFee", betAmount * 100);

        // sel 1 picks the first option's string; any other value not equal to -1 picks the second.
        String numbers = model.sel == 1 ? model.getFirstStr() : model.getSecondStr();
        if (TextUtils.isEmpty(model.betNumber)) {
            data.put("numbers", numbers);
        } else {
            // Replaces every "x" in the betNumber template with the chosen string, e.g. "x,1" with
            // "A" gives "A,1"; with no template the string is sent alone.
            data.put("numbers", model.betNumber.replace("x", numbers));
        }
        result.add(data);
        return result;
    }
}
