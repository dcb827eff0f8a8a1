package com.ixnetro.lot.component.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.event.EmptyMarkerB;
import com.ixnetro.lot.event.NotifyResetEvent;
import com.ixnetro.lot.okhttp.LotteryApi;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings, opened from the "mine" page: common settings, the legal statement, about us, and
 * logging out.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBar = findViewById(R.id.tbv_setting);
        titleBar.setTitleMainText(getString(R.string.own_setting));
        titleBar.setOnLeftTextClickListener(v -> finish());
        findViewById(R.id.rl_set_common).setOnClickListener(v -> startActivity(new Intent(this, CommonActivity.class)));
        findViewById(R.id.rl_set_law).setOnClickListener(v -> startActivity(new Intent(this, LawLeagueActivity.class)));
        findViewById(R.id.rl_set_about).setOnClickListener(v -> startActivity(new Intent(this, AboutUsActivity.class)));
        findViewById(R.id.btn_logout).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage(R.string.logout_confirm)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> logout())
                .show());
    }

    /**
     * Ends the session on the server and here; the home page shows its login buttons again and the
     * main screen leaves the "mine" tab.
     */
    private void logout() {
        LotteryApi.getInstance().logout();
        UserManager.getInstance().logout();
        EventBus.getDefault().post(new EmptyMarkerB());
        EventBus.getDefault().post(new NotifyResetEvent());
        finish();
    }
}
