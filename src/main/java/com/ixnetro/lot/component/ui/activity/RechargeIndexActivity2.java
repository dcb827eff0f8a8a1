/*
 * Works in two modes chosen by the "model" extra. Without it, the page lists deposit channels and
 * the latest recharge records, and reloads the records on each resume. Tapping a channel either
 * reopens this activity with the channel as extra, or asks for an amount and requests a payment
 * URL that opens in WBVCommonActivity. A reopened instance only hosts RechargeBankFragment. The
 * first payway of a channel decides the branch: a bank account means bank transfer.
 */
package com.ixnetro.lot.component.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.RechargeAdatper;
import com.ixnetro.lot.adapter.RecordRechargeItemAdapter;
import com.ixnetro.lot.component.ui.fragment.RechargeBankFragment;
import com.ixnetro.lot.model.PayWay2;
import com.ixnetro.lot.model.PayWayModel2;
import com.ixnetro.lot.model.RecordRechargeModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值：列出存款渠道（get_deposit_list.do）与最近的充值记录。选中银行转账渠道时，以 extra "model"
 * 再次打开本页，承载 {@link RechargeBankFragment} 的转账表单；第三方渠道输入金额后打开支付页面。
 */
@Route(path = "/wwc/recharge")
public class RechargeIndexActivity2 extends BaseActivity {

    /**
     * Both adapters stay null in form mode, and onResume relies on that.
     */
    private RechargeAdatper payWayAdapter;
    private RecordRechargeItemAdapter recordAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_index;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftTextClickListener(v -> finish());

        PayWayModel2 model = (PayWayModel2) getIntent().getSerializableExtra("model");
        if (model != null) {
            // Form mode: the fragment reads the same "model" extra from this activity's intent.
            titleBar.setTitleMainText(model.title);
            findViewById(R.id.ll_recharge_index).setVisibility(View.GONE);
            // After recreation the fragment manager restores the fragment itself; adding it again
            // would stack a second form.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_recharge_container, new RechargeBankFragment())
                        .commit();
            }
            // Returning here leaves both adapters null, which is how onResume knows not to load
            // records.
            return;
        }

        titleBar.setTitleMainText(getString(R.string.recharge_title));
        RecyclerView payWayList = findViewById(R.id.rcv_pay_way);
        payWayList.setLayoutManager(new LinearLayoutManager(this));
        payWayAdapter = new RechargeAdatper(null);
        payWayAdapter.setOnItemClickListener((adapter, view, position) -> onPayWayClick(payWayAdapter.getItem(position)));
        payWayList.setAdapter(payWayAdapter);

        RecyclerView recordList = findViewById(R.id.rcv_recharge_record);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new RecordRechargeItemAdapter();
        recordList.setAdapter(recordAdapter);

        loadPayWays();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records reload on every resume, including the return from the payment page, so the list
        // reflects the latest server state.
        if (recordAdapter != null) {
            loadRecords();
        }
    }

    private void loadPayWays() {
        LotteryApi.getInstance().loadPayWayOptions(this, new HashMap<>(), new BaseSubscriber<List<PayWayModel2>>(this) {
            @Override
            protected void onSuccess(long systemTime, List<PayWayModel2> models) {
                payWayAdapter.setNewData(models);
            }

            @Override
            protected void onError(int code, String msg) {
                ToastUtils.showCenter(msg);
            }
        });
    }

    private void loadRecords() {
        // Only the first page of 20 records is requested; nothing here loads further pages.
        Map<String, Object> params = new HashMap<>(2);
        params.put("page", 1);
        params.put("rows", 20);
        LotteryApi.getInstance().loadRechargeRecords(this, params, new BaseSubscriber<List<RecordRechargeModel>>() {
            @Override
            protected void onSuccess(long systemTime, List<RecordRechargeModel> records) {
                recordAdapter.setNewData(records);
            }
        });
    }

    private void onPayWayClick(PayWayModel2 model) {
        if (model == null) {
            return;
        }
        // A channel with no payways is treated as under maintenance.
        if (model.payways == null || model.payways.isEmpty()) {
            ToastUtils.showCenter(getString(R.string.pay_maintain));
            return;
        }
        PayWay2 first = model.payways.get(0);
        // Only the first payway is inspected. A non-empty bank account selects the transfer form;
        // anything else opens the third-party amount dialog.
        if (!TextUtils.isEmpty(first.bankAccount)) {
            startActivity(new Intent(this, RechargeIndexActivity2.class).putExtra("model", model));
        } else {
            askThirdAmount(model, first);
        }
    }

    private void askThirdAmount(PayWayModel2 model, PayWay2 payWay) {
        EditText amountInput = new EditText(this);
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The hint shows the first payway's range, e.g. 10.00 - 5000.00元.
        amountInput.setHint(String.format("%.2f - %.2f元", payWay.minAmount, payWay.maxAmount));
        new AlertDialog.Builder(this)
                .setTitle(model.title)
                .setView(amountInput)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    String text = amountInput.getText().toString().trim();
                    double amount;
                    try {
                        // Empty or unparsable input becomes 0, which then fails the range check
                        // whenever minAmount is above 0.
                        amount = TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text);
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                    // Bounds are inclusive. With min 10 and max 5000, 10 passes, while 9.5 shows
                    // the toast and the dialog closes without paying.
                    if (amount < payWay.minAmount || amount > payWay.maxAmount) {
                        ToastUtils.showCenter(String.format("输入的充值金额在%.2f—%.2f之间哦", payWay.minAmount, payWay.maxAmount));
                        return;
                    }
                    payThird(model, payWay, amount);
                })
                .show();
    }

    private void payThird(PayWayModel2 model, PayWay2 payWay, double amount) {
        // The server gets the payway id, the parsed amount and its payType. The reply is the URL
        // of the payment page.
        Map<String, Object> params = new HashMap<>(3);
        params.put("id", payWay.id);
        params.put("amount", amount);
        params.put("payType", payWay.payType);
        LotteryApi.getInstance().depositThird(this, params, new BaseSubscriber<String>(this) {
            @Override
            protected void onSuccess(long systemTime, String url) {
                // The channel title is passed on so the web page shows the same heading.
                startActivity(new Intent(RechargeIndexActivity2.this, WBVCommonActivity.class)
                        .putExtra("url", url)
                        .putExtra("title", model.title));
            }

            @Override
            protected void onError(int code, String msg) {
                ToastUtils.showCenter(msg);
            }
        });
    }
}
