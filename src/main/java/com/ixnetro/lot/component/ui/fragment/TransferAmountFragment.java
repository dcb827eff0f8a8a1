/*
 * Lets the user move balance between two platforms. onRefresh loads the platform list into
 * platforms and the adapter, and tapping either platform label opens a dialog whose pick
 * onPlatformSelected copies into fromPlatform or toPlatform. Every text change or pick reruns
 * updateTransferButton, so the button opens only when two different platforms and an amount are
 * set. submitTransfer checks the amount and posts the transfer, then applyTransferResult writes
 * the returned balances into the rows and both copies. A row's refresh icon starts a countdown
 * task and refetches that one balance, and onEvent writes each SquareRange event's countdown into
 * its row.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.model.UserModel;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.TransferAmountAdapter;
import com.ixnetro.lot.component.ui.dialog.TransferPlatformDialog;
import com.ixnetro.lot.event.SquareRange;
import com.ixnetro.lot.helper.EventPostingTask;
import com.ixnetro.lot.model.AmountTransferModel;
import com.ixnetro.lot.model.TAChangeModel;
import com.ixnetro.lot.model.TransferPlatformModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

/**
 * 平台额度转换
 */
public class TransferAmountFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, TransferPlatformDialog.PlatformSelectedListener {

    private SwipeRefreshLayout refreshLayout;
    private TransferAmountAdapter adapter;

    private EditText amountInput;
    private TextView fromPlatformText, toPlatformText;
    /**
     * Built again on every showPlatformDialog call; onPlatformSelected dismisses the latest one.
     */
    private TransferPlatformDialog platformDialog;
    /**
     * Holds the last non-empty list from onRefresh. Adapter positions, SquareRange events and
     * single-balance refreshes all index into it, and showPlatformDialog refuses to open while it
     * is null or empty.
     */
    private List<TransferPlatformModel> platforms;
    /**
     * maskView is shown over the transfer button while a transfer is not allowed, and hidden only
     * when updateTransferButton enables the button.
     */
    private Button transferButton, maskView;

