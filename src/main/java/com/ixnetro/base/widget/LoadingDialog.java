package com.ixnetro.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixnetro.base.R;

/**
 * A small modal dialog with a spinner and a message. Built through Builder, which keeps the dialog
 * it made so that it can dismiss it again.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.dialog_loading);
    }

    public void setMessage(String message) {
        TextView messageView = findViewById(R.id.tv_loading_message);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private LoadingDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Creates the dialog; cancelable lets the back key close it, cancelOnTouchOutside a touch
         * outside it.
         */
        public LoadingDialog create(boolean cancelable, boolean cancelOnTouchOutside) {
            dialog = new LoadingDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            return dialog;
        }

        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
