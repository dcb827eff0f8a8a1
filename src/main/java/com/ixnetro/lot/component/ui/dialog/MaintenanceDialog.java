/*
 * Shows a non-cancellable notice whose HTML text is passed in with the owning activity. The text
 * is rendered in onCreate and the window is restyled in onStart, so the transparent, wrap-content
 * window and the cancel flags are reapplied each time the dialog is shown.
 */
package com.ixnetro.lot.component.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixnetro.lot.R;

/**
 * 维护中对话框
 */
public class MaintenanceDialog extends Dialog {

    private String content;

    public MaintenanceDialog(@NonNull Activity activity, String content) {
        super(activity, R.style.NiceDialog);
        setOwnerActivity(activity);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_maintenance);
        setupContent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyWindowStyle();
    }

    private void setupContent() {
        TextView tvContent = findViewById(R.id.tv_content);
        // Html.fromHtml turns the string into styled text, and LinkMovementMethod lets its links
        // be tapped.
        tvContent.setText(Html.fromHtml(content));
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void applyWindowStyle() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // Back presses and outside touches do not close it, so it must be dismissed in code.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

}
