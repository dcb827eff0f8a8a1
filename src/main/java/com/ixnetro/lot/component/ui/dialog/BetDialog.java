/*
 * Builds and runs a bet-entry dialog. The Builder inflates the layout, binds views and listeners,
 * and offers chainable setters for balance, odds, count, amount and bonus, used after construction
 * and before build(). Typing an amount or tapping a preset rewrites the field, and AmountWatcher
 * then recomputes amount, total money and bonus from the shared amount, countView, odds and
 * unitIndex state. Confirming posts a delayed dismissal that reports odds, a unit-scaled price and
 * the rebate to BetCallback, while quick bet dismisses at once and reports through onQuickBet.
 */
package com.ixnetro.lot.component.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.example.chatinput.util.InputMethodUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.lot.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BetDialog extends Dialog {
    public BetDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Owns the dialog and all its views; amount, count and odds live here and are read by the
     * click listener, the text watcher and the delayed runnables.
     */
    public static final class Builder {
        private EditText moneyInput;
        private TextView accountView, oddsView, countView, moneyView, bonusView, cancelView, okView, quickBetView;
        private Activity activity;
        private View contentView;
        private double odds, rebate;
        private BetDialog dialog;
        private ClickListener clickListener;
        private List<TextView> rmbButtons;
        private List<Integer> amounts;
        /**
         * Whole number of units entered; the watcher overwrites it on every text change and sets
         * it to 0 when the field is emptied.
         */
        private long amount = 2;
        private double count;
        private LinearLayout shareContainer;
        private Switch quickSwitch;
        private BetCallback callback;
        private boolean showDetail = false;
        private double initialOdds;//初始赔率
        private double initialBonus;

        /**
         * The no-arg constructor ties this handler to the Looper of the thread that builds the
         * Builder, so the delayed dismiss runnables run there.
         */
        private Handler handler = new Handler();

        /**
         * Money and bonus are scaled by 10^-unitIndex, so 0 keeps the value, 1 divides by 10 and 2
         * divides by 100.
         */
        private int unitIndex = 0; // 0-元 1-角 2-分


        /**
         * Order matters: the content view is inflated and attached before bindViews looks views up
         * in it, and bindListeners runs last because it needs the bound views and the filled
         * rmbButtons list. The raw odds and bonus go to initialOdds and initialBonus, while odds
         * holds the rounded copy.
         */
        @SuppressLint("WrongConstant")
        public Builder(Activity activity, float odds, float bonus, boolean showDetail) {
            this.activity = activity;
            this.initialOdds = odds;
            this.initialBonus = bonus;
            this.showDetail = showDetail;
            // The float is widened to double and rounded half-up to five places, e.g. 1.9876549
            // becomes 1.98765.
            this.odds = BigDecimal.valueOf(odds).setScale(5, RoundingMode.HALF_UP).doubleValue();
            this.rebate = 0.0;
            clickListener = new ClickListener();
            rmbButtons = new ArrayList<>();
            amounts = new ArrayList<>();

            dialog = new BetDialog(activity, R.style.dialog);
            dialog.setOwnerActivity(activity);
            contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bet, null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bindViews();
            bindListeners();
        }

        @SuppressLint("WrongConstant")
        private void bindViews() {
            moneyInput = contentView.findViewById(R.id.et_money);
            accountView = contentView.findViewById(R.id.tv_account);
            oddsView = contentView.findViewById(R.id.tv_bet_odds);
            countView = contentView.findViewById(R.id.tv_bet_count);
            moneyView = contentView.findViewById(R.id.tv_bet_money);
            bonusView = contentView.findViewById(R.id.tv_bet_bonus);
            quickSwitch = contentView.findViewById(R.id.switch_quick_bet);
            shareContainer = contentView.findViewById(R.id.container_share);
            quickBetView = contentView.findViewById(R.id.tv_quick_bet);
            quickBetView.setOnClickListener(clickListener);

            rmbButtons.add(contentView.findViewById(R.id.tv_rmb_10));
            rmbButtons.add(contentView.findViewById(R.id.tv_rmb_100));
            rmbButtons.add(contentView.findViewById(R.id.tv_rmb_1000));
            rmbButtons.add(contentView.findViewById(R.id.tv_rmb_5000));
            rmbButtons.add(contentView.findViewById(R.id.tv_rmb_10000));
            rmbButtons.add(contentView.findViewById(R.id.tv_rmb_50000));
            cancelView = contentView.findViewById(R.id.tv_bet_cancel);
            okView = contentView.findViewById(R.id.tv_bet_ok);
            // Values must stay in the same order as the buttons added above, since ClickListener
            // maps each button id to an index into this list.
            amounts.add(10);
            amounts.add(100);
            amounts.add(1000);
            amounts.add(5000);
            amounts.add(10000);
            amounts.add(50000);

            if (initialBonus != 0) {
            }
        }

        private void bindListeners() {
            for (TextView button : rmbButtons) {
                button.setOnClickListener(clickListener);
            }
            cancelView.setOnClickListener(clickListener);
            okView.setOnClickListener(clickListener);
            moneyInput.addTextChangedListener(new AmountWatcher());
        }

        public Builder setAccountBalance(float money) {
            accountView.setText(Html.fromHtml(String.format(activity.getString(R.string.account_balance), money)));
            return this;
        }

        /**
         * Keeps odds rounded half-up to five places for later math but displays them truncated to
         * three, e.g. 1.9876549 is stored as 1.98765 and shown as 1.987; with showDetail the
         * truncated half value is appended, giving 1.987/0.993.
         */
        public Builder setOdds(double odds) {
            this.odds = BigDecimal.valueOf(odds).setScale(5, RoundingMode.HALF_UP).doubleValue();
            oddsView.setText("赔率：" + BigDecimal.valueOf(this.odds).setScale(3, RoundingMode.DOWN).toPlainString());
            if (showDetail) {
                String oddsText = BigDecimal.valueOf(this.odds).setScale(3, RoundingMode.DOWN).toPlainString()
                        + "/" + BigDecimal.valueOf(this.odds / 2).setScale(3, RoundingMode.DOWN).toPlainString();
                oddsView.setText("赔率：" + oddsText);
            }
            return this;
        }

        public Builder setQuickBetVisible(boolean visible) {
            quickBetView.setVisibility(visible ? View.VISIBLE : View.GONE);
            shareContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        public Builder formatAmount(double value) {
            String result = "";
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(2);
            result = numberFormat.format(value);
            Float.valueOf(result);
            return this;
        }

        /**
         * 设置注单数量
         */
        public Builder setCount(int count) {
            // countView must end up holding an integer, because AmountWatcher parses its text with
            // Integer.parseInt whenever the amount field changes.
            this.count = count;
            this.countView.setText(String.valueOf(count));
            return this;
        }

        /**
         * Integer division by 100 keeps the whole part, e.g. 250 becomes 2, matching the ×100
         * applied to the price at unitIndex 0; setting the text fires AmountWatcher, which
         * reparses amount and refreshes the totals, and the cursor moves to the end.
         */
        public Builder setAmount(long amount) {
            this.amount = amount / 100;
            this.moneyInput.setText(String.valueOf(this.amount));
            this.moneyInput.setSelection(this.moneyInput.getText().length());
            return this;
        }

        private void selectAmount(int index) {
            this.moneyInput.setText(String.valueOf(amounts.get(index)));
            this.moneyInput.setSelection(this.moneyInput.getText().length());
        }

        /**
         * The single-value text is written first; with showDetail it is replaced by bet_bonus_yy
         * holding bonus and half bonus at three decimals, e.g. 19.87 gives 19.870/9.935.
         */
        public Builder setBonus(double bonus) {
            bonusView.setText(Html.fromHtml(String.format(activity.getString(R.string.bet_bonus_y), bonus)));
            if (showDetail) {
                String bonusText = String.format(Locale.CHINA, "%.3f", bonus) + "/" + String.format(Locale.CHINA, "%.3f", bonus / 2);
                String format = activity.getString(R.string.bet_bonus_yy);
                bonusView.setText(Html.fromHtml(String.format(Locale.CHINA, format, bonusText)));
            }
            return this;
        }

        /**
         * 下注按钮点击回调
         */
        public Builder setCallback(BetCallback betCallback) {
            this.callback = betCallback;
            return this;
        }

        /**
         * The dialog ignores back presses and outside touches, so it closes only through cancel,
         * ok or quick bet; the instance returned is the one made in the constructor.
         */
        public BetDialog build() {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * The keyboard is hidden at once while dismissal waits 500 ms; after dismissing, every
         * other callback still queued on the handler is dropped.
         */
        private void dismissWithDelay() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    Builder.this.handler.removeCallbacksAndMessages(null);
                }
            }, 500);

            hideKeyboard();
        }

        /**
         * toggleSoftInput flips the keyboard's state, so it is called only when InputMethodUtils
         * reports the keyboard visible; called otherwise it would open it.
         */
        private void hideKeyboard() {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (InputMethodUtils.isSoftInputVisible(activity)) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }

        /**
         * Money scales by the index argument and bonus by unitIndex, using full odds rather than
         * the watcher's three-place truncation; e.g. amount 10, count 3, odds 1.98765, index 1 and
         * unitIndex 0 give money 3.00 and bonus 19.8765.
         */
        private void updateTotals(int index) {
            double moneyValue = amount * count * Math.pow(10, -index);
            moneyView.setText(String.format(Locale.CHINA, "%.2f", moneyValue).concat(activity.getString(R.string.rmb_y)));
            double bonusValue = amount * odds * Math.pow(10, -unitIndex);
            bonusView.setText(Html.fromHtml(String.format(activity.getString(R.string.bet_bonus_y), bonusValue)));
            if (showDetail) {
                String format = activity.getString(R.string.bet_bonus_yy);
                String bonusText = String.format(Locale.CHINA, "%.3f", bonusValue) + "/" + String.format(Locale.CHINA, "%.3f", bonusValue / 2);
                bonusView.setText(Html.fromHtml(String.format(Locale.CHINA, format, bonusText)));
            }
        }

        private final class ClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_rmb_10:
                        selectAmount(0);
                        break;
                    case R.id.tv_rmb_100:
                        selectAmount(1);
                        break;
                    case R.id.tv_rmb_1000:
                        selectAmount(2);
                        break;
                    case R.id.tv_rmb_5000:
                        selectAmount(3);
                        break;
                    case R.id.tv_rmb_10000:
                        selectAmount(4);
                        break;
                    case R.id.tv_rmb_50000:
                        selectAmount(5);
                        break;
                    case R.id.tv_bet_cancel:
                        dismissWithDelay();
                        break;
                    case R.id.tv_yu:
                        updateTotals(0);
                        break;
                    case R.id.tv_ji:
                        updateTotals(1);
                        break;
                    case R.id.tv_fe:
                        updateTotals(2);
                        break;
                    case R.id.tv_bet_ok:
                        // An empty field shows a toast and leaves the dialog open; otherwise
                        // dismissal and onBet run together 500 ms later, and the keyboard is
                        // hidden right away.
                        if (TextUtils.isEmpty(moneyInput.getText())) {
                            ToastUtils.showCenter("请输入下注金额!");
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    if (callback != null) {
                                        // Converts amount to the smallest unit: ×100 at unitIndex
                                        // 0, ×10 at 1, ×1 at 2, so 10 entered at unitIndex 0 is
                                        // reported as 1000.
                                        long price = (unitIndex == 0) ? amount * 100 : ((unitIndex == 1) ? amount * 10 : amount);
                                        callback.onBet((float) odds, price, (float) rebate);
                                    }
                                    Builder.this.handler.removeCallbacksAndMessages(null);
                                }
                            }, 500);
                            hideKeyboard();
                        }
                        break;
                    // Drops any delayed dismissal still pending, dismisses at once and reports the
                    // switch state as secondBet, using the same price rule as ok.
                    case R.id.tv_quick_bet:
                        if (TextUtils.isEmpty(moneyInput.getText())) {
                            ToastUtils.showCenter("请输入下注金额!");
                        } else {
                            handler.removeCallbacksAndMessages(null);
                            dialog.dismiss();
                            if (callback != null) {
                                long price = (unitIndex == 0) ? amount * 100 : ((unitIndex == 1) ? amount * 10 : amount);
                                callback.onQuickBet(quickSwitch.isChecked(), (float) odds, price, (float) rebate);
                            }
                        }
                        break;
                }
            }
        }

        private final class AmountWatcher implements TextWatcher {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String text = s.toString();
                // An emptied field resets amount to 0 and shows 0.00 money and a zero bonus.
                if (TextUtils.isEmpty(text)) {
                    moneyView.setText("0.00".concat(activity.getString(R.string.rmb_y)));
                    amount = 0L;
                    setBonus(0.0);
                } else {
                    // Both the text and countView's text must parse as int or Integer.parseInt
                    // throws; e.g. amount 10 with count 3 gives 30.00 at unitIndex 0 and 3.00 at
                    // unitIndex 1.
                    amount = Integer.parseInt(text);
                    double bonusAuto;
                    double moneyValue = amount * Integer.parseInt(countView.getText().toString());
                    if (unitIndex == 1) {
                        moneyValue /= 10;
                    } else if (unitIndex == 2) {
                        moneyValue /= 100;
                    }
                    moneyView.setText(String.format("%.2f".concat(activity.getString(R.string.rmb_y)), moneyValue));
                    // Odds are truncated to three places before multiplying, so odds 1.98765 and
                    // amount 10 give 10 × 1.987 = 19.87, then scaled by unitIndex.
                    bonusAuto = amount * BigDecimal.valueOf(odds).setScale(3, RoundingMode.DOWN).doubleValue() * Math.pow(10, -unitIndex);
                    setBonus(bonusAuto);
                }
            }

            /**
             * Strips one leading zero per pass; the deletion fires the watcher again, so "007"
             * ends as "7", and a lone "0" becomes empty, which resets amount to 0.
             */
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0 && s.charAt(0) == '0') {
                    s.delete(0, 1);
                }
            }
        }
    }

    /**
     * amount is the price already scaled to the smallest unit, and rebate is the builder's rebate
     * field; secondBet carries the quick-bet switch's checked state.
     */
    public interface BetCallback {
        void onBet(float odds, long amount, float rebate);

        void onQuickBet(boolean secondBet, float odds, long amount, float rebate);
    }

}
