/*
 * A drop-down panel shows a three-column grid of lotteries, loads them from the network, and flags
 * as showing the item whose lotteryId equals curLotteryId. initView builds the panel and starts
 * the first load, and the retry button runs the same load again. Selections and load results leave
 * the view as EventBus TextHolder events. A successful fetch stores the same list reference both
 * in LotteryCache and in this view.
 */
package com.ixnetro.lot.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.SingleLotAdapter;
import com.ixnetro.base.ui.BaseView;
import com.ixnetro.lot.event.TextHolder;
import com.ixnetro.lot.helper.LotteryCache;
import com.ixnetro.lot.helper.ToastUtils;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.ixnetro.match.widget.DropdownView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SwitchLotsDropdownView extends DropdownView {
    /**
     * Id of the lottery to flag as showing. It is applied on every load and every setter call, and
     * it may be set before any data has arrived.
     */
    private int curLotteryId;
    /**
     * Starts empty and is replaced by the fetched list, which may be null. A non-empty list makes
     * later loads reuse it instead of fetching again.
     */
    private List<LotteryModel> lotteries = new ArrayList<>();
    /**
     * Taken from the inflated panel when a fetch starts, so the async callbacks can reach them.
     */
    private ProgressBar loadingBar;
    private View lotsContainer;
    private SingleLotAdapter adapter;

    public SwitchLotsDropdownView(Context context) {
        super(context);
    }

    public SwitchLotsDropdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchLotsDropdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the panel inside dropView and, as its last step, starts loading.
     */
    @Override
    protected void initView(@NonNull Context context) {
        super.initView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so the layout params are supplied when it is added to
        // dropView below.
        final View linearLayout  = LayoutInflater.from(getContext()).inflate(R.layout.layout_lotteries, null);
        RecyclerView rcvSwitch = (RecyclerView) linearLayout.findViewById(R.id.rcv_lottery);
        // Three items per row. Nested scrolling is off, so the grid does not take part in a
        // parent's nested scroll.
        rcvSwitch.setLayoutManager(new GridLayoutManager(context, 3));
        rcvSwitch.setHasFixedSize(true);
        rcvSwitch.setNestedScrollingEnabled(false);
        linearLayout.findViewById(R.id.imv_hand_close).setOnClickListener(view -> hide());
        // Created with no data; items arrive through setNewData once they are loaded.
        adapter = new SingleLotAdapter(null);
        rcvSwitch.setAdapter(adapter);
        dropView.addView(linearLayout, params);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The panel closes before the event is posted. The tapped item is flagged as
                // showing and sent as the event's extra, and unlike the load events no action is
                // set.
                hide();
                LotteryModel selectLottery = (LotteryModel) adapter.getItem(position);
                if (selectLottery != null) {
                    TextHolder<LotteryModel> event = new TextHolder<>();
                    event.extra = selectLottery;
                    selectLottery.isShowing = true ;
                    EventBus.getDefault().post(event);
                }
            }
        });
        linearLayout.findViewById(R.id.btn_switch_reload).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                loadLotteries(linearLayout);
            }
        });
        loadLotteries(linearLayout);
    }

    //设置当前彩种并刷新列表
    public void setCurLotteryId(int curLotteryId) {
        // Stores the id first so that a later load still applies it. It then re-flags every item
        // and hands the list to the adapter. Example: id 5 over items 3, 5 and 7 flags only the
        // second.
        this.curLotteryId = curLotteryId;
        if (lotteries == null || lotteries.size() == 0) return;
        for (LotteryModel lotteryModel : lotteries) {
            lotteryModel.isShowing = lotteryModel.lotteryId == curLotteryId;
        }
        setNewData(lotteries);
    }

    //设置当前彩种，只更新选中状态，不刷新列表
    public void setLotteryId(int lotteryId) {
        // Flags items the same way as setCurLotteryId but skips setNewData, so the adapter is not
        // told about the new flags.
        this.curLotteryId = lotteryId;
        if (lotteries == null || lotteries.size() == 0) return;
        for (LotteryModel lotteryModel : lotteries) {
            lotteryModel.isShowing = lotteryModel.lotteryId == lotteryId;
        }
    }

    /**
     * Passes the adapter the same list reference that the caller holds.
     */
    private void setNewData(List<LotteryModel> lotteries) {
        adapter.setNewData(lotteries);
    }

    private void loadLotteries(View rootView) {
        // Once an earlier fetch has produced a non-empty list, neither the retry button nor a
        // later call fetches again. A null or empty list goes to the network.
        if (lotteries != null&&lotteries.size()>0) {
            setNewData(lotteries);
        } else {
            // Shows only the loading panel while the request runs.
            lotsContainer = rootView;
            loadingBar = (ProgressBar) lotsContainer.findViewById(R.id.pb_switch_loading);
            loadingBar.setVisibility(VISIBLE);
            updateLayout(lotsContainer, false, true, false);
            // The cast means the view's context must implement BaseView; any other context throws
            // ClassCastException when a fetch starts.
            LotteryApi.getInstance().fetchLotteries()
                    .compose(RxSchedulers.ioMain())
                    .compose(((BaseView) getContext()).bindLifecycle())
                    .subscribe(new BaseSubscriber<List<LotteryModel>>() {

                        @Override
                        protected void onSuccess(long time, List<LotteryModel> lotteries) {
                            // The result, even if null, replaces both the LotteryCache entry and
                            // this view's list before either branch runs.
                            LotteryCache.lotteries  = lotteries;
                            loadingBar.setVisibility(GONE);
                            SwitchLotsDropdownView.this.lotteries = lotteries;
                            // A null result shows the retry panel with a no-lotteries message and
                            // posts no event. An empty list takes the other branch instead: the
                            // grid is shown empty and the event's extra is null.
                            if (lotteries == null) {
                                updateLayout(lotsContainer, false, false, true);
                                TextView tip = (TextView) lotsContainer.findViewById(R.id.tv_switch_showflag);
                                tip.setText("无彩种切换");
                            } else {
                                updateLayout(lotsContainer, true, false, false);
                                // Flag the current lottery before the adapter receives the list.
                                for (LotteryModel l : lotteries) {
                                    l.isShowing = l.lotteryId == curLotteryId;
                                }
                                setNewData(lotteries);
                                // Tells listeners that loading is done, passing the first lottery
                                // as extra, or null when the list is empty.
                                TextHolder<LotteryModel> event = new TextHolder<>();
                                event.action = "dismissLoading";
                                event.extra = SwitchLotsDropdownView.this.lotteries.isEmpty()
                                        ? null : SwitchLotsDropdownView.this.lotteries.get(0);
                                EventBus.getDefault().post(event);
                            }
                        }

                        @Override
                        protected void onError(int code, String message) {
                            // The message is toasted, the retry panel is shown, and dismissLoading
                            // is posted with no extra. lotteries stays null or empty, so the retry
                            // button fetches again.
                            super.onError(code, message);
                            loadingBar.setVisibility(GONE);
                            ToastUtils.showToast(getContext(), message);
                            updateLayout(lotsContainer, false, false, true);
                            TextView tip = (TextView) lotsContainer.findViewById(R.id.tv_switch_showflag);
                            tip.setText("加载数据错误!");

                            TextHolder<LotteryModel> event = new TextHolder<>();
                            event.action = "dismissLoading";
                            EventBus.getDefault().post(event);
                        }

                        @Override
                        public void onComplete() {
                            // Disposes the subscription once the stream completes.
                            super.onComplete();
                            dispose();
                        }
                    });
        }
    }

    //切换列表、加载中与出错重试界面的显示
    private void updateLayout(View rootView, boolean showList, boolean showLoading, boolean showError) {
        // At every call site exactly one of the three flags is true. The close handle follows the
        // list, so it is hidden while loading and while the error panel shows.
        rootView.findViewById(R.id.rcv_lottery).setVisibility(showList ? VISIBLE : GONE);
        rootView.findViewById(R.id.imv_hand_close).setVisibility(showList ? VISIBLE : GONE);
        rootView.findViewById(R.id.ll_switch_loading).setVisibility(showLoading ? VISIBLE : GONE);
        rootView.findViewById(R.id.ll_retry_switch).setVisibility(showError ? VISIBLE : GONE);
    }

}
