/*
 * Shows one red packet's details. initView finds the header views, sets up an empty record list
 * and reads the packet id from the launching intent. It then either shows a missing-packet message
 * in the received line or calls loadDetail. loadDetail fetches the detail off the main thread,
 * fills the header, avatar and received records on success, and puts the server's message in the
 * received line on failure.
 */
package com.ixnetro.lot.component.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.RedPacketDetailAdapter;
import com.ixnetro.lot.model.RedPacketDetailModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.text.DecimalFormat;

/**
 * 红包详情：发送者、祝福语、总额和领取记录。extra "rid" 为红包 id
 */
public class RedPacketDetailActivity extends BaseActivity {

    /**
     * Created with null data; loadDetail later replaces its list with the packet's received
     * records.
     */
    private RedPacketDetailAdapter adapter;
    private TextView senderView, messageView, totalView, receivedView;
    private ImageView avatarView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_red_packet_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftTextClickListener(v -> onBackPressed());
        avatarView = findViewById(R.id.imv_rep_sender);
        senderView = findViewById(R.id.tv_rep_sender);
        messageView = findViewById(R.id.tv_rep_message);
        totalView = findViewById(R.id.tv_rep_total);
        receivedView = findViewById(R.id.tv_rep_received);
        RecyclerView recyclerView = findViewById(R.id.rcv_rep_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RedPacketDetailAdapter(null);
        recyclerView.setAdapter(adapter);

        String rid = getIntent().getStringExtra("rid");
        // With no id nothing is requested, so the loading indicator never shows and the record
        // list stays empty.
        if (TextUtils.isEmpty(rid)) {
            receivedView.setText("红包信息不存在");
            return;
        }
        loadDetail(rid);
    }

    private void loadDetail(String rid) {
        showLoading("加载中...");
        // ioMainFlowable runs the request off the main thread and delivers results on it, so the
        // callbacks below can touch views; bindLifecycle ties the stream to this activity.
        LotteryApi.getInstance().fetchRedPacketDetail(rid)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<RedPacketDetailModel>() {
                    @Override
                    protected void onSuccess(long systemTime, RedPacketDetailModel detail) {
                        hideLoading();
                        // A null body leaves the header as laid out; the loading indicator is
                        // hidden before this check, so it never stays on screen.
                        if (detail == null) return;
                        senderView.setText(detail.senderNickname + "的红包");
                        // An empty message falls back to the theme, and below an empty received
                        // detail falls back to tips.
                        messageView.setText(TextUtils.isEmpty(detail.message) ? detail.theme : detail.message);
                        // The pattern keeps two decimals and puts the sign after the number: a
                        // total of 5 shows 5.00¥ and 0.5 shows 0.50¥.
                        totalView.setText(new DecimalFormat("0.00¥").format(detail.total));
                        receivedView.setText(TextUtils.isEmpty(detail.receivedDetail) ? detail.tips : detail.receivedDetail);
                        // The default avatar shows while the image loads and when it fails, and
                        // the picture is cropped to a circle.
                        Glide.with(RedPacketDetailActivity.this)
                                .load(detail.senderHeadImg)
                                .apply(new RequestOptions().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).optionalCircleCrop())
                                .into(avatarView);
                        adapter.setNewData(detail.receivedList);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // Calling super keeps whatever BaseSubscriber does on error before the
                        // loading indicator is hidden and the message replaces the received line.
                        super.onError(code, msg);
                        hideLoading();
                        receivedView.setText(msg);
                    }
                });
    }
}
