/*
 * Confirms a match bet before it is placed. Bet count, amount, multiple, type, pass modes and the
 * chosen matches arrive as intent extras and are shown at once. Both onStart and the balance
 * refresh go through updateBalance, which works out how much money is still missing and relabels
 * the confirm button. Pressing confirm either leads to recharge or builds a BetReq from the extras
 * and submits it, opening the order detail screen on success.
 */
package com.ixnetro.match.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixnetro.base.model.UserModel;
import com.ixnetro.base.provider.BalanceProvider;
import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.match.R;
import com.ixnetro.match.betholder.BetItemPlaceholder;
import com.ixnetro.match.model.MatchBetItem;
import com.ixnetro.match.model.OddsItem;
import com.ixnetro.match.model.PassMode;
import com.ixnetro.match.net.FootballService;
import com.ixnetro.match.net.protocol.BetReq;
import com.ixnetro.base.http2.BaseSubscriber;
import timber.log.Timber;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class PurchaseActivity extends BaseActivity {

    /**
     * Used by loadBalance to ask the server for the current balance.
     */
    BalanceProvider balanceProvider;

    private TextView balanceText;
    private FrameLayout stillNeedLayout;
    private TextView stillNeedText;
    private Button confirmButton;

    /**
     * The amount still missing, equal to totalMoney minus the balance; a positive value means the
     * balance is short. updateBalance sets it and the confirm click reads it.
     */
    private double stillNeed;
    /**
     * A whole-number total, shown as "￥%d" and compared against the balance.
     */
    private int totalMoney;


    private List<MatchBetItem> selectedMatches;
    private List<PassMode> passModes;
    private int betMultiple;
    private String betType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_purchase;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);

        TitleBarView titleBar = findViewById(R.id.title_bar);
        TextView matchKind = findViewById(R.id.tv_match_kind);
        TextView tvGameType = findViewById(R.id.tv_bet_type);
        TextView betInfo = findViewById(R.id.tv_bet_info);
        TextView shouldPay = findViewById(R.id.tv_should_pay);
        balanceText = findViewById(R.id.tv_balance);
        stillNeedLayout = findViewById(R.id.fl_still_need);
        stillNeedText = findViewById(R.id.tv_still_need);
        confirmButton = findViewById(R.id.btn_confirm);

        Intent intent = getIntent();
        // Missing extras fall back to lottery id 100001, a count and total of 0, and a multiple of
        // 5.
        int lotteryId = intent.getIntExtra("key_lottery_id", 100001);
        int betCount = intent.getIntExtra("bet_count", 0);
        totalMoney = intent.getIntExtra("total_money", 0);
        betMultiple = intent.getIntExtra("bet_multiple", 5);
        betType = intent.getStringExtra("bet_type");
        passModes = (List<PassMode>) intent.getSerializableExtra("pass_mode");
        selectedMatches = (List<MatchBetItem>) intent.getSerializableExtra("selected_matches");

        StringBuilder passModeString = new StringBuilder();
        // Joins the mode names with commas, so modes named A and B give "A,B". There is no
        // trailing comma because the separator is added only when another item follows.
        for (Iterator<PassMode> iterator = passModes.iterator(); iterator.hasNext();) {
            PassMode item = iterator.next();
            passModeString.append(item.getModeName());
            if (iterator.hasNext()) {
                passModeString.append(",");
            }
        }

        // Any id other than 100001 gets the second label.
        matchKind.setText(lotteryId == 100001 ? "竞彩足球" : "竞彩篮球");
        tvGameType.setText(betType);
        betInfo.setText(String.format(Locale.CHINA, "%d注%d倍 %s", betCount, betMultiple, passModeString.toString()));
        shouldPay.setText(String.format(Locale.CHINA, "￥%d", totalMoney));

        titleBar.setOnLeftTextClickListener(v -> onBackPressed());

        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                // If the balance is short, a visitor sees only an insufficient-balance toast,
                // while a logged-in user is routed to recharge; otherwise the bet is placed.
                // onStart has already set stillNeed from the cached user before the screen takes
                // input.
                if (stillNeed > 0) {
                    if (UserManager.getInstance().isVisitor()) {
                        ToastUtils.show("余额不足!");
                    } else {
                        ARouter.getInstance().build("/wwc/recharge").navigation();
                    }
                } else {
                    placeBet();
                }
            }
        });

        // Asks for a fresh balance; its result overwrites what onStart showed from the cached
        // user.
        loadBalance();
    }

    private void loadBalance() {
        balanceProvider.refreshBalance(this, new BaseSubscriber<UserModel>() {
            @Override
            protected void onSuccess(long systemTime, UserModel userModel) {
                Timber.d("onSuccess: " + userModel);
                // Caches the fresh user model so later onStart calls show this balance.
                UserManager.getInstance().setUserModel(userModel);
                updateBalance(userModel.balance);
            }
        });
    }

    private void placeBet() {
        BetReq betReq = new BetReq();
        // Multiple × 2 × 100, so a multiple of 5 gives 1000; MatchOrderDetailActivity divides this
        // by 200 to show the multiple.
        betReq.setUnitFee(betMultiple * 2 * 100);
        betReq.setMethodName(betType);

        List<String> passMode = new ArrayList<>();
        for (PassMode item : passModes) {
            // The request carries each mode's key, not the display name shown on screen.
            passMode.add(item.getKey());
        }

        betReq.setPassMode(passMode);
        List<BetReq.Match> matches = new ArrayList<>();
        for (MatchBetItem selectMatch : selectedMatches) {
            BetReq.Match match = new BetReq.Match();
            match.setCourage(selectMatch.isDan());
            match.setKey(selectMatch.key);

            StringBuilder method = new StringBuilder();
            // Each selected option becomes "betKey_odds", and the options are joined by commas,
            // such as "k1_1.85,k2_3.20". Their order follows the set's iteration order.
            Set<OddsItem> odds = selectMatch.getSelectedOdds();
            for (Iterator<OddsItem> iterator = odds.iterator(); iterator.hasNext();) {
                OddsItem item = iterator.next();
                method.append(item.mOption.getBetKey()).append("_").append(item.getOdds());
                if (iterator.hasNext()) {
                    method.append(",");
                }
            }

            match.setMethod(method.toString());
            matches.add(match);
        }

        betReq.setMethods(matches);

        FootballService.getInstance().placeBet(this, betReq, new BaseSubscriber<String>(this) {
            @Override
            protected void onSuccess(long systemTime, String orderId) {
                // The detail screen loads the order by this id. This screen finishes so that back
                // skips it, and then a BetItemPlaceholder event is posted to EventBus subscribers.
                Intent intent = new Intent(PurchaseActivity.this, MatchOrderDetailActivity.class);
                intent.putExtra("order_id", orderId);
                startActivity(intent);
                finish();
                EventBus.getDefault().post(new BetItemPlaceholder());
            }

            @Override
            protected void onError(int errCode, String errMsg) {
                ToastUtils.show(errMsg);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        UserModel userModel = UserManager.getInstance().getUserModel();
        // With no cached user the session is treated as gone: a toast, navigation to login, then
        // logout. This screen itself is not finished.
        if (userModel == null) {
            ToastUtils.show("账号已失效，请重新登录");
            ARouter.getInstance().build("/wwc/login").navigation();
            UserManager.getInstance().logout();
        } else {
            updateBalance(userModel.balance);
        }
    }

    private void updateBalance(double balance) {
        // BigDecimal avoids scientific notation: 3.5 prints as ￥3.5 and 100.0 as ￥100.0.
        balanceText.setText(String.format("￥%s", BigDecimal.valueOf(balance).toPlainString()));

        // A total of 10 with a balance of 3.5 gives 6.5, shown as ￥-6.50 on the row and on the
        // recharge button. A balance of 12 gives -2, which hides the row and restores the confirm
        // label.
        stillNeed = (double)totalMoney - balance;
        if (stillNeed > 0) {
            stillNeedLayout.setVisibility(View.VISIBLE);
            stillNeedText.setText(String.format(Locale.CHINA, "￥-%.2f", stillNeed));
            confirmButton.setText(String.format(Locale.CHINA, "去充值￥-%.2f", stillNeed));
        } else {
            stillNeedLayout.setVisibility(View.GONE);
            confirmButton.setText("确认预约");
        }
    }
}
