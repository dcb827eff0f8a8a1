/*
 * Hosts one web page. onCreate sets the layout and calls initView, which configures the WebView,
 * extends its user agent, tracks load progress and page titles, and loads the url. needAccountInfo
 * and the host check decide whether a session header and cookie go with it. onBack walks the page
 * history before closing, and onDestroy stops and destroys the WebView.
 */
package com.ixnetro.lot.component.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.PersonMessageAdapter;
import com.ixnetro.lot.component.ui.base.BaseAbUIActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's web page: opens extra "url" under the title "title" (or the page's own title). With
 * "need_account_info" a page on the platform's own host gets the user's session (extra "session",
 * else the current one) as the "sessionid" header and cookie. Back goes back in the page's history
 * first.
 */
@Route(path = "/wwc/webH5")
public class WBVCommonActivity extends BaseAbUIActivity {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Title from the intent; when non-empty, page titles reported by onReceivedTitle never replace
     * it.
     */
    private String fixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wbv_common);
        initView();
    }

    @Override
    protected void initView() {
        initTitleBar();
        progressBar = findViewById(R.id.pb_web_progress);
        webView = findViewById(R.id.wbv_common);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Appends the app's user agent to the WebView default, so pages receive both.
        settings.setUserAgentString(settings.getUserAgentString() + " " + UserManager.getInstance().getUserAgent());

        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again when a later load
                // reports less.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(fixedTitle) && !TextUtils.isEmpty(title)) {
                    setTitleText(title);
                }
            }
        });

        fixedTitle = getIntent().getStringExtra("title");
        // With no title extra the bar starts empty until the page reports its own title.
        setTitleText(fixedTitle == null ? "" : fixedTitle);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // With no url nothing is loaded, but the title bar and back still work.
            return;
        }
        Map<String, String> headers = new HashMap<>();
        // Both conditions must hold; any other host, or a missing flag, loads with no extra header
        // or cookie.
        if (needAccountInfo() && PersonMessageAdapter.isAppHost(url)) {
            String session = getIntent().getStringExtra("session");
            if (TextUtils.isEmpty(session)) {
                session = UserManager.getInstance().getSessionId();
            }
            // If neither the extra nor the current session has an id, the page loads with no
            // header or cookie.
            if (!TextUtils.isEmpty(session)) {
                headers.put("sessionid", session);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // The header goes only with this loadUrl call, while the cookie stays in
                // CookieManager for later requests to the url.
                cookieManager.setCookie(url, "sessionid=" + session);
            }
        }
        webView.loadUrl(url, headers);
    }

    /**
     * The extra comes as a boolean from the app's screens and as text from a wwc:// link.
     */
    private boolean needAccountInfo() {
        Bundle extras = getIntent().getExtras();
        Object value = extras == null ? null : extras.get("need_account_info");
        if (value instanceof Boolean) {
            // Bundle.get returns the stored object: a boolean true returns true; the text true in
            // any letter case parses to true, and any other text or a missing extra gives false.
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(value.toString());
    }

    @Override
    protected void onBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            // Loading is stopped before destroy, and super runs last.
            webView.destroy();
        }
        super.onDestroy();
    }
}
