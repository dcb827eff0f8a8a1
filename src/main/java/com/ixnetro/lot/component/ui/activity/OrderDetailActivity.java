/*
 * Shows one bet order taken from the intent, first from the extra's own fields and then refreshed
 * from the server by its oid. Status text, win amount and the cancel button all go through
 * showStatus. The initial fill, the detail reply and a successful cancel each call it. Cancelling
 * asks for confirmation and calls repealBet with the order and sub ids. It then posts a LotteryBox
 * with no lottery, returns RESULT_OK and closes.
 */
package com.ixnetro.lot.component.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.event.LotteryBox;
import com.ixnetro.lot.helper.OrderStatusUtils;
import com.ixnetro.lot.model.BetOrderModel;
import com.ixnetro.lot.model.RecordDetailModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * 注单详情（extra "BetOrder"）。未开奖的注单可以撤单（repeal.do），撤单后列表刷新并以 RESULT_OK 返回。
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Parcelled order from the extra. Its status field is overwritten when the server detail
     * arrives.
     */
    private BetOrderModel order;
    private TextView statusText, winText, luckNumberText, drawTimeText;
    private View cancelButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftTextClickListener(v -> finish());
        order = getIntent().getParcelableExtra("BetOrder");

        statusText = findViewById(R.id.tv_detail_status);
        winText = findViewById(R.id.tv_detail_win);
        luckNumberText = findViewById(R.id.tv_detail_luck_number);
        drawTimeText = findViewById(R.id.tv_detail_draw_time);
        cancelButton = findViewById(R.id.btn_cancel_order);
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                confirmCancel();
            }
        });

        ((TextView) findViewById(R.id.tv_detail_lottery)).setText(order.lotteryName);
        ((TextView) findViewById(R.id.tv_detail_issue)).setText(String.format(Locale.CHINA, getString(R.string.order_issue), order.issue));
        ((TextView) findViewById(R.id.tv_detail_order_no)).setText(order.orderId);
        ((TextView) findViewById(R.id.tv_detail_bet_time)).setText(order.betTime);
        ((TextView) findViewById(R.id.tv_detail_play)).setText(order.groupName == null ? order.playName : order.groupName + " - " + order.playName);
        ((TextView) findViewById(R.id.tv_detail_content)).setText(order.content);
        ((TextView) findViewById(R.id.tv_detail_total)).setText(String.format(Locale.CHINA, "%.2f元", order.totalFee));
        // The extra's fields are shown at once so the page is filled before loadDetail answers.
        // The server values then replace status, win amount, draw number and draw time.
        showStatus(order.status, order.winFee);
        loadDetail();
    }

    /**
     * winFee is already text here, and null shows as 0.00. Status 1 is the waiting-for-draw state,
     * the same value the second tab of the records screen filters by.
     */
    private void showStatus(int status, String winFee) {
        statusText.setText(OrderStatusUtils.getStatusText(this, status));
        winText.setText(winFee == null ? "0.00" : winFee);
        // Only an order still waiting for its draw can be cancelled.
        cancelButton.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
    }

    private void loadDetail() {
        LotteryApi.getInstance().loadRecordDetail(this, order.oid, new BaseSubscriber<RecordDetailModel>() {
            @Override
            protected void onSuccess(long systemTime, RecordDetailModel detail) {
                // A null detail leaves the values taken from the extra on screen.
                if (detail == null) {
                    return;
                }
                order.status = detail.status;
                // The server amount is numeric and is formatted to two places before reaching
                // showStatus, e.g. 12.5 becomes 12.50.
                showStatus(detail.status, String.format(Locale.CHINA, "%.2f", detail.winFee));
                luckNumberText.setText(detail.luckNumber);
                drawTimeText.setText(detail.drawTime);
            }

            @Override
            protected void onError(int code, String msg) {
                ToastUtils.showCenter(msg);
            }
        });
    }

    private void confirmCancel() {
        new AlertDialog.Builder(this)
                .setMessage("确定要撤销该注单吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> cancelOrder())
                .show();
    }

    private void cancelOrder() {
        LotteryApi.getInstance().repealBet(this, order.orderId, order.subId, new BaseSubscriber<Object>(this) {
            @Override
            protected void onSuccess(long systemTime, Object o) {
                ToastUtils.showCenter("撤单成功");
                // Status 4 is the cancelled state, matching the last records tab. It hides the
                // cancel button while the screen finishes.
                showStatus(4, "0.00");
                // A LotteryBox with a null lottery is the same event type the records screen posts
                // when its filter changes, so the lists listening for it reload.
                EventBus.getDefault().post(new LotteryBox(null));
                // RESULT_OK tells a caller that started this screen for a result that the order
                // was cancelled.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onError(int code, String msg) {
                ToastUtils.showCenter(msg);
            }
        });
    }
}
