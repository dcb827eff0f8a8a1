/*
 * Shows a non-cancelable bet-confirmation sheet for an existing chat order and submits a single
 * follow bet with an amount the user types. The constructor stores the order, the loading/progress
 * view and the identity text; onCreate inflates the layout and fills and wires the views from the
 * order, and onStart styles the window. Typing an amount updates a live total, and confirming
 * closes the dialog, shows loading on the callback view and sends one bet map to
 * LotteryApi.submitBet. The result callbacks hide the loading, re-enable the confirm button and
 * toast the outcome.
 */
package com.ixnetro.lot.component.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.chatinput.util.InputMethodUtils;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.ui.BaseView;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.ChatOrderModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowToBetDialog extends Dialog {

    private BaseView callback;
    private ChatOrderModel order;
    private Button confirmButton;
    /**
     * initViews reads this only once, from onCreate, so setPlanner must be called before the
     * dialog is first shown for the "planner" label prefix to appear.
     */
    private boolean planner = false;
    private String identity;

    public FollowToBetDialog(@NonNull Activity activity, BaseView callback, ChatOrderModel order, String identity) {
        super(activity, R.style.NiceDialog);
        setOwnerActivity(activity);
        this.callback = callback;
        this.order = order;
        this.identity = identity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_follow_to_bet);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The transparent background lets the layout's own shape show, and MATCH_PARENT width with
        // WRAP_CONTENT height makes the dialog span the screen width.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        // Back-key and outside-touch cancelling are both off, so the close icon and the confirm
        // button are the only ways to dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initViews() {
        // With no order nothing is bound, so the close icon and confirm button get no handlers and
        // the labels keep their layout defaults.
        if (order == null) {
            return;
        }
        findViewById(R.id.close_icon).setOnClickListener(v -> {
            // Hiding the keyboard first keeps the soft input from staying open after the dialog
            // window goes away.
            InputMethodUtils.hideKeyboard((EditText) findViewById(R.id.et_fbet_money));
            dismiss();
        });
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amountText = ((EditText) findViewById(R.id.et_fbet_money)).getText().toString();
                if (TextUtils.isEmpty(amountText)) {
                    ToastUtils.showCenter("请输入购买金额");
                    return;
                }
                // Disabling before the request stops a second tap from sending a duplicate bet;
                // both result callbacks turn the button back on.
                confirmButton.setEnabled(false);
                dismiss();
                callback.showLoading("正在提交投注数据");

                NumberFormat formatter = NumberFormat.getNumberInstance();
                formatter.setMaximumFractionDigits(2);
                formatter.setGroupingUsed(false);

                List<Map<String, Object>> list = new ArrayList<>();
                Map<String, Object> bet = new HashMap<>();
                // The typed amount is whole currency units sent in hundredths, so entering 5 gives
                // unitFee 500.
                bet.put("unitFee", Integer.valueOf(amountText) * 100);
                bet.put("issue", order.issue);
                //  去掉号码前的0
                if (!TextUtils.isEmpty(order.lotteryClassName) && order.lotteryClassName.contains("SixMark")) {
                    // The regex strips leading zeros from each digit run: "01,07" becomes "1,7"
                    // and "00" becomes "0", because \d+ must keep one digit. This overwrites
                    // content on the shared order object itself.
                    order.content = order.content.replaceAll("0*(\\d+)", "$1");
                }
                bet.put("numbers", order.content);
                bet.put("rebate", order.rebate);
                bet.put("playId", order.playId);
                list.add(bet);

                // The callback view is passed in along with the list, which holds exactly one bet
                // here.
                LotteryApi.getInstance().submitBet(callback, 1, list, new BaseSubscriber<Object>() {
                    @Override
                    protected void onSuccess(long systemTime, Object data) {
                        confirmButton.setEnabled(true);
                        callback.hideLoading();
                        ToastUtils.showCenter("跟投成功");
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        confirmButton.setEnabled(true);
                        callback.hideLoading();
                        ToastUtils.showCenter(errorMsg);
                    }
                });
            }
        });
        ((TextView) findViewById(R.id.tv_fbet_lotname)).setText(order.lotteryName);
        ((TextView) findViewById(R.id.tv_fbet_issue)).setText(order.issue + "期");
        StringBuilder sbuilder = new StringBuilder();
        // The label is built before any confirm tap, so it shows the content with its zeros still
        // in place.
        sbuilder.append("【").append(order.playName).append("】").append(order.content);
        ((TextView) findViewById(R.id.tv_fbet_content)).setText(sbuilder.toString());
        ((TextView) findViewById(R.id.tv_fbet_identity))
                .setText(planner ? "计划员:" + identity : identity);
        ((TextView) findViewById(R.id.tv_bet_count)).setText("共" + order.count + "注");
        ((EditText) findViewById(R.id.et_fbet_money)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field skips the update, so clearing the input leaves the last total on
                // screen.
                if (!TextUtils.isEmpty(s)) {
                    DecimalFormat df = new DecimalFormat("##0.00");
                    ((TextView) findViewById(R.id.tv_bet_total))
                            .setText(df.format(order.count * Integer.valueOf(s.toString())) + " ¥");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns this dialog so the call can be chained after the constructor.
     */
    public FollowToBetDialog setPlanner(boolean planner) {
        this.planner = planner;
        return this;
    }

}
