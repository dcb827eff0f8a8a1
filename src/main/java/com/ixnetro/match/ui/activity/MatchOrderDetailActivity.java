/*
 * Shows the detail of one placed match bet order. initView binds the views, prepares an empty
 * bet-options list and wires the title, ticket and buy-again buttons. It then requests the order
 * using the "order_id" extra. The success callback stores the response in orderModel and fills the
 * header, status, amounts, pass mode, progress view and list from it. orderModel stays null until
 * that callback runs, so the ticket-out button does nothing before the order arrives.
 */
package com.ixnetro.match.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.base.widget.DividerItemDecoration;
import com.ixnetro.match.R;
import com.ixnetro.match.model.MatchOrderModel;
import com.ixnetro.match.net.FootballService;
import com.ixnetro.match.ui.adapter.MatchOrderBetOptionsAdapter;
import com.ixnetro.match.widget.OrderStateProgressView;

import java.util.Locale;

public class MatchOrderDetailActivity extends BaseActivity {

    private OrderStateProgressView orderStateView;
    private ImageView lotteryLogo;
    private TextView lotteryName;
    private TextView betTypeText;
    private ImageView statusIcon;
    private LinearLayout resultLayout;
    private TextView lotteryResult;
    private TextView totalMoney;
    private TextView passModeText;
    private TextView betInfoText;
    private TextView orderIdText;
    private RecyclerView recyclerView;

    private MatchOrderBetOptionsAdapter betOptionsAdapter;


    /**
     * Set only by the fetch callback; openTicketOutDetail reads it and returns early while it or
     * its order is null.
     */
    private MatchOrderModel orderModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_order_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBar = findViewById(R.id.title_bar);

        lotteryLogo = findViewById(R.id.iv_lottery_logo);
        lotteryName = findViewById(R.id.tv_lottery_name);
        betTypeText = findViewById(R.id.tv_bet_type);
        statusIcon = findViewById(R.id.iv_status);

        totalMoney = findViewById(R.id.tv_total_money);
        resultLayout = findViewById(R.id.ll_result);
        lotteryResult = findViewById(R.id.tv_lottery_result);
        passModeText = findViewById(R.id.tv_pass_mode);

        betInfoText = findViewById(R.id.tv_bet_count);
        TextView ticketOut = findViewById(R.id.tv_ticket_out);
        orderIdText = findViewById(R.id.tv_order_id);
        TextView buyAgain = findViewById(R.id.tv_buy_again);

        orderStateView = findViewById(R.id.order_state_view);

        recyclerView = findViewById(R.id.rv_bet_options);
        // Runs before loadOrderDetail, so betOptionsAdapter already exists when the success
        // callback calls setNewData on it.
        initBetOptionsList();

        titleBar.setOnLeftTextClickListener(v -> onBackPressed());

        ticketOut.setOnClickListener(v -> openTicketOutDetail());

        buyAgain.setOnClickListener(v -> {
            // Returns result code 513 and the launching intent to a caller that started this
            // screen for a result, then closes it.
            setResult(513, getIntent());
            finish();
        });

