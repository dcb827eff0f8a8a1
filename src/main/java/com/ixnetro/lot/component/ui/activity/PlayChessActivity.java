/*
 * Plays a web game full screen in a WebView whose url and orientation come from the intent, with
 * landscape as the default. initView builds the WebView in code, turns on JavaScript and DOM
 * storage, and tracks loading in a progress bar. It also hides the system bars and sets up a
 * floating menu with exit and transfer items. The exit item and the back key both lead to a
 * reusable confirm dialog whose confirm finishes the activity, but back walks the page history
 * first. onDestroy takes the WebView and the dialog down.
 */
package com.ixnetro.lot.component.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.dialog.WebPopupDialog;
import com.ixnetro.lot.event.IntRangeAlt;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.view.menu.GameFloatingMenuLayout;
import com.ixnetro.lot.view.menu.MenuItem;
import com.ixnetro.security.SslWarningDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class PlayChessActivity extends BaseActivity {
    /**
     * Intent extra keys for the page url and for landscape (true, the default) versus portrait.
     */
    public static String EXTRA_URL  = "PlayChessActivity_URL";
    public static String EXTRA_IS_HORIZONTAL="isHorizontal";
    private WebView webView;
    private ProgressBar progressBar;
    private GameFloatingMenuLayout floatingMenu;
    private WebPopupDialog exitDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_playgame;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        boolean isHorizontal = intent.getBooleanExtra(EXTRA_IS_HORIZONTAL,true);
        if(isHorizontal){
            setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        }else {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Keeps the screen on while the game runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        String url = intent.getStringExtra(EXTRA_URL);
        RelativeLayout layout = findViewById(R.id.playchess_rl);

        // Created with the application context and added to the layout by hand, which is why
        // onDestroy removes it from its parent itself.
        webView = new WebView(AppConfig.getInstance().getApplication());
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(webView);
        progressBar = findViewById(R.id.playchess_progress);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden only at 100; any lower value shows it with that progress.
                if(newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }
                else{
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.loadUrl(url);
        hideSystemUi();
        initFloatingMenu();
    }

    private void initFloatingMenu() {
        floatingMenu = findViewById(R.id.floating_drag_layout);

        List<MenuItem> menuItems = new ArrayList<>();
        // The items have only an icon and no title. The first asks to exit, and the second opens
        // AmountTransferActivity on top of the game.
        menuItems.add(new MenuItem("", R.drawable.game_exit) {
            @Override
            public void onClick() {
                onExitRequested();
            }});
        menuItems.add(new MenuItem("", R.drawable.game_exchange) {
            @Override
            public void onClick() {
                startActivity(new Intent(PlayChessActivity.this,AmountTransferActivity.class));
            }
        });

        floatingMenu.setMenuItems(menuItems);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe
    public void onEvent(IntRangeAlt event) {
        if(floatingMenu != null) {
            floatingMenu.setIdleAlpha();
        }
    }

    private void onExitRequested() {
        showExitDialog();
    }

    private void showExitDialog() {
        // No dialog is shown once the activity is finishing.
        if(isFinishing()) {
            return;
        }

        // The dialog is built once and reused. Cancel dismisses it and drops it, so the next
        // request builds a new one.
        if(exitDialog == null) {
            exitDialog = new WebPopupDialog(this,false);
            exitDialog.setTitle("提示")
                    .setContent("是否退出游戏")
                    .setConfirmText("确定")
                    .setCancelText("取消")
                    .setButtonListener(new WebPopupDialog.ButtonListener() {
                        @Override
                        public void onCancel() {
                            exitDialog.dismiss();
                            exitDialog = null;
                        }

                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
        }

        exitDialog.show();
    }

    private void hideSystemUi() {
        // Immersive flags exist only from KITKAT on; older versions keep the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            View decorView = getWindow().getDecorView();
            // Hide the status and navigation bars.
            decorView.setSystemUiVisibility(getImmersiveFlags() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            // Re-apply the immersive flags when the system bars come back.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if(!isFinishing()) {
                    LogUtils.logDebug("visibility:"+visibility);
                    // A clear fullscreen bit means the bars came back (for example visibility 0),
                    // so the immersive flags are set again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        LogUtils.logDebug("重新设置");
                        decorView.setSystemUiVisibility(getImmersiveFlags());
                    }else if(visibility == View.SYSTEM_UI_FLAG_FULLSCREEN){
                        // When visibility is exactly the fullscreen bit, the navigation bar is
                        // hidden again as well.
                        decorView.setSystemUiVisibility(getImmersiveFlags() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
            });

        }
    }

    private int getImmersiveFlags() {
        // IMMERSIVE_STICKY makes bars that the user swipes in hide again on their own. The LAYOUT
        // flags keep the content laid out as if the bars were absent.
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent before destroy, because destroy expects it
            // out of the view tree. It is then nulled so later callbacks see no WebView.
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        progressBar = null;
        // The dialog is dismissed before release so one still on screen does not outlive the
        // activity.
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            exitDialog.release();
            exitDialog = null;
        }
        super.onDestroy();
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // The floating menu is made visible once a page has finished loading.
            progressBar.setVisibility(View.GONE);
            floatingMenu.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            LogUtils.logDebug("url==========" + url);
            // Returning false lets the WebView load every url itself; the url is only logged.
            return false;
        }
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // The SSL error handler is handed to SslWarningDialog instead of the default super
            // call, so the load waits on what that dialog does with it.
            SslWarningDialog.getInstance().show(PlayChessActivity.this,handler);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks the game's page history first and asks to exit only when there is no
            // history. super is not called for back, so the default back handling that would close
            // the activity does not run.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                onExitRequested();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
