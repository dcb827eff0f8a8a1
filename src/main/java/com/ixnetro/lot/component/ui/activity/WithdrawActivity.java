/*
 * Handles withdrawing to a bank card. initView wires the inputs and two buttons, shows the cached
 * balance and starts three independent loads: bank card, bet amount and withdraw records.
 * showBankCard stores the card and shows either the bind form or the withdraw form. bindCard
 * submits card details and reloads the card. withdraw checks the amount against the cached
 * balance, submits it with the stored card's bankId, then refreshes the balance and records.
 */
package com.ixnetro.lot.component.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.model.UserModel;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.BankCardAdapter;
import com.ixnetro.lot.adapter.RecordWithdrawItemAdapter;
import com.ixnetro.lot.model.BankCardModel;
import com.ixnetro.lot.model.BetAmountModel;
import com.ixnetro.lot.model.RecordWithdrawModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 提款：未绑定银行卡时先绑定（complete_bankinfo.do），之后输入金额和交易密码提交（withdrawal.do），
 * 下方列出提款记录。
 */
@Route(path = "/wwc/withdraw")
public class WithdrawActivity extends BaseActivity {

    private View bindCardLayout, withdrawLayout;
    private EditText bankNameInput, bankAccountInput, bankAddressInput, payeeInput;
    private EditText amountInput, payPasswordInput;
    private TextView balanceText, betAmountText;
    private ListView cardList;
    private RecordWithdrawItemAdapter recordAdapter;
    /**
     * Replaced on each showBankCard call; withdraw sends its bankId.
     */
    private BankCardModel bankCard;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftTextClickListener(v -> finish());

        bindCardLayout = findViewById(R.id.ll_bind_card);
        withdrawLayout = findViewById(R.id.ll_withdraw);
        bankNameInput = findViewById(R.id.et_bank_name);
        bankAccountInput = findViewById(R.id.et_bank_account);
        bankAddressInput = findViewById(R.id.et_bank_address);
        payeeInput = findViewById(R.id.et_payee);
        amountInput = findViewById(R.id.et_withdraw_amount);
        payPasswordInput = findViewById(R.id.et_trade_pwd);
        balanceText = findViewById(R.id.tv_balance);
        betAmountText = findViewById(R.id.tv_bet_amount);
        cardList = findViewById(R.id.lv_bank_card);

        RecyclerView recordList = findViewById(R.id.rcv_withdraw_record);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new RecordWithdrawItemAdapter();
        recordList.setAdapter(recordAdapter);