        String orderId = getIntent().getStringExtra("order_id");
        loadOrderDetail(orderId);
    }

    private void openTicketOutDetail() {
        // There is nothing to pass on until the order has loaded.
        if (orderModel == null || orderModel.order == null) return;
        Intent intent = new Intent(this, TicketOutDetailActivity.class);
        // These four extras are the ones TicketOutDetailActivity reads in its initView.
        intent.putExtra("order_id", orderModel.order.orderId);
        intent.putExtra("bet_time", orderModel.order.betTime);
        intent.putExtra("status", orderModel.order.status);
        intent.putExtra("win_money", orderModel.order.winFee);
        startActivity(intent);
    }

    private void loadOrderDetail(String orderId) {
        FootballService.getInstance().fetchOrderDetail(this, orderId, new BaseSubscriber<MatchOrderModel>(this) {
            @Override
            protected void onSuccess(long systemTime, MatchOrderModel response) {
                // Stored before the null check, so a null response also resets orderModel to null.
                orderModel = response;
                if (orderModel == null || orderModel.order == null) return;

                // Only lottery ids 100001 and 100002 set the name and logo; any other id leaves
                // both as the layout defines them. The logo URL is read from preferences under a
                // key built from the id.
                if (100001 == orderModel.order.lotteryId) {
                    lotteryName.setText(orderModel.order.lotteryName);

                    String logoUrl = PreferenceUtils.getString("LotteryId100001", "");
                    // Disk caching is turned off, so the logo is fetched again on each visit; the
                    // default logo shows while loading and also if the load fails.
                    Glide.with(MatchOrderDetailActivity.this)
                            .load(logoUrl)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(R.drawable.icon_match_default_logo)
                                    .error(R.drawable.icon_match_default_logo))
                            .into(lotteryLogo);

                } else if (100002 == orderModel.order.lotteryId) {
                    lotteryName.setText(orderModel.order.lotteryName);

                    String logoUrl = PreferenceUtils.getString("LotteryId100002", "");
                    Glide.with(MatchOrderDetailActivity.this)
                            .load(logoUrl)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(R.drawable.icon_match_default_logo)
                                    .error(R.drawable.icon_match_default_logo))
                            .into(lotteryLogo);
                }
                betTypeText.setText(orderModel.order.content);
                // Status 1 and any unlisted status get the same icon and no result row. Status 2
                // shows the not-won text, 3 shows the won amount and 10 shows the cancelled text.
                // The last two use the highlight colour, while 2 keeps the layout's text colour.
                switch (orderModel.order.status) {
                    case 1:
                        statusIcon.setImageResource(R.drawable.ic_status_ddkj);
                        break;
                    case 2:
                        statusIcon.setImageResource(R.drawable.ic_status_wzj);
                        resultLayout.setVisibility(View.VISIBLE);
                        lotteryResult.setText("未中奖");
                        break;
                    case 3:
                        statusIcon.setImageResource(R.drawable.ic_status_yzj);
                        resultLayout.setVisibility(View.VISIBLE);
                        // winFee is printed with two decimals and the yuan sign, so 12.5 becomes
                        // "12.50元".
                        lotteryResult.setText(String.format(Locale.CHINA, "%.2f元", orderModel.order.winFee));
                        lotteryResult.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_highlight));
                        break;
                    case 10:
                        statusIcon.setImageResource(R.drawable.ic_status_ycd);
                        resultLayout.setVisibility(View.VISIBLE);
                        lotteryResult.setText("已撤单");
                        lotteryResult.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_highlight));
                        break;
                    default:
                        statusIcon.setImageResource(R.drawable.ic_status_ddkj);
                        break;
                }
                if (orderModel.order != null) {
                    totalMoney.setText(orderModel.order.getTotalFee().concat("元"));
                    orderIdText.setText(String.format("方案编号：%s", orderModel.order.orderId));
                    // PurchaseActivity builds unitFee as multiple × 2 × 100, so dividing by 200
                    // gives the multiple back: a unitFee of 1000 shows as 5倍.
                    betInfoText.setText(String.format(Locale.CHINA, "投注信息：%d注%d倍", orderModel.order.count, orderModel.order.unitFee / 200));
                    // Each "c" in the play name becomes 串, so "2c1" reads as 2串1.
                    passModeText.setText(String.format("过关方式：%s", orderModel.order.playName.replace("c", "串")));
                }
                orderStateView.setOrderState(orderModel);

                // Replaces the empty data the adapter was created with.
                betOptionsAdapter.setNewData(orderModel.content);

            }

            @Override
            protected void onError(int errCode, String errMsg) {
                // A failed fetch only shows the message; the views keep their layout defaults.
                ToastUtils.show(errMsg);
            }
        });
    }

    private void initBetOptionsList() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Created with no data; loadOrderDetail supplies the rows later.
        betOptionsAdapter = new MatchOrderBetOptionsAdapter(null);
        recyclerView.setAdapter(betOptionsAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL, R.drawable.shape_divider_horizontal));
    }

}
