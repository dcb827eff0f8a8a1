/*
 * Lets the user pay into one of several receiving bank accounts and then report the deposit to the
 * server. The account list arrives as a serializable model in the host activity's intent; initData
 * shows the first account and the picker swaps in another by index. A text watcher keeps the
 * amount field to two decimals and stores the parsed value in amount, which the confirm button
 * checks against the chosen account's range before submitRecharge posts the order. After a
 * successful submit the depositor name and amount are saved to preferences and filled back in
 * whenever an account is shown again.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.base.BaseFragment;
import com.ixnetro.lot.component.ui.dialog.WebPopupDialog;
import com.ixnetro.lot.helper.DateUtil;
import com.ixnetro.lot.helper.ToastUtils;
import com.ixnetro.lot.helper.PrefsStore;
import com.ixnetro.lot.helper.ValidationUtils;
import com.ixnetro.lot.model.PayWay2;
import com.ixnetro.lot.model.PayWayModel2;
import com.ixnetro.lot.model.RechargeBankModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RechargeBankFragment extends BaseFragment {
    private final int minNameLength = 2;
    private TextView bankNameText;
    private TextView rangeText;
    private TextView accountNameText;
    private TextView bankNumText;
    private TextView openNameText;
    private EditText amountInput;
    private EditText usernameInput;
    private LinearLayout copyNameLayout;
    private LinearLayout copyAccountLayout;
    private LinearLayout copyAddressLayout;
    private Button confirmButton;
    private RelativeLayout bankInfoLayout;
    private TextView noteText;
    private TextView userBankText;

    /**
     * Accounts from the intent model; selectedIndex and bankNames follow the same order as this
     * list.
     */
    private List<PayWay2> payWays = new ArrayList<>();
    private ArrayAdapter<String> bankAdapter;
    /**
     * Index of the checked item in the picker dialog, kept so reopening it shows the current
     * choice.
     */
    private int selectedIndex = 0;
    private String[] bankNames;
    private WebPopupDialog confirmDialog;
    private PayWay2 selectedPayWay;

    private String depositor;
    /**
     * Written only by the amount text watcher: the parsed number, or 0 when the field is empty or
     * begins with '-' or '.'.
     */
    private Float amount;
    private PayWayModel2 payWayModel;

    @Override
    protected View createView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_recharge_bank, null, false);
        bankInfoLayout = view.findViewById(R.id.rl_bank_info);
        bankNameText = view.findViewById(R.id.tv_bank_name);
        rangeText = view.findViewById(R.id.tv_range);
        accountNameText = view.findViewById(R.id.tv_account_name);
        bankNumText = view.findViewById(R.id.tv_bank_num);
        openNameText = view.findViewById(R.id.tv_bank__open_name);

        amountInput = view.findViewById(R.id.et_charge_amount);
        usernameInput = view.findViewById(R.id.et_username);
        confirmButton = view.findViewById(R.id.btn_confirm);
        copyNameLayout = view.findViewById(R.id.ll_copy_name);
        copyAccountLayout = view.findViewById(R.id.ll_copy_account);
        copyAddressLayout = view.findViewById(R.id.ll_copy_address);
        noteText = view.findViewById(R.id.tv_note);
        userBankText = view.findViewById(R.id.tv_userbank);
        bindListeners();
        return view;
    }

    @Override
    protected void loadData() {

    }

    private void bindListeners() {
        bankInfoLayout.setOnClickListener(v -> showPayWayPicker());
        // Checks run in order: amount present, amount within the account's inclusive min–max, name
        // present, name accepted by ValidationUtils; the first failure shows a toast and focuses
        // its field.
        confirmButton.setOnClickListener(v -> {
            if (TextUtils.isEmpty(amountInput.getText().toString().trim())) {
                ToastUtils.showToast(getContext(), "请输入充值金额");
                amountInput.requestFocus();
                return;
            } else if (!(amount >= selectedPayWay.minAmount && amount <= selectedPayWay.maxAmount)) {
                ToastUtils.showToast(getContext(), String.format(Locale.CHINA, "输入的充值金额在%.2f—%.2f之间哦", selectedPayWay.minAmount, selectedPayWay.maxAmount));
                amountInput.requestFocus();
                return;
            } else if (TextUtils.isEmpty(usernameInput.getText().toString().trim())) {
                ToastUtils.showToast(getContext(), "请输入银行户名");
                usernameInput.requestFocus();
                return;
            } else if (!ValidationUtils.isValidRealName(usernameInput.getText().toString().trim())) {
                ToastUtils.showToast(getContext(), "请输入2-15个汉字，可输入·");
                usernameInput.requestFocus();
                return;
            } else {
                // Stored in a field because submitRecharge and its success callback both read it.
                depositor = usernameInput.getText().toString().trim();
                submitRecharge();
            }
        });
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts any input with more than two decimals, e.g. "12.345" splits into "12" and
                // "345", so the text becomes the first indexOf(".")+3 characters, "12.34"; setText
                // fires this method again, which then parses 12.34.
                if (s != null && s.length() > 0 && s.charAt(0) != '-' && s.charAt(0) != '.') {
                    String money = s.toString();
                    if (money.contains(".")) {
                        String[] split = money.split("\\.");
                        if (split.length == 2 && split[1].length() > 2) {
                            // Returning here leaves amount unchanged, since the nested call from
                            // setText has already parsed the shortened text.
                            amountInput.setText(money.subSequence(0, money.indexOf(".") + 2 + 1));
                            amountInput.setSelection(amountInput.getText().toString().length());
                            return;
                        }
                    }
                    amount = Float.valueOf(s.toString());
                } else {
                    amount = 0f;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deletes a leading '-' or '.', which also fires the watcher again with the
                // remaining text.
                if (s != null && s.length() > 0 && (s.charAt(0) == '-' || s.charAt(0) == '.')) {
                    s.delete(0, 1);
                }
            }
        });
        // Each copy row copies the text currently shown for the selected account.
        copyNameLayout.setOnClickListener(v -> copyToClipboard(accountNameText.getText().toString().trim()));
        copyAccountLayout.setOnClickListener(v -> copyToClipboard(bankNumText.getText().toString().trim()));
        copyAddressLayout.setOnClickListener(v -> copyToClipboard(openNameText.getText().toString().trim()));
    }

    /**
     * Posts the chosen account id, depositor, current time, amount, and the model title as the
     * deposit type.
     */
    private void submitRecharge() {
        Map<String, Object> map = new HashMap<>();
        map.put("bankId", selectedPayWay.id);
        map.put("depositor", depositor);
        map.put("depositTime", DateUtil.getNowTime());
        map.put("amount", amount);
        map.put("depositType", payWayModel.title);
        LotteryApi.getInstance().loadRechargeBank(this, map, new BaseSubscriber<RechargeBankModel>(RechargeBankFragment.this) {
            @Override
            protected void onSuccess(long systemTime, RechargeBankModel model) {
                // Saves the submitted name and amount so updateBankInfo can fill them back in on
                // the next visit or account change.
                PrefsStore.saveString(getContext(), "BankName", depositor);
                PrefsStore.saveFloat(getContext(), "BankAmount", amount);
                showSuccessDialog();
                // Clearing the amount makes the text watcher reset amount to 0.
                amountInput.setText("");
                usernameInput.setText("");
                amountInput.requestFocus();
            }

            @Override
            protected void onError(int errCode, String msg) {
                ToastUtils.showToast(getActivity(), msg);
            }
        });
    }

    /**
     * Single-choice list over bankNames; choosing an item closes the dialog and shows that
     * account.
     */
    private void showPayWayPicker() {
        AlertDialog bankDialog = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(bankAdapter, selectedIndex, (dialog, which) -> {
                    dialog.dismiss();
                    selectedIndex = which;
                    updateBankInfo(selectedPayWay = payWays.get(which), which);
                }).create();
        bankDialog.show();
    }

    /**
     * The success dialog is kept in a field so its confirm button and onDestroy can dismiss and
     * release it.
     */
    private void showSuccessDialog() {
        confirmDialog = new WebPopupDialog(getActivity(), true);
        confirmDialog.setTitle("温馨提示")
                .setContent("订单提交成功,我们将在5分钟内为您添加额度!")
                .setConfirmText("确定").setButtonListener(new WebPopupDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                confirmDialog.release();
                confirmDialog = null;
            }

            @Override
            public void onCancel() {
            }
        });
        confirmDialog.show();
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager)
                getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the text on the system clipboard as plain text.
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showToast(getContext(), "已经复制到剪贴板");
    }

    /**
     * Needs the views from createView to exist, because updateBankInfo writes into them.
     */
    @Override
    protected void initData() {
        payWayModel = (PayWayModel2) getActivity().getIntent().getSerializableExtra("model");
        payWays = payWayModel.payways;
        bankNames = new String[payWays.size()];
        for (int i = 0; i < payWays.size(); i++) {
            bankNames[i] = payWays.get(i).receiveBank;
        }
        // Shows the first account by default, which needs the model to hold at least one account.
        updateBankInfo(selectedPayWay = payWays.get(0), 0);
        // Built after bankNames is filled, since the picker dialog reads from this adapter.
        bankAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, bankNames);
    }

    /**
     * Fills all account fields for the account at index; bankNames[index] must match the account
     * passed in.
     */
    private void updateBankInfo(PayWay2 info, int index) {
        // When the account gives no payer label, a generic account label and hint are shown.
        if (TextUtils.isEmpty(info.payerName)) {
            userBankText.setText("账号");
            usernameInput.setHint("请输入您的账号");
        } else {
            userBankText.setText(info.payerName);
            usernameInput.setHint("请输入您的" + info.payerName);
        }
        noteText.setText(info.text);
        bankNameText.setText(bankNames[index]);
        // Both ends use two decimals, e.g. 10 and 5000 give "10.00 - 5000.00元".
        DecimalFormat df = new DecimalFormat("0.00");
        rangeText.setText(df.format(info.minAmount) + " - " + df.format(info.maxAmount) + "元");
        accountNameText.setText(info.receiveName);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(accountNameText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Lets the account name shrink from 16 to 12 dip in 1 dip steps so long names fit.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(accountNameText, 12, 16, 1, TypedValue.COMPLEX_UNIT_DIP);
        bankNumText.setText(info.bankAccount);
        openNameText.setText(info.bankAddress);
        //回填上次提交成功时保存的银行户名和金额
        String name = PrefsStore.loadString(getContext(), "BankName", "");
        float loadAmount = PrefsStore.loadFloat(getContext(), "BankAmount", 0f);
        if (!TextUtils.isEmpty(name)) {
            usernameInput.setText(name);
        }

        // A saved amount of 0 is treated as none; otherwise the float's text, such as "100.0",
        // fills the field and the watcher parses it into amount.
        if (loadAmount != 0) {
            amountInput.setText(loadAmount + "");
        }
    }

    /**
     * Dismisses a dialog still showing and releases it so it doesn't outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog.release();
            confirmDialog = null;
        }
    }
}
