package com.ixnetro.lot.component.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.activity.LoginActivity2;
import com.ixnetro.lot.component.ui.activity.WBVCommonActivity;
import com.ixnetro.lot.helper.OnlineServiceHelper;
import com.ixnetro.lot.helper.ValidationUtils;
import com.ixnetro.security.SslWarningDialog;

import java.net.URISyntaxException;

public class WebPopupDialog extends Dialog {
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Used for screen measurements, link routing and starting activities; after release sets it to
     * null, shouldOverrideUrlLoading lets the WebView handle every link itself.
     */
    private Activity activity;

    private String titleText;
    private String contentText;
    /**
     * Holds either a URL or an HTML fragment; loadContent tells them apart by validating the
     * string as a URL.
     */
    private String htmlOrUrl;
    private String cancelText;
    private String confirmText;
    private boolean closeable;
    /**
     * When true, the window height is capped at half the screen height whenever the content lays
     * out taller.
     */
    private boolean limitHeight;
    /**
     * Besides showing the maintenance panel, this also makes http links open in an external
     * browser instead of the WebView.
     */
    private boolean showMaintain = false;
    private ButtonListener buttonListener;
    private OnActionListener closeListener;
    private OnActionListener confirmListener;
    private View rootView;

    /**
     * limitHeight is fixed here because onCreate reads it once to decide whether to install the
     * height listener.
     */
    public WebPopupDialog(@NonNull Activity activity, boolean limitHeight) {
        super(activity, R.style.NiceDialog);
        this.activity = activity;
        this.setOwnerActivity(activity);
        this.limitHeight = limitHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_snippet);

        rootView = findViewById(R.id.rootView);
        final View sniTopLyt = findViewById(R.id.container_sni_top);
        TextView sniTitleText = findViewById(R.id.tv_sni_title);
        ImageView sniCancelBtn = findViewById(R.id.imv_sni_close);
        final View sniMaintainLyt = findViewById(R.id.container_maintain);
        TextView sniMessageText = findViewById(R.id.tv_sni_content);
        final View sniWebViewLyt = findViewById(R.id.container_wbv);
        progressBar = findViewById(R.id.bar_sni_progress);
        webView = findViewById(R.id.wbv_sni);
        TextView sniLeftBtn = findViewById(R.id.tv_sni_cancel);
        TextView sniRightBtn = findViewById(R.id.tv_sni_confirm);
        final View sniBottomLyt = findViewById(R.id.container_sni_bottom);

