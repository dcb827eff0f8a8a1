/*
 * Requests the app configuration at start-up and sends the user to one of three screens based on
 * its redirect value. A missing network, a null response or a failed request all lead to a
 * blocking dialog. That dialog either retries the whole request or leaves through FixLeakActivity.
 * Redirect 2 first copies the version, channel, invite code and base URL model into the shared
 * AppConfig and rebuilds the API client. Only then does the main screen open, so later requests
 * use the returned settings.
 */
package com.ixnetro.templates.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.ixnetro.base.http.ApiClient;
import com.ixnetro.base.model.BaseUrlModel;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.JsonUtils;
import com.ixnetro.base.utils.NetworkUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.activity.FixLeakActivity;
import com.ixnetro.lot.component.ui.activity.MainActivity;
import com.ixnetro.lot.component.ui.activity.WBVCommonActivity;
import com.ixnetro.lot.component.ui.dialog.WebPopupDialog;
import com.ixnetro.templates.api.TemplateRepository;
import com.ixnetro.templates.net.ApiSubscriber;

/***
 * @about 闪屏页 加载配置后进入相应的页面
 */
public class SplashActivity extends BaseActivity {

    /**
     * Kept so the dialog's button callbacks can dismiss it; it is set to null once either button
     * is pressed.
     */
    private WebPopupDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadConfig();
    }

    private void loadConfig() {
        // Both network checks must pass before any request is made; otherwise the error dialog
        // appears at once.
        if (NetworkUtils.isNetworkAvailable(this) && NetworkUtils.isNetworkConnected(this)) {
            TemplateRepository.getInstance().getConfigure(this, new ApiSubscriber<BaseUrlModel>() {
                @Override
                protected void onSuccess(long systemTime, BaseUrlModel data) {
                    if (data == null) {
                        showNetworkErrorDialog();
                    } else {
                        BaseUrlModel.LinkBean link = data.getLink();
                        Log.d("OkHttp", "domain==" + JsonUtils.toJson(data));
                        // A redirect value other than 0, 1 or 2 matches no case, so no screen is
                        // started and the splash stays open.
                        switch (data.getRedirect()) {
                            case 0:
                                Intent intent = new Intent(SplashActivity.this, TempChildActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case 1:
                                intent = new Intent(SplashActivity.this, WBVCommonActivity.class);
                                if (link != null) {
                                    // With no link, the web screen starts without a url extra.
                                    intent.putExtra("url", link.getH5());
                                }
                                startActivity(intent);
                                finish();
                                break;
                            case 2:
                                // The settings are stored first, then the client instance is
                                // reset, then the main screen opens. Any exception skips the
                                // remaining steps and shows a toast, but the finish below still
                                // runs.
                                try {
                                    //版本信息
                                    AppConfig.getInstance().versionName = data.getVersion();
                                    //设置渠道
                                    AppConfig.getInstance().channel = data.getMarket();
                                    //设置邀请码
                                    if (link != null) {
                                        // parseInt throws on a non-numeric invite code, which the
                                        // catch turns into a toast. A null link leaves the earlier
                                        // invite code in place.
                                        AppConfig.getInstance().inviteCode = Integer.parseInt(link.getInvite());
                                    }
                                    //刷新域名
                                    AppConfig.getInstance().setBaseUrlModel(data);
                                    //刷新实例
                                    ApiClient.getInstance().resetRetrofit();
                                    startActivity(new Intent(SplashActivity.this, MainActivity.class));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showCenter("数据解析异常，请联系在线客服！");
                                }
                                finish();
                                break;
                        }

                    }
                }

                @Override
                protected void onFailure(int code, String msg) {
                    // After the base handling, the dialog offers a retry and the toast shows the
                    // server message.
                    super.onFailure(code, msg);
                    showNetworkErrorDialog();
                    ToastUtils.showCenter(msg);
                }
            });
            onConfigRequested();
        } else {
            showNetworkErrorDialog();
        }
    }

    private void onConfigRequested() {
    }

    private void showNetworkErrorDialog() {
        // No dialog is built once the activity is finishing, so nothing is attached to a closing
        // screen.
        if (!this.isFinishing()) {
            // The dialog is made non-closeable below, so the user must choose either exit or
            // retry.
            this.dialog = new WebPopupDialog(this, false);
            dialog.setTitle("提示")
                    .setContent("请检查网络配置，如有其它问题，请联系客服")
                    .setButtonListener(new WebPopupDialog.ButtonListener() {
                        @Override
                        public void onCancel() {
                            // Exit opens FixLeakActivity and closes the splash.
                            dialog.dismiss();
                            dialog = null;
                            startActivity(new Intent(SplashActivity.this, FixLeakActivity.class));
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            dialog = null;
                            // Retry runs the network check and the request again, and can bring up
                            // a fresh dialog.
                            loadConfig();
                        }
                    })
                    .setCancelText("退出")
                    .setCloseable(false)
                    .setConfirmText("重试");
            dialog.show();
        }
    }

}
