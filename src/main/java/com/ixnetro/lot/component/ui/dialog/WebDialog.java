/*
 * Shows a web page or an HTML fragment in a popup by building and showing its own AlertDialog, not
 * the Dialog it extends. show() inflates the layout, wires views and the WebView in initView, then
 * sizes the inner window. dismiss() closes that dialog and release() tears down the WebView and
 * drops the view references. isShowing and setOnDismissListener act only on the inner dialog.
 */
package com.ixnetro.lot.component.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.lot.R;
import android.webkit.URLUtil;

public class WebDialog extends Dialog {

    /**
     * The dialog actually on screen. Each show() creates a new one and release() nulls it, so null
     * means nothing is showing.
     */
    private android.app.AlertDialog alertDialog;
    private Context context;

    private ProgressBar progressBar;
    private ImageView closeButton;
    private WebView webView;

    private TextView titleView;
    private FrameLayout titleLayout;

    private String title;
    private String content;

    private boolean useTitleStyle;

    /**
     * Package-visible hooks that initView hands to the WebView; the page uses whatever they hold
     * when show() runs.
     */
    WebChromeClient webChromeClient;
    WebViewClient webViewClient;

    @Override
    public void show() {
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_web, null, false);

        initView(contentView);

        alertDialog = builder.setView(contentView).show();

        // Back presses and outside taps are ignored, so the close button is the only way out. The
        // transparent window background lets the layout's own shape show.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
                params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
                // Height is capped only when content grows past half the screen: on a
                // 1920-pixel-tall screen, 1100 pixels of content become 960, while 800 leaves the
                // height as it was. This runs on every layout change.
                if (contentView.getHeight() > ScreenUtils.getScreenHeight(context) * 0.5) {
                    params.height = (int) (ScreenUtils.getScreenHeight(context) * 0.5);
                }
                alertDialog.getWindow().setAttributes(params);
            }
        });
    }

    private void initView(View contentView) {
        progressBar = contentView.findViewById(R.id.loading_progress);
        closeButton = contentView.findViewById(R.id.iv_close);
        webView = contentView.findViewById(R.id.web_view);
        titleView = contentView.findViewById(R.id.tv_title);
        titleLayout = contentView.findViewById(R.id.fl_title);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (useTitleStyle) {
            titleLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_solid_primary_top_corner_blue));
            titleView.setSelected(true);
            closeButton.setSelected(true);
        }

        initWebSettings();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        closeButton.setOnClickListener(v -> dismiss());

        // A valid URL loads directly. Any other text becomes the body of a UTF-8 page with a
        // fixed, non-zoomable viewport, loaded with no base URL, and the content field is
        // overwritten with that page.
        if (URLUtil.isValidUrl(content)) {
            webView.loadUrl(content);
        } else {
            content = "<html><head>" +
                    "<meta charset='utf-8'>" +
                    "<meta http-equiv='Content-Type' content='text/html;charset=utf-8'>" +
                    "<meta content='width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no' name='viewport'></head>" +
                    "<body>" + content + "</body></html>";
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    /**
     * Wide viewport plus overview mode opens pages zoomed out to the dialog's width. JavaScript is
     * enabled for every page shown here.
     */
    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    /**
     * The WebView is detached from its parent before destroy. The finally block destroys it and
     * clears the references even if a cleanup step throws. Context is nulled as well, so show()
     * needs a new WebDialog.
     */
    private void release() {
        try {
            progressBar = null;
            titleView = null;
            titleLayout = null;
            content = null;
            closeButton = null;

            if (context != null) {
                context = null;
            }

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
            alertDialog = null;
        }
    }

    @Override
    public boolean isShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    @Override
    public void dismiss() {
        // Only a showing dialog is dismissed and released; once alertDialog is cleared, further
        // calls do nothing.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            release();
        }
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        // The listener goes to the current inner dialog. One set before show() is dropped, and
        // each show() creates a dialog without it.
        if (alertDialog != null) {
            alertDialog.setOnDismissListener(listener);
        }
    }

    protected WebDialog(Context context) {
        super(context);
        this.context = context;
    }

}
