/*
 * Lists the tickets issued for one order. The bet time, status, win amount and order id arrive as
 * extras from MatchOrderDetailActivity. The list is built with a header, a footer holding the win
 * total, and an adapter that starts with no rows. The fetched ticket details then replace those
 * rows.
 */
package com.ixnetro.match.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.base.widget.DividerItemDecoration;
import com.ixnetro.match.R;
import com.ixnetro.match.model.TicketDetailModel;
import com.ixnetro.match.net.FootballService;
import com.ixnetro.match.ui.adapter.TicketOutDetailAdapter;
import timber.log.Timber;

import java.util.List;
import java.util.Locale;

public class TicketOutDetailActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TicketOutDetailAdapter ticketAdapter;

    /**
     * Handed to the adapter together with the status when the list is built.
     */
    private String betTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket_out_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.recyclerView);

        titleBar.setOnLeftTextClickListener(v -> onBackPressed());

        Intent intent = getIntent();
        betTime = intent.getStringExtra("bet_time");
        // A boxed Double; with the 0 default, the footer total stays hidden when no amount is
        // passed.
        Double winMoney = intent.getDoubleExtra("win_money", 0d);
        int status = intent.getIntExtra("status", 0);
        String orderId = intent.getStringExtra("order_id");

        initRecyclerView(winMoney, status);
        loadTicketDetails(orderId);
    }

    private void initRecyclerView(Double winMoney, int status) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ticketAdapter = new TicketOutDetailAdapter(betTime, status, null);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL, R.drawable.shape_divider_horizontal));

        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_ticket_out_header, null);
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_ticket_out_footer, null);

        LinearLayout winTotal = footerView.findViewById(R.id.ll_win_total);
        TextView winTotalText = footerView.findViewById(R.id.tv_total);
        // Unboxes and compares numerically, so 0.0 hides the total and 12.5 shows "12.50元".
        if (winMoney != 0) {
            winTotal.setVisibility(View.VISIBLE);
            winTotalText.setText(String.format(Locale.CHINA,"%.2f元", winMoney));
        } else {
            winTotal.setVisibility(View.GONE);
        }

        // Header and footer are added before setAdapter and frame whatever rows setNewData
        // supplies later.
        ticketAdapter.addHeaderView(headerView);
        ticketAdapter.addFooterView(footerView);
        recyclerView.setAdapter(ticketAdapter);
    }

    private void loadTicketDetails(String orderId) {
        FootballService.getInstance().fetchTicketDetails(this, orderId, new BaseSubscriber<List<TicketDetailModel>>(this) {
            @Override
            protected void onSuccess(long systemTime, List<TicketDetailModel> data) {
                Timber.d("onSuccess data size: " + data.size());
                // Replaces the empty initial data; on error only the header and footer show, with
                // no rows.
                ticketAdapter.setNewData(data);
            }

            @Override
            protected void onError(int errCode, String errMsg) {
                ToastUtils.show(errMsg);
            }
        });
    }


}