        if (limitHeight) {
            // Runs after each layout, so the cap follows content that grows as the page loads:
            // with a 2000px screen and 1200px of content, the window becomes 1000px tall.
            rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                    if (rootView.getHeight() > ScreenUtils.getScreenHeight(activity) * 0.5) {
                        layoutParams.height = (int) (ScreenUtils.getScreenHeight(activity) * 0.5);
                    }
                    getWindow().setAttributes(layoutParams);
                }
            });
        }

        // Each optional part is hidden when its text is empty, so an unset title removes the whole
        // top bar.
        if (TextUtils.isEmpty(titleText)) {
            sniTopLyt.setVisibility(View.GONE);
        } else {
            sniTopLyt.setVisibility(View.VISIBLE);
            sniTitleText.setText(titleText);
        }
        if (TextUtils.isEmpty(contentText)) {
            sniMessageText.setVisibility(View.GONE);
        } else {
            sniMessageText.setVisibility(View.VISIBLE);
            sniMessageText.setText(contentText);
        }

        if (TextUtils.isEmpty(confirmText)) {
            sniRightBtn.setVisibility(View.GONE);
        } else {
            sniRightBtn.setVisibility(View.VISIBLE);
            sniRightBtn.setText(confirmText);
            // The button only calls buttonListener; closing the dialog is left to that listener.
            sniRightBtn.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    if (buttonListener != null) buttonListener.onConfirm();
                }
            });
        }

        if (TextUtils.isEmpty(cancelText)) {
            sniLeftBtn.setVisibility(View.GONE);
        } else {
            sniLeftBtn.setVisibility(View.VISIBLE);
            sniLeftBtn.setText(cancelText);
            sniLeftBtn.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    if (buttonListener != null) buttonListener.onCancel();
                }
            });
        }

        // The bottom bar disappears only when both button texts are empty.
        if (TextUtils.isEmpty(confirmText) && TextUtils.isEmpty(cancelText)) {
            sniBottomLyt.setVisibility(View.GONE);
        } else {
            sniBottomLyt.setVisibility(View.VISIBLE);
        }

        sniMaintainLyt.setVisibility(showMaintain ? View.VISIBLE : View.GONE);
        // This is a plain listener, not a debounced one, so each repeated tap reaches
        // confirmListener.
        sniMaintainLyt.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onAction();
        });

        if (closeable) {
            sniCancelBtn.setVisibility(View.VISIBLE);
            sniCancelBtn.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    if (closeListener != null) closeListener.onAction();
                }
            });
        } else {
            sniCancelBtn.setVisibility(View.GONE);
        }

        // The WebView is configured and loaded only when there is content to show; otherwise its
        // container stays hidden.
        if (TextUtils.isEmpty(htmlOrUrl)) {
            sniWebViewLyt.setVisibility(View.GONE);
        } else {
            sniWebViewLyt.setVisibility(View.VISIBLE);
            setupWebView();
            loadContent(htmlOrUrl);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show, resetting the height to wrap content and the width to 90% of the
        // screen, e.g. 972px on a 1080px-wide screen. Back presses and outside taps are disabled,
        // so only the listeners can end the dialog.
        setAttrs();
    }

    private void setAttrs() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = (int) (0.9 * ScreenUtils.getScreenWidth(activity));
            window.setAttributes(params);

        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void loadContent(String htmlOrUrl) {
        // A non-URL string is treated as body HTML, wrapped in a UTF-8 page with a non-scalable
        // device-width viewport, and loaded without a base URL.
        if (ValidationUtils.isValidUrl(htmlOrUrl)) {
            webView.loadUrl(htmlOrUrl);
        } else {
            String htmlTemplates =
                    "<html><head><meta charset='utf-8'><meta http-equiv='Content-Type' content='text/html;charset=utf-8'><meta content='width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no' name='viewport'></head><body>" +
                            htmlOrUrl + "</body></html>";
            webView.loadDataWithBaseURL(null, htmlTemplates, "text/html", "UTF-8", null);
        }
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        //是否支持js
        webSettings.setJavaScriptEnabled(true);
        // A wide viewport combined with overview mode zooms pages out to fit the popup's width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Sets a 3% body margin after each page loads; the trailing void 0 makes the script
            // return undefined, so the page is not replaced by the script's result.
            webView.loadUrl("javascript:document.body.style.margin=\"3%\"; void 0");
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean override = false;

            // After release, or for an empty url, returning false lets the WebView load the link
            // itself.
            if (activity == null) return false;

            if (TextUtils.isEmpty(url)) return false;

            // The "http" prefix also matches https links.
            if (url.startsWith("http") && showMaintain) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                override = true;
            } else if (url.startsWith("wwc://")) {
                String sUrl = url.replace("customLinkUrl", "webH5").replace("betting", "betChatRoom");
                Uri uri = Uri.parse(sUrl);
                String path = uri.getPath();
                // The checks are substring matches tested in this order, so a path containing both
                // onlineService and webH5 opens online service.
                if (path.contains("onlineService")) {
                    OnlineServiceHelper.getInstance().openOnlineService(activity);
                } else if (path.contains("rechargeRecord") ||
                        path.contains("withdrawRecord") ||
                        path.contains("accountDetail") ||
                        path.contains("securityCenter")) {
                    // These four pages require login; without it the login screen opens instead
                    // and the route is dropped.
                    if (com.ixnetro.base.provider.UserManager.getInstance().isLogin()) {
                        ARouter.getInstance().build(uri).navigation();
                    } else {
                        activity.startActivity(new Intent(activity, LoginActivity2.class));
                    }
                } else if (path.contains("friendList")) {
                    ARouter.getInstance().build("/wwc/chatMultiList")
                            .withString("flag", "friendList")
                            .navigation();
                } else if (path.contains("followList")) {
                    ARouter.getInstance().build("/wwc/chatMultiList")
                            .withString("flag", "followList")
                            .navigation();
                } else if (path.contains("playRules")) {
                    ARouter.getInstance().build("/wwc/webH5")
                            .withString("url", AppConfig.getInstance().getNormalUrl().concat("/mobile/other/playing.html"))
                            .withString("title", "玩法规则")
                            .navigation();
                } else if (path.contains("webH5")) {
                    // Opens the in-app web screen with the title and url taken from the query,
                    // plus the current session id.
                    String title = Uri.parse(sUrl).getQueryParameter("title");
                    String pageUrl = Uri.parse(sUrl).getQueryParameter("url");
                    activity.startActivity(new Intent(activity, WBVCommonActivity.class)
                            .putExtra("title", title)
                            .putExtra("url", pageUrl)
                            .putExtra("session", com.ixnetro.base.provider.UserManager.getInstance().getSessionId())
                            .putExtra("need_account_info", true)
                    );
                } else {
                    // Any other path becomes an ARouter route carrying each non-empty query
                    // parameter: digit-only values as ints, others as strings. A value like
                    // 99999999999 overflows Integer.valueOf and falls back to a string, while
                    // empty values are skipped.
                    Postcard postcard = ARouter.getInstance().build(uri);
                    for (String key : uri.getQueryParameterNames()) {
                        String value = uri.getQueryParameter(key);
                        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                            try {
                                postcard.withInt(key, Integer.valueOf(value));
                            } catch (NumberFormatException e) {
                                postcard.withString(key, value);
                            }
                        } else if (!TextUtils.isEmpty(value)) {
                            postcard.withString(key, value);
                        }
                    }
                    postcard.navigation();
                }
                if (closeListener != null) closeListener.onAction();
                override = true;
            } else {
                //处理intent协议
                if (url.startsWith("intent://")) {
                    try {
                        Intent intent;
                        // The URL is parsed as an intent URI, limited to browsable activities, and
                        // stripped of its component and selector, so the page cannot name an exact
                        // target.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // The intent is started only if some activity resolves it; either way the
                        // link is consumed and closeListener fires. A malformed intent URI falls
                        // through to the generic scheme handling below.
                        if (activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                            activity.startActivityIfNeeded(intent, -1);
                        }
                        if (closeListener != null) closeListener.onAction();
                        return true;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                }
                //处理自定义scheme协议
                if (!url.startsWith("http")) {
                    try {
                        // Other non-http schemes go to the system. If starting fails, e.g. because
                        // no app handles the scheme, a toast says the app is not installed, and
                        // the link is consumed either way.
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent);
                        if (closeListener != null) closeListener.onAction();
                        override = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showCenter("您所打开的第三方App未安装！");
                        override = true;
                    }
                } else {
                    // Plain http(s) links outside maintenance mode load in this WebView, and the
                    // method returns false.
                    view.loadUrl(url);
                }
            }
            return override;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Hands the pending SSL decision, together with the activity, to SslWarningDialog
            // instead of deciding it here.
            SslWarningDialog.getInstance().show(activity, handler);
        }

    };
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Shows the bar with the current percentage until loading reaches 100, then hides it;
            // onPageFinished hides it as well.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

    };

    public WebPopupDialog setCloseable(boolean closeable) {
        this.closeable = closeable;
        return this;
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) rather than overriding it: only a String argument
     * lands here, filling the in-layout title bar that onCreate reads.
     */
    public WebPopupDialog setTitle(String title) {
        this.titleText = title;
        return this;
    }

    public WebPopupDialog setContent(String content) {
        this.contentText = content;
        return this;
    }

    /**
     * Accepts either a URL or an HTML fragment.
     */
    public WebPopupDialog setUrl(String url) {
        this.htmlOrUrl = url;
        return this;
    }

    public WebPopupDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public WebPopupDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    /**
     * Shows the maintenance panel and sends http links to an external browser.
     */
    public WebPopupDialog setShowMaintain(boolean showMaintain) {
        this.showMaintain = showMaintain;
        return this;
    }

    public WebPopupDialog setOnConfirm(OnActionListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /**
     * This listener is called on close-icon taps and after every link that leaves the page.
     */
    public WebPopupDialog setCloseListener(OnActionListener listener) {
        this.closeListener = listener;
        return this;
    }

    /**
     * Nulls activity first so link handling stops routing, detaches the WebView from its parent,
     * then clears its cache and history. The finally block destroys the WebView and drops the
     * reference even if an earlier step threw.
     */
    public void release() {
        try {
            activity = null;
            progressBar = null;
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearCache(true);
            webView.clearHistory();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (webView != null) webView.destroy();
            webView = null;
        }
    }

    public interface OnActionListener {
        void onAction();
    }

    /**
     * onConfirm comes from the right button and onCancel from the left; each button exists only if
     * its text was set.
     */
    public WebPopupDialog setButtonListener(ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
        return this;
    }

    public interface ButtonListener {
        void onCancel();
        void onConfirm();
    }

}
