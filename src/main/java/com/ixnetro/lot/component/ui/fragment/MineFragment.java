/*
 * Shows the "mine" tab: a header with the user's avatar, nickname, role, balance, level progress
 * and latest withdrawal amount, above a three-column grid of square items. The header is filled at
 * once from the user model cached in UserManager, then refreshed from the profile request, which
 * stores the new model back before redrawing. The square grid comes from the network and falls
 * back to a bundled asset list when that request fails. A withdrawal-list request updates the
 * latest-withdrawal label. Header actions open their screens only when logged in; otherwise they
 * open the login screen for result with request code 2.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.model.ChatAccountModel;
import com.ixnetro.base.model.UserModel;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.LoadingDialog;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.SquareAdapter;
import com.ixnetro.lot.component.ui.activity.LoginActivity2;
import com.ixnetro.lot.component.ui.activity.MainActivity;
import com.ixnetro.lot.component.ui.activity.PersonInfoActivity;
import com.ixnetro.lot.component.ui.activity.RechargeIndexActivity2;
import com.ixnetro.lot.component.ui.activity.SettingActivity;
import com.ixnetro.lot.component.ui.activity.WithdrawActivity;
import com.ixnetro.lot.helper.AssetUtils;
import com.ixnetro.lot.helper.JsonParser;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.model.RecordWithdrawModel;
import com.ixnetro.lot.model.SquareItemModel;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.ixnetro.lot.sort.PositionComparator;
import com.ixnetro.lot.view.CustomNumProgressBar;
import com.google.gson.reflect.TypeToken;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MineFragment extends BaseFragment {

    private ImageView imvHeaderPhoto;
    private TextView tvHeaderNick;
    private TextView tvHeaderAgent;
    private TextView tvHeaderBalance;
    private CustomNumProgressBar hpbLevel;
    private TextView tvLevelNow;
    private TextView tvLevelNext;
    private TextView tvLatestWithdraw;
    private SquareAdapter squareAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ownv33;
    }

    @Override
    protected void initView(View rootView) {
        // The header is inflated with rootView as parent only for layout params (attach is false),
        // because the adapter adds it as a header row of the grid below.
        final View ownHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.own_header, (ViewGroup) rootView, false);
        imvHeaderPhoto = ownHeaderView.findViewById(R.id.imv_header_photo);
        tvHeaderNick = ownHeaderView.findViewById(R.id.tv_header_nick);
        tvHeaderAgent = ownHeaderView.findViewById(R.id.tv_header_agent);
        tvHeaderBalance = ownHeaderView.findViewById(R.id.tv_header_balance);
        tvLevelNow = ownHeaderView.findViewById(R.id.tv_level_now);
        tvLevelNext = ownHeaderView.findViewById(R.id.tv_level_next);
        hpbLevel = ownHeaderView.findViewById(R.id.hpb_level);
        tvLatestWithdraw = ownHeaderView.findViewById(R.id.tv_latest_withdraw);
        squareAdapter = new SquareAdapter(null);
        // The adapter's action opens login with the same request code 2 that navigateIfLoggedIn
        // uses, so both paths return through the same result code.
        squareAdapter.setOnActionListener(() -> startActivityForResult(new Intent(getContext(), LoginActivity2.class), 2));
        RecyclerView reels = rootView.findViewById(R.id.rcv_carousel);
        reels.setLayoutManager(new GridLayoutManager(getContext(), 3));
        reels.setHasFixedSize(true);
        reels.setNestedScrollingEnabled(false);
        reels.setAdapter(squareAdapter);
        squareAdapter.addHeaderView(ownHeaderView);
        // Each header action goes through navigateIfLoggedIn, and the debounced listener keeps a
        // quick double tap from opening a screen twice.
        imvHeaderPhoto.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                navigateIfLoggedIn(new Intent(mActivity, PersonInfoActivity.class));
            }
        });
        ownHeaderView.findViewById(R.id.imv_recharge_flag).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                navigateIfLoggedIn(new Intent(mActivity, RechargeIndexActivity2.class));
            }
        });
        ownHeaderView.findViewById(R.id.tv_recharge).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                navigateIfLoggedIn(new Intent(mActivity, RechargeIndexActivity2.class));
            }
        });
        ownHeaderView.findViewById(R.id.imv_withdraw_flag).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                navigateIfLoggedIn(new Intent(mActivity, WithdrawActivity.class));
            }
        });
        ownHeaderView.findViewById(R.id.tv_withdraw).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                navigateIfLoggedIn(new Intent(mActivity, WithdrawActivity.class));
            }
        });
        ownHeaderView.findViewById(R.id.imv_header_set).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                navigateIfLoggedIn(new Intent(mActivity, SettingActivity.class));
            }
        });
        // The reload area spins the refresh icon one full turn at a constant speed over 1200 ms
        // while the profile request runs; the spin is not tied to when the request finishes.
        ownHeaderView.findViewById(R.id.container_balance_reload).setOnClickListener(v -> {
            ObjectAnimator flushAnimator = ObjectAnimator.ofFloat(ownHeaderView.findViewById(R.id.imv_balance_refresh), "rotation", 0f, 360f);
            flushAnimator.setInterpolator(new LinearInterpolator(getContext(), null));
            flushAnimator.setDuration(1200L).start();
            refreshUserInfo();
        });
        // The first draw uses whatever model UserManager already holds, so the header shows cached
        // values before any request returns.
        UserModel userModel = UserManager.getInstance().getUserModel();
        updateUserInfo(userModel);
    }

    /**
     * When logged in this starts the given screen from the host activity; otherwise the intent is
     * dropped and the login screen is opened for result instead.
     */
    private void navigateIfLoggedIn(Intent intent) {
        if (UserManager.getInstance().isLogin()) {
            mActivity.startActivity(intent);
        } else {
            // Before going to login, tags are set on the four header views nickname, balance, role
            // and latest withdrawal.
            tvHeaderNick.setTag("11");
            tvHeaderBalance.setTag("22");
            tvHeaderAgent.setTag("33");
            tvLatestWithdraw.setTag("44");
            Intent loginIntent = new Intent(getContext(), LoginActivity2.class);
            startActivityForResult(loginIntent, 2);
        }
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        loadHomeData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.logDebug("OwnFragment setUserVisibleHint...");
        // Reloads only when the page becomes visible and the base class's firstLoad flag is set; a
        // hint of false never triggers a request.
        if (isVisibleToUser && firstLoad) {
            LogUtils.logDebug("OwnFragment setUserVisibleHint true...");
            refreshUserInfo();
            loadHomeData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any loading dialog left from before the pause is closed first, so a request cut off by
        // the lifecycle binding cannot leave it on screen.
        hideLoading();
        // While logged in, every resume refreshes the profile and reloads the grid and withdrawal
        // data, which includes returning from the screens opened in the header.
        if (UserManager.getInstance().isLogin()) {
            refreshUserInfo();
            loadHomeData();
        } else {
            if (getUserVisibleHint() && mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).selectTab(0); /// 游客状态下，再次点击进入“我的”，自动返回“首页”
            }
        }
    }

    // Dismisses an open dialog; otherwise builds and shows a new one
    @Override
    public void showLoading(String message) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        else {
            loadingDialog = new LoadingDialog.Builder(getContext());
            loadingDialog.setMessage(message);
            loadingDialog.create(true, false).show();
        }
    }

    private void loadHomeData() {
        // The dialog is shown before the square request, and both the success and the error
        // callback hide it.
        showLoading(getString(R.string.loading_show));
        LotteryApi.getInstance()
                .fetchSquareItems()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .compose(bindLifecycle())
                .compose(RxSchedulers.ioMainFlowable())
                .subscribe(new BaseSubscriber<List<SquareItemModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<SquareItemModel> squares) {
                        hideLoading();
                        squareAdapter.setNewData(squares);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        hideLoading();
                        // On failure the grid is filled from the bundled asset list, so it is not
                        // left empty.
                        loadLocalSquares();
                    }
                });
        // This request runs alongside the square request and does not touch the loading dialog.
        LotteryApi.getInstance()
                .fetchWithdrawList()
                .compose(RxSchedulers.ioMainFlowable()).compose(bindLifecycle())
                .subscribe(new BaseSubscriber<List<RecordWithdrawModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<RecordWithdrawModel> recordWithdrawModels) {
                        // Only the first record with status 2 is used: its amount is stored in
                        // UserManager and shown. If no record has that status, or the list is
                        // empty, the label is left as it was.
                        for (RecordWithdrawModel recordWithdrawModel : recordWithdrawModels) {
                            if (recordWithdrawModel.status == 2) {
                                UserManager.getInstance().setAmount(recordWithdrawModel.amount);
                                updateBalance();
                                break;
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        // On error the label is drawn from the amount already stored in
                        // UserManager.
                        updateBalance();
                    }
                });
    }

    private void updateBalance() {
        // Uses the default half-even rounding, so a stored 3.456 is shown as "¥  3.46".
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        String latestAmount = decimalFormat.format(UserManager.getInstance().getAmount());
        tvLatestWithdraw.setText("¥  ".concat(latestAmount));
    }

    // 刷新余额、会员等级、头像等用户信息
    private void refreshUserInfo() {
        // Debounce holds the profile for 500 ms and drops it if a newer one arrives first.
        LotteryApi.getInstance()
                .fetchUserProfile()
                .debounce(500L, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<UserModel>() {

                    @Override
                    protected void onSuccess(long systemTime, UserModel userModel) {
                        // The model is stored before the redraw because updateUserInfo reads
                        // progress from the stored model, not from its argument.
                        UserManager.getInstance().setUserModel(userModel);
                        updateUserInfo(userModel);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // On error the message is shown as a centred toast and the header is
                        // redrawn from the cached model.
                        ToastUtils.showCenter(msg);
                        updateUserInfo(UserManager.getInstance().getUserModel());
                    }
                });
    }

    private void loadLocalSquares() {
        try {
            // Any failure while reading, parsing or sorting is caught and printed, and the grid
            // keeps its previous data.
            String result = AssetUtils.readAsset(mActivity, "own_squares.list");
            List<SquareItemModel> squareItemModels = (List<SquareItemModel>) JsonParser.fromJson(result, new TypeToken<List<SquareItemModel>>() {
            }.getType());
            // Items are put in the order given by PositionComparator before they are shown.
            Collections.sort(squareItemModels, new PositionComparator());
            squareAdapter.setNewData(squareItemModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null model leaves every header view unchanged.
     */
    private void updateUserInfo(UserModel userModel) {
        if (userModel != null) {
            DecimalFormat df = new DecimalFormat("##0.00");
            // Rounding down never shows more than the balance: 12.349 becomes "¥  12.34", and 0.5
            // becomes "¥  0.50", because the pattern keeps one integer digit and exactly two
            // decimals.
            df.setRoundingMode(RoundingMode.DOWN);
            String balance = df.format(userModel.balance);
            tvHeaderBalance.setText("¥  ".concat(balance));
            tvHeaderNick.setText(userModel.account);
            // The next level is always levelId plus one, so levelId 3 shows "V3" and "V4".
            tvLevelNow.setText("V".concat(String.valueOf(userModel.levelId)));
            tvLevelNext.setText("V".concat(String.valueOf(userModel.levelId + 1)));
            // Progress is a fraction scaled to a whole percent and truncated, so 0.375 gives 37.
            // It is read from UserManager's stored model; every caller shown here stores the model
            // first or passes that same model.
            int progress = (int) (UserManager.getInstance().getUserModel().progress * 100.0);
            hpbLevel.setMyProgress(progress);
            // The chat account comes from the helper package's UserManager, not from the provider
            // UserManager used elsewhere in this class.
            ChatAccountModel chatAccountModel = com.ixnetro.lot.helper.UserManager.getInstance().chatAccount;
            try {
                // A chat account with type above zero shows its own identity text; otherwise role
                // 1 shows the agent label and any other role shows the member label.
                if (chatAccountModel != null && chatAccountModel.type > 0) {
                    tvHeaderAgent.setText(chatAccountModel.identity);
                } else {
                    tvHeaderAgent.setText(userModel.role == 1 ? "代理" : "会员");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = null;
            // When the chat-room preference is on, the avatar comes from the chat account and
            // stays null if there is none; when it is off, it comes from the user model.
            if (PreferenceUtils.getBoolean("key_show_chat_room", false)) {
                if (chatAccountModel != null) {
                    url = chatAccountModel.headImg;
                }
            } else {
                url = userModel.avatar;
            }
            // Disk caching is turned off, so the image is not kept on disk between loads, and the
            // default avatar drawable is used both while loading and on error.
            Glide.with(imvHeaderPhoto)
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar))
                    .into(imvHeaderPhoto);
        }
    }

}