    /**
     * Upper bound on one transfer. submitTransfer rejects amounts equal to or above it, so
     * 10000000 is refused and 9999999.99 passes.
     */
    private double maxSingleAmount = 10000000;
    /**
     * Replaced with empty models in initView and filled only by copying name, code and balance in
     * onPlatformSelected. An empty name means that side is not chosen yet.
     */
    private TransferPlatformModel toPlatform = null;
    private TransferPlatformModel fromPlatform = null;
    /**
     * Records which label opened the dialog; onPlatformSelected reads it to decide which side the
     * pick fills.
     */
    private boolean selectingFrom = false;
    /**
     * Every countdown started from a row's refresh icon, kept so that onRefresh and onDestroy can
     * cancel them.
     */
    private List<EventPostingTask> countdownTasks = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_transfer;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView(View rootView) {
        RecyclerView platformRecyclerView = rootView.findViewById(R.id.rcv_platform);
        amountInput = rootView.findViewById(R.id.et_transfer_amount);
        maskView = rootView.findViewById(R.id.view_transfer_msk);
        adapter = new TransferAmountAdapter(null);
        // Empty models rather than null, so that updateTransferButton and the balance updates can
        // read them before any pick; their empty names keep the button disabled.
        toPlatform = new TransferPlatformModel();
        fromPlatform = new TransferPlatformModel();

        platformRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        platformRecyclerView.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(this);

        transferButton = rootView.findViewById(R.id.btn_transfer);
        transferButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
                submitTransfer();
            }
        });

        fromPlatformText = rootView.findViewById(R.id.tv_platform_out);
        fromPlatformText.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
                selectingFrom = true;
                showPlatformDialog();
            }
        });

        toPlatformText = rootView.findViewById(R.id.tv_platform_in);
        toPlatformText.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
                selectingFrom = false;
                showPlatformDialog();
            }
        });

        // Keeps the amount a plain decimal with at most two fraction digits. Each setText here
        // runs this watcher again with the corrected text.
        amountInput.addTextChangedListener(new TextWatcher() {
            private int decimalLimit = 2;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fraction digits are the characters after the first dot. For "12.345" the dot is
                // at index 2 and 6 - 1 - 2 = 3 exceeds 2, so the text is cut to its first 2 + 2 +
                // 1 = 5 characters, "12.34", and the cursor moves to the end.
                if (s.toString().contains(".")
                        && s.length() - 1 - s.toString().indexOf(".") > decimalLimit) {
                    s = s.toString().subSequence(0, s.toString()
                            .indexOf(".") + decimalLimit + 1);
                    amountInput.setText(s);
                    amountInput.setSelection(s.length());
                }
                //判断首位值为“.”自动补0
                if (s.toString().trim().substring(0).equals(".")) {
                    // substring(0) is the whole string, so this fires only when the text is a lone
                    // dot, which becomes "0." with the cursor after the dot.
                    s = "0" + s;
                    amountInput.setText(s);
                    amountInput.setSelection(2);
                }
                // A leading zero may only be followed by a dot: "05" or "007" is cut back to "0",
                // while "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                    amountInput.setText(s.subSequence(0, 1));
                    amountInput.setSelection(1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including the corrections above, decides again whether a transfer
                // may be submitted.
                updateTransferButton();
            }
        });

        // Only the refresh icon inside a row reacts. The row's countdown starts at once and the
        // balance request for that row runs at the same time.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_platform_refresh) {
                TransferPlatformModel platform = (TransferPlatformModel) adapter.getData().get(position);
                if (null != platform) {
                    startCountdown(position);
                    refreshPlatformBalance(platform, position);
                }
            }
        });
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        // The first load takes the same path as pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Pending countdowns are cancelled before reloading, because their positions belong to the
        // list being replaced.
        if (null != countdownTasks && !countdownTasks.isEmpty()) {
            for (EventPostingTask task : countdownTasks) {
                task.cancel();
            }
        }

        showLoading("正在加载额度转换平台...");
        LotteryApi.getInstance().fetchTransferPlatforms()
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<List<TransferPlatformModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<TransferPlatformModel> response) {
                        hideLoading();
                        stopRefreshing();
                        showPlatforms(response);
                    }

                    @Override
                    protected void onError(int errorNo, String errorMsg) {
                        super.onError(errorNo, errorMsg);
                        hideLoading();
                        stopRefreshing();
                        ToastUtils.showCenter(errorMsg);
                        // 10000 对应网络异常提示
                        showEmptyView(errorNo == 10000 ? 1 : 2, errorMsg);
                    }
                });
    }

    /**
     * Called through the event bus that useEventBus turns on. It stores the event's countdown in
     * the platform at the event's position and redraws only that row, with the model as payload.
     */
    @Subscribe
    public void onEvent(final SquareRange event) {
        int position = event.position;
        TransferPlatformModel squareInfo = platforms.get(position);
        squareInfo.setCountdown(event.countdown);
        adapter.notifyItemChanged(position, squareInfo);
    }

    /**
     * Creates a task from 30, the row position and a new SquareRange, starts it, and keeps it in
     * countdownTasks so it can be cancelled later.
     */
    private void startCountdown(int position) {
        EventPostingTask task = new EventPostingTask(30, position, new SquareRange());
        task.start();
        countdownTasks.add(task);
    }

    /**
     * Refetches one platform by its code. The new balance goes into the row at the position
     * captured when the icon was tapped, and each selected side whose code matches is relabelled
     * as name, full-width space and formatted balance.
     */
    private void refreshPlatformBalance(final TransferPlatformModel platform, final int position) {
        Map<String, String> query = new HashMap<>();
        query.put("platformCode", platform.getPlatformCode());
        LotteryApi.getInstance().fetchTransferPlatform(query)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<TransferPlatformModel>() {
                    @Override
                    protected void onSuccess(long systemTime, TransferPlatformModel response) {
                        // A null body changes nothing; a failed request only shows a toast.
                        if (null != response) {
                            // The list entry and any selected copy with the same code take the
                            // new balance.
                            TransferPlatformModel oldPlatform = platforms.get(position);
                            oldPlatform.setCanUsingMoney(response.getCanUsingMoney());
                            adapter.notifyItemChanged(position, oldPlatform);
                            String code = oldPlatform.getPlatformCode();
                            // Matching is done by code and not by position, because the selected
                            // sides are copies that do not follow the rows.
                            if (null != code && code.equals(fromPlatform.getPlatformCode())) {
                                fromPlatform.setCanUsingMoney(response.getCanUsingMoney());
                                fromPlatformText.setText(fromPlatform.getPlatformName()
                                        .concat("\u3000").concat(formatAmount(fromPlatform.getCanUsingMoney())));
                            }
                            if (null != code && code.equals(toPlatform.getPlatformCode())) {
                                toPlatform.setCanUsingMoney(response.getCanUsingMoney());
                                toPlatformText.setText(toPlatform.getPlatformName()
                                        .concat("\u3000").concat(formatAmount(toPlatform.getCanUsingMoney())));
                            }
                        }
                    }

                    @Override
                    protected void onError(int errorNo, String errorMsg) {
                        super.onError(errorNo, errorMsg);
                        ToastUtils.showCenter(errorMsg);
                    }
                });
    }

    /**
     * Starts from the disabled, masked state so that every early return leaves the button blocked.
     * The button opens only when both sides are chosen, an amount is typed and the two codes
     * differ; picking the same platform for both sides stops at the code check.
     */
    private void updateTransferButton() {
        maskView.setVisibility(View.VISIBLE);
        transferButton.setEnabled(false);
        transferButton.setClickable(false);

        if (null == toPlatform || TextUtils.isEmpty(toPlatform.getPlatformName())
                || null == fromPlatform || TextUtils.isEmpty(fromPlatform.getPlatformName())
                || TextUtils.isEmpty(amountInput.getText().toString())) {
            return;
        }

        if (toPlatform.getPlatformCode().equals(fromPlatform.getPlatformCode())) {
            return;
        }

        transferButton.setEnabled(true);
        transferButton.setClickable(true);
        maskView.setVisibility(View.GONE);
    }

    /**
     * Only reachable when updateTransferButton has enabled the button, so the text is non-empty;
     * Double.valueOf parses it, and "0." reads as 0.
     */
    private void submitTransfer() {
        String transferAmount = amountInput.getText().toString();
        // Checked against the source balance copied at selection or set by the last transfer
        // result or row refresh.
        if (Double.valueOf(transferAmount) > fromPlatform.getCanUsingMoney()) {
            ToastUtils.showCenter("超出了平台转出的额度");
            return;
        }
        // The cap is checked after the balance, so an amount over both limits gets the balance
        // message.
        if (Double.valueOf(transferAmount) >= maxSingleAmount) {
            ToastUtils.showCenter("单次转账额度不能超过1千万");
            return;
        }

        showLoading("正在提交，请稍等...");
        // The request carries the amount and both sides' names and codes, all taken from the
        // selected copies.
        AmountTransferModel model = new AmountTransferModel();
        model.setChangeMoney(Double.valueOf(transferAmount));
        model.setFromPlatformName(fromPlatform.getPlatformName());
        model.setFromPlatformCode(fromPlatform.getPlatformCode());
        model.setToPlatformCode(toPlatform.getPlatformCode());
        model.setToPlatformName(toPlatform.getPlatformName());
        LotteryApi.getInstance().transferAmount(model)
                .compose(bindLifecycle())
                .compose(RxSchedulers.ioMainFlowable())
                .subscribe(new BaseSubscriber<TAChangeModel>() {
                    @Override
                    protected void onSuccess(long systemTime, TAChangeModel response) {
                        hideLoading();
                        ToastUtils.showCenter("额度转换成功");
                        // The balances from the response are applied first; the user profile is
                        // refetched afterwards.
                        applyTransferResult(response);
                        refreshUserInfo();
                    }

                    @Override
                    protected void onError(int errorNo, String errorMsg) {
                        super.onError(errorNo, errorMsg);
                        hideLoading();
                        ToastUtils.showCenter(errorMsg);
                    }
                });
    }

    /**
     * Walks every row that has a non-empty code. A row matching the result's source code takes
     * fromCanUsingMoney and copies it into fromPlatform, a row matching the destination code takes
     * toCanUsingMoney into toPlatform, and each matching row is redrawn. Both labels are then
     * rebuilt. Nothing changes while no platforms are loaded.
     */
    private void applyTransferResult(TAChangeModel model) {
        if (null == platforms || platforms.isEmpty()) {
            return;
        }

        TransferPlatformModel platformModel;
        for (int index = 0; index < platforms.size(); index++) {
            platformModel = platforms.get(index);
            String code = platformModel.getPlatformCode();
            if (null != code && !"".equals(code)) {
                if (code.equals(model.fromPlatformCode)) {
                    platformModel.setCanUsingMoney(model.fromCanUsingMoney);
                    fromPlatform.setCanUsingMoney(model.fromCanUsingMoney);
                    adapter.notifyItemChanged(index);
                }
                if (code.equals(model.toPlatformCode)) {
                    platformModel.setCanUsingMoney(model.toCanUsingMoney);
                    toPlatform.setCanUsingMoney(model.toCanUsingMoney);
                    adapter.notifyItemChanged(index);
                }
            }
        }

        formatAmount(fromPlatform.getCanUsingMoney());
        String platformText = fromPlatform.getPlatformName()
                .concat("\u3000").concat(formatAmount(fromPlatform.getCanUsingMoney()));
        fromPlatformText.setText(platformText);

        formatAmount(toPlatform.getCanUsingMoney());
        String toPlatformInfo = toPlatform.getPlatformName()
                .concat("\u3000").concat(formatAmount(toPlatform.getCanUsingMoney()));
        toPlatformText.setText(toPlatformInfo);
    }

    /**
     * Reloads the user profile half a second after a successful transfer and stores it in
     * UserManager. Failures are left to BaseSubscriber's own handling.
     */
    private void refreshUserInfo() {
        LotteryApi.getInstance().fetchUserProfile()
                .delay(500L, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<UserModel>() {
                    @Override
                    protected void onSuccess(long systemTime, UserModel response) {
                        UserManager.getInstance().setUserModel(response);
                    }
                });
    }

    /**
     * A non-empty response replaces both platforms and the adapter data. A null or empty response
     * leaves both as they were and installs the no-data empty view.
     */
    private void showPlatforms(List<TransferPlatformModel> response) {
        if (response != null && !response.isEmpty()) {
            platforms = response;
            adapter.setNewData(response);
        } else {
            showEmptyView(0, this.getString(R.string.request_no_data));
        }
    }

    /**
     * errorType 1 shows a fixed network message. Type 2 shows the server message, or fixed
     * fallback text when that message is empty. Any other value, such as 0 from showPlatforms,
     * shows the given message with the no-data image. Tapping the view shows the spinner and
     * reloads.
     */
    private void showEmptyView(int errorType, String errorMsg) {
        final View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_view, null);
        ImageView emptyImage = emptyView.findViewById(R.id.iv_empty_view);
        TextView emptyText = emptyView.findViewById(R.id.tv_error_msg);

        switch (errorType) {
            case 1:
                emptyImage.setImageResource(R.drawable.ic_empty_network_error);
                emptyText.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                emptyImage.setImageResource(R.drawable.ic_empty_request_failed);
                emptyText.setText(TextUtils.isEmpty(errorMsg) ? "请求出错，点击刷新试试~" : errorMsg);
                break;
            default:
                emptyImage.setImageResource(R.drawable.ic_empty_without_data);
                emptyText.setText(errorMsg);
                break;
        }

        emptyView.setOnClickListener(v -> {
            refreshLayout.setRefreshing(true);
            onRefresh();
        });
        adapter.setEmptyView(emptyView);
    }

    /**
     * Turns the spinner off only when it is showing. The first load from loadData uses showLoading
     * and not the spinner.
     */
    private void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Needs a loaded list. Each call builds a new dialog over platforms, with this fragment as its
     * listener.
     */
    private void showPlatformDialog() {
        if (platforms == null || platforms.isEmpty()) {
            ToastUtils.showCenter("暂时没有可转换平台，请加载后重试...");
            return;
        }

        platformDialog = new TransferPlatformDialog(mActivity, platforms);
        platformDialog.setOnPlatformSelectedListener(this);
        platformDialog.show();
    }

    @Override
    public void onPlatformSelected(TransferPlatformModel platform) {
        if (selectingFrom) {
            fromPlatform.setPlatformName(platform.getPlatformName());
            fromPlatform.setPlatformCode(platform.getPlatformCode());
            fromPlatform.setCanUsingMoney(platform.getCanUsingMoney());

            formatAmount(fromPlatform.getCanUsingMoney());
            String platformInfo = fromPlatform.getPlatformName()
                    .concat("\u3000").concat(formatAmount(fromPlatform.getCanUsingMoney()));
            fromPlatformText.setText(platformInfo);
        } else {
            toPlatform.setPlatformName(platform.getPlatformName());
            toPlatform.setPlatformCode(platform.getPlatformCode());
            toPlatform.setCanUsingMoney(platform.getCanUsingMoney());

            formatAmount(toPlatform.getCanUsingMoney());
            String toPlatformInfo = toPlatform.getPlatformName()
                    .concat("\u3000").concat(formatAmount(toPlatform.getCanUsingMoney()));
            toPlatformText.setText(toPlatformInfo);
        }

        platformDialog.dismiss();
        updateTransferButton();
    }

    @Override
    public void onDestroy() {
        // Cancels every countdown before the fragment is torn down.
        if (null != countdownTasks && !countdownTasks.isEmpty()) {
            for (EventPostingTask task : countdownTasks) {
                task.cancel();
            }
        }
        super.onDestroy();
    }

    /**
     * Formats with two fixed fraction digits, truncation toward zero and no grouping: 12.349 gives
     * "12.34", 0.5 gives "0.50", and 1234567.891 gives "1234567.89".
     */
    private String formatAmount(double amount) {
        DecimalFormat format = new DecimalFormat("##0.00");
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(amount);
    }
}