        findViewById(R.id.btn_bind_card).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                bindCard();
            }
        });
        findViewById(R.id.btn_withdraw).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                withdraw();
            }
        });

        showBalance();
        loadBankCard();
        loadBetAmount();
        loadRecords();
    }

    private void showBalance() {
        // Reads the balance cached in UserManager, not from the server, with two decimals, so 12.5
        // shows 12.50.
        balanceText.setText(String.format(Locale.CHINA, "%.2f", UserManager.getInstance().getBalance()));
    }

    private void loadBankCard() {
        // Errors only toast, leaving both forms as the layout first shows them.
        LotteryApi.getInstance().loadBankCard(this, new BaseSubscriber<BankCardModel>(this) {
            @Override
            protected void onSuccess(long systemTime, BankCardModel card) {
                showBankCard(card);
            }

            @Override
            protected void onError(int code, String msg) {
                ToastUtils.showCenter(msg);
            }
        });
    }

    private void showBankCard(BankCardModel card) {
        bankCard = card;
        // A card counts as bound only with a non-empty account number; a null card or blank
        // account shows the bind form and hides the withdraw form.
        boolean bound = card != null && !TextUtils.isEmpty(card.bankAccount);
        bindCardLayout.setVisibility(bound ? View.GONE : View.VISIBLE);
        withdrawLayout.setVisibility(bound ? View.VISIBLE : View.GONE);
        if (bound) {
            // The single card is wrapped in a one-item list for BankCardAdapter.
            List<BankCardModel> cards = new ArrayList<>();
            cards.add(card);
            cardList.setAdapter(new BankCardAdapter(this, cards));
        }
    }

    private void loadBetAmount() {
        // No onError override here, so failures get only BaseSubscriber's own handling and the
        // text stays as laid out.
        LotteryApi.getInstance().loadBetAmount(this, new BaseSubscriber<BetAmountModel>() {
            @Override
            protected void onSuccess(long systemTime, BetAmountModel model) {
                if (model != null) {
                    // The string resource takes the needed bet amount first and the current amount
                    // second.
                    betAmountText.setText(String.format(Locale.CHINA, getString(R.string.withdraw_bet_amount),
                            model.betNumNeed, model.betNumCurrent));
                }
            }
        });
    }

    private void loadRecords() {
        Map<String, Object> params = new HashMap<>(2);
        // Only the first page of 20 records is requested.
        params.put("page", 1);
        params.put("rows", 20);
        LotteryApi.getInstance().loadWithdrawRecords(this, params, new BaseSubscriber<List<RecordWithdrawModel>>() {
            @Override
            protected void onSuccess(long systemTime, List<RecordWithdrawModel> records) {
                // Replaces the list, so each reload after a withdrawal shows the fresh first page.
                recordAdapter.setNewData(records);
            }
        });
    }

    private void bindCard() {
        String bankName = bankNameInput.getText().toString().trim();
        String bankAccount = bankAccountInput.getText().toString().trim();
        String bankAddress = bankAddressInput.getText().toString().trim();
        String payee = payeeInput.getText().toString().trim();
        if (TextUtils.isEmpty(bankName)) {
            ToastUtils.showCenter("请输入开户银行");
            return;
        } else if (!bankAccount.matches("^\\d{10,19}$")) {
            ToastUtils.showCenter("请输入正确的银行卡号");
            return;
        } else if (TextUtils.isEmpty(payee)) {
            ToastUtils.showCenter("请输入持卡人姓名");
            return;
        }
        Map<String, Object> params = new HashMap<>(4);
        params.put("receivingBank", bankName);
        params.put("bankAccount", bankAccount);
        params.put("bankAddress", bankAddress);
        params.put("payee", payee);
        LotteryApi.getInstance().completeBankInfo(this, params, new BaseSubscriber<Object>(this) {
            @Override
            protected void onSuccess(long systemTime, Object o) {
                ToastUtils.showCenter("银行卡绑定成功");
                // Reloading the card from the server switches the page to the withdraw form once
                // the reply carries an account.
                loadBankCard();
            }

            @Override
            protected void onError(int code, String msg) {
                ToastUtils.showCenter(msg);
            }
        });
    }

    private void withdraw() {
        String amountText = amountInput.getText().toString().trim();
        String payPassword = payPasswordInput.getText().toString().trim();
        double amount;
        try {
            // Empty or unparseable text becomes 0 and fails the amount check: abc and 0 both ask
            // for an amount, while 50 against a cached balance of 30 is refused as insufficient.
            amount = TextUtils.isEmpty(amountText) ? 0 : Double.parseDouble(amountText);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            ToastUtils.showCenter("请输入提款金额");
            return;
        } else if (amount > UserManager.getInstance().getBalance()) {
            ToastUtils.showCenter("余额不足");
            return;
        } else if (TextUtils.isEmpty(payPassword)) {
            ToastUtils.showCenter("请输入交易密码");
            return;
        }
        Map<String, Object> params = new HashMap<>(3);
        // The amount goes as a double, e.g. 100.5; bankId comes from the card stored by the last
        // showBankCard.
        params.put("amount", amount);
        params.put("payPassword", payPassword);
        params.put("bankId", bankCard.bankId);
        // submitWithdrawal is the facade's call of withdrawal.do.
        LotteryApi.getInstance().submitWithdrawal(this, params, new BaseSubscriber<Object>(this) {
            @Override
            protected void onSuccess(long systemTime, Object o) {
                ToastUtils.showCenter("提款申请已提交");
                // After success both inputs are cleared, then the balance and the records are
                // reloaded.
                amountInput.setText("");
                payPasswordInput.setText("");
                refreshBalance();
                loadRecords();
            }

            @Override
            protected void onError(int code, String msg) {
                ToastUtils.showCenter(msg);
            }
        });
    }

    private void refreshBalance() {
        // Fetches the profile to refresh the cached user, then redraws the balance from it; on
        // failure the old balance stays shown.
        LotteryApi.getInstance().fetchUserProfile()
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<UserModel>() {
                    @Override
                    protected void onSuccess(long systemTime, UserModel userModel) {
                        UserManager.getInstance().setUserModel(userModel);
                        showBalance();
                    }
                });
    }
}
