/*
 * Shows the football rules page in a WebView with a progress bar drawn over it. loadData builds
 * the page URL from the configured base URL and a fixed path. The WebViewClient and
 * WebChromeClient both drive the bar's visibility, and onDestroyView detaches and destroys the
 * WebView.
 */
package com.ixnetro.match.ui.football;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.match.R;

//足球规则
public class RulesFragment extends BaseFragment {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_rules;
    }

    @Override
    protected void initView(View view) {
        webView = view.findViewById(R.id.rule_web_view);
        progressBar = view.findViewById(R.id.rule_progressbar);

        // Hides the bar once the page finishes, whatever the last progress value was.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Progress callbacks below 100 re-show the bar, so it can reappear after onPageFinished hid
                // it, for example on a later page load. A callback at 100 hides it.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                progressBar.setProgress(newProgress);
            }
        });

    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        // The fixed path is appended directly to the base URL returned by AppConfig.
        webView.loadUrl(AppConfig.getInstance().getNormalUrl() + "/mobile/other/footballRules.html");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // releaseWebView sets webView to null, so this check stops a second release.
        if (webView != null ) {
            releaseWebView();
        }
    }

    /**
     * Child views are removed and the WebView is detached from its parent before its cache and
     * history are cleared. Any exception, such as a null parent, is printed, and the finally block
     * still destroys the WebView and drops the reference.
     */
    private void releaseWebView() {
        try {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);

            webView.setTag(null);
            webView.clearCache(true);
            webView.clearHistory();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            webView.destroy();
            webView = null;
        }
    }
}
