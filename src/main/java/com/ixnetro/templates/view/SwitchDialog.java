/*
 * A dialog with a title, a switch and cancel and submit buttons. Cancel closes it. Submit reports
 * the switch state to the listener and leaves the dialog open. The setters can be called before or
 * after onCreate: each stores its value in a pending field and applies it to the view if the view
 * exists. onCreate then replays the stored values once the views are found.
 */
package com.ixnetro.templates.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;

import com.ixnetro.lot.R;

public class SwitchDialog extends Dialog {

    private TextView titleView;
    private Switch switchView;
    private TextView cancelView;
    private TextView submitView;

    private OnCheckedListener listener;

    private String pendingTitle;
    private String pendingSwitchText;
    /**
     * Boxed so that null means the value was never set, which leaves the layout's own checked
     * state untouched.
     */
    private Boolean pendingChecked;

    public SwitchDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_switch, null);
        setContentView(inflate);

        switchView = inflate.findViewById(R.id.dialog_switch);
        titleView = inflate.findViewById(R.id.dialog_title);
        cancelView = inflate.findViewById(R.id.dialog_cancel);
        submitView = inflate.findViewById(R.id.dialog_submit);

        // These values replay setter calls made before the views existed, so a chain like new
        // SwitchDialog(ctx).setTitle(t).show() still shows t.
        if (pendingTitle != null) {
            titleView.setText(pendingTitle);
        }
        if (pendingSwitchText != null) {
            switchView.setText(pendingSwitchText);
        }
        if (pendingChecked != null) {
            switchView.setChecked(pendingChecked);
        }

        // This turns off both back-press cancel and outside-touch cancel.
        setCancelable(false, false);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is 90% of the screen width, so 1080 px becomes 972.
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
            window.setAttributes(params);

            // Click handlers are attached only when a window exists. Without one, both buttons do
            // nothing.
            cancelView.setOnClickListener(v -> dismiss());
            submitView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onChecked(switchView.isChecked());
                }
            });
        }
    }

    /**
     * This overloads Dialog's title setter with a String version that returns this for chaining.
     * It changes the custom title view, not the window title.
     */
    public SwitchDialog setTitle(String title) {
        pendingTitle = title;
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public SwitchDialog setSwitchText(String text) {
        pendingSwitchText = text;
        if (switchView != null) {
            switchView.setText(text);
        }
        return this;
    }

    public SwitchDialog setChecked(boolean open) {
        pendingChecked = open;
        if (switchView != null) {
            switchView.setChecked(open);
        }
        return this;
    }

    /**
     * The outside-touch flag is set first because enabling it also makes the dialog cancelable in
     * the framework. Setting cancelable last makes the explicit value win.
     */
    public SwitchDialog setCancelable(boolean cancelable, boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setCancelable(cancelable);
        return this;
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void setOnCheckedListener(OnCheckedListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedListener {
        void onChecked(boolean checked);
    }
}
