/*
 * A modal confirmation dialog whose Builder inflates the countdown layout, looks up a message
 * label and two button labels, and routes both clicks to one internal listener. That listener
 * reports a tap on the OK label as onConfirm(true) and a tap on the cancel label as
 * onConfirm(false). Neither button dismisses the dialog, so the registered OnConfirmListener has
 * to decide what happens next.
 */
package com.ixnetro.lot.component.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnetro.lot.R;

public class CountdownDialog extends Dialog {

    public CountdownDialog(Context context, int theme) {
        super(context, theme);
    }

    public interface OnConfirmListener {
        void onConfirm(boolean confirmed);
    }

    public static final class Builder {
        private CountdownDialog dialog;
        private View contentView;
        private TextView cancelButton;
        private TextView okButton;
        /**
         * This field is read at click time, so the listener may be set before or after create().
         */
        private OnConfirmListener listener;
        private TextView contentText;

        public Builder(Context context) {
            dialog = new CountdownDialog(context, R.style.dialog);
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_countdown, null);
            // The content view spans the dialog's full width and takes only the height it needs.
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            findViews();
            bindClickListeners();
        }

        private void findViews() {
            contentText = contentView.findViewById(R.id.tv_content);
            okButton = contentView.findViewById(R.id.tv_clear_ok);
            cancelButton = contentView.findViewById(R.id.tv_clear_cancel);
        }

        private void bindClickListeners() {
            ButtonClickListener clickListener = new ButtonClickListener();
            okButton.setOnClickListener(clickListener);
            cancelButton.setOnClickListener(clickListener);
        }

        /**
         * Returns the dialog rather than the builder, so it cannot be chained into further builder
         * calls.
         */
        public CountdownDialog setContentText(String text) {
            contentText.setText(text);
            return this.dialog;
        }

        /**
         * Turns off back-key and outside-touch cancelling, so only the buttons can react, and
         * returns the same instance on every call.
         */
        public CountdownDialog create() {
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
            return this.dialog;
        }

        public void setCancelText(String text) {
            this.cancelButton.setText(text);
        }

        public void setOnConfirmListener(OnConfirmListener listener) {
            this.listener = listener;
        }

        private final class ButtonClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // A click with no listener set does nothing.
                switch (v.getId()) {
                    case R.id.tv_clear_ok:
                        if (listener != null) {
                            listener.onConfirm(true);
                        }
                        break;

                    case R.id.tv_clear_cancel:
                        if (listener != null) {
                            listener.onConfirm(false);
                        }
                        break;
                }
            }
        }
    }

}
