/*
 * Shows the "mine" page: an avatar and name from UserManager, refreshed on every resume, above a
 * three-column grid of entries read from the navigation_mine.json asset. A tap on an entry is
 * routed by its name string to a login-gated screen, a preference switch dialog, cache clearing,
 * or a toast. The two switch dialogs are created once and reused, and each opening writes the
 * chosen value to its preference key. Cache clearing measures the size first, clears
 * synchronously, and reports the measured size after a half-second delay.
 */
package com.ixnetro.templates.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetro.base.model.AccountModel;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.CircleImageView;
import com.ixnetro.base.widget.LoadingDialog;
import com.ixnetro.lot.R;
import com.ixnetro.lot.helper.CacheUtils;
import com.ixnetro.templates.adapter.SquareAdapter;
import com.ixnetro.templates.entity.SquareEntity;
import com.ixnetro.templates.ui.activity.AboutActivity;
import com.ixnetro.templates.ui.activity.CLoginActivity;
import com.ixnetro.templates.ui.activity.CollectionsActivity;
import com.ixnetro.templates.ui.activity.FeedbackActivity;
import com.ixnetro.templates.ui.activity.MyFeedbackActivity;
import com.ixnetro.templates.ui.activity.PersonActivity;
import com.ixnetro.templates.util.AssetReader;
import com.ixnetro.templates.view.SwitchDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 我的
 */
public class MineFragment extends BaseFragment {

    /**
     * Built from the asset list. It stays null if reading or parsing the asset throws.
     */
    private SquareAdapter adapter;
    private CircleImageView avatarView;
    private TextView nameText;
    private SwitchDialog pushDialog;
    private SwitchDialog offlineDialog;

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View rootView) {

        avatarView = rootView.findViewById(R.id.imv_avatar);
        nameText = rootView.findViewById(R.id.mine_tv);
        // Logged-out users go to login; logged-in users go to the personal info screen.
        avatarView.setOnClickListener(v -> {
            if (!UserManager.getInstance().hasAccountUsername()) {
                Intent intent = new Intent(getContext(), CLoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), PersonActivity.class);
                startActivity(intent);
            }
        });

        // Any exception while reading, parsing or wiring the grid is only printed, which leaves
        // the grid without an adapter.
        try {
            String jsonData = AssetReader.getInstance().readAsset(getContext(), "navigation_mine.json");
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type List<SquareEntity> so Gson
            // builds typed elements.
            List<SquareEntity> squares = gson.fromJson(jsonData, new TypeToken<List<SquareEntity>>() {
            }.getType());
            adapter = new SquareAdapter(squares);
            RecyclerView recyclerView = rootView.findViewById(R.id.rcv_mine);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemChildClickListener((adapter1, view, position) -> {
                SquareEntity square = adapter.getData().get(position);
                // Entries are matched by their exact name text from the asset file. A name with no
                // case does nothing.
                switch (square.name) {
                    // All three names lead to the same collections screen.
                    case "我的收藏":
                    case "我的报名":
                    case "收藏报名":
                        // An empty account username counts as logged out and sends the user to
                        // login.
                        if (TextUtils.isEmpty(UserManager.getInstance().getAccountUsername())) {
                            startActivity(new Intent(mActivity, CLoginActivity.class));
                        } else {
                            startActivity(new Intent(mActivity, CollectionsActivity.class));
                        }
                        break;
                    case "期待中":
                        ToastUtils.showCenter("更多功能，请期待...");
                        break;
                    case "离线缓存":
                        showOfflineSwitchDialog();
                        break;
                    case "消息推送":
                        showPushSwitchDialog();
                        break;
                    case "清除缓存":
                        clearCache();
                        break;
                    case "关于我们":
                        startActivity(new Intent(getContext(), AboutActivity.class));
                        break;
                    case "意见反馈":
                        startActivity(new Intent(getContext(), FeedbackActivity.class));
                        break;
                    case "我的反馈":
                        if (TextUtils.isEmpty(UserManager.getInstance().getAccountUsername())) {
                            startActivity(new Intent(mActivity, CLoginActivity.class));
                        } else {
                            startActivity(new Intent(mActivity, MyFeedbackActivity.class));
                        }
                        break;
                    case "个人信息":
                        if (!UserManager.getInstance().hasAccountUsername()) {
                            Intent intent = new Intent(getContext(), CLoginActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), PersonActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case "版本更新":
                        ToastUtils.showCenter("当前已是最新版本");
                        break;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

    private void showPushSwitchDialog() {
        if (null == pushDialog) {
            pushDialog = new SwitchDialog(mActivity);
        }
        // The listener is set again on each opening. It saves the toggled value under PUSH_SWITCH
        // and closes the dialog.
        pushDialog.setOnCheckedListener(checked -> {
            PreferenceUtils.putBoolean("PUSH_SWITCH", checked);
            pushDialog.dismiss();
        });
        pushDialog.show();
        // The switch starts from the stored value, which is true when the key has never been
        // written.
        pushDialog.setTitle("推送接收设置").
                setChecked(PreferenceUtils.getBoolean("PUSH_SWITCH", true));
    }

    private void showOfflineSwitchDialog() {
        if (null == offlineDialog) {
            offlineDialog = new SwitchDialog(mActivity);
        }
        // Same pattern as the push dialog, but stored under OFFLINE_SWITCH.
        offlineDialog.setOnCheckedListener(checked -> {
            PreferenceUtils.putBoolean("OFFLINE_SWITCH", checked);
            offlineDialog.dismiss();
        });
        offlineDialog.show();
        offlineDialog.setTitle("离线缓存开关设置")
                .setSwitchText("离线缓存")
                .setChecked(PreferenceUtils.getBoolean("OFFLINE_SWITCH", true));
    }

    private void clearCache() {
        showLoading("正在清理缓存...");
        // The size is read before clearing, so the toast reports how much was removed rather than
        // what is left.
        String cacheSizeNow = CacheUtils.getCacheSize(AppConfig.getInstance().getApplication());
        CacheUtils.clearCache(AppConfig.getInstance().getApplication());
        // Clearing has already finished at this point. The single item emitted after 500 ms,
        // delivered on the main thread, only keeps the dialog up briefly before the toast. The
        // error path still hides the dialog.
        io.reactivex.Flowable.just(0) //初始0
                .delay(500L, TimeUnit.MILLISECONDS) //0.5秒后执行
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((integer -> {
                    ToastUtils.showCenter("已经成功清除：" + cacheSizeNow);
                    hideLoading();
                }), error -> hideLoading());

    }

    @Override
    public void showLoading(String message) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog.Builder(getContext());
        loadingDialog.setMessage(message);
        loadingDialog.create(false, false).show();
    }

    private void refreshUserInfo() {
        AccountModel accountModel = UserManager.getInstance().getAccountModel();
        // With no account, the empty model makes Glide fail and fall back to the icon_avatar error
        // drawable, and the name shows a login prompt.
        if (null == accountModel) {
            Glide.with(mActivity)
                    .load("")
                    .apply(new RequestOptions()
                            .error(R.drawable.icon_avatar)
                            .placeholder(R.drawable.icon_avatar)
                    )
                    .into(avatarView);
            nameText.setText("请登录");
        } else {
            Glide.with(mActivity)
                    .load(accountModel.getAvatar() != null ? accountModel.getAvatar() : "")
                    .apply(new RequestOptions()
                            .error(R.drawable.icon_avatar)
                            .placeholder(R.drawable.icon_avatar)
                    )
                    .into(avatarView);
            nameText.setText(accountModel.getUsername() != null ? accountModel.getUsername() : "");
        }
    }
}
