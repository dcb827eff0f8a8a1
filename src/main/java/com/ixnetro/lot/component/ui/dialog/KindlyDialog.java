/*
 * Shows a message dialog on BaseNiceDialog with a title, an OK button and an optional cancel
 * button. newInstance and the setters only store values, which convertView reads when it binds the
 * layout. They must therefore be set before the dialog is shown. OK dismisses the dialog and then
 * notifies the listener, while cancel only dismisses.
 */
package com.ixnetro.lot.component.ui.dialog;

import android.view.View;

import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.lot.R;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.ViewHolder;

public class KindlyDialog extends BaseNiceDialog {
    private String message;
    private KindlyOkListener listener;

    private boolean showCancel = false;
    private String title = "";


    public static KindlyDialog newInstance(String message) {
        KindlyDialog dialog = new KindlyDialog();
        dialog.message = message;
        return dialog;
    }

    /**
     * Also controls the divider next to the cancel button; the two are always shown or hidden
     * together.
     */
    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_kindly;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        holder.setText(R.id.tv_kindly_message, message);
        if (showCancel) {
            holder.getView(R.id.view_divide_op).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_kindly_cancel).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.view_divide_op).setVisibility(View.GONE);
            holder.getView(R.id.tv_kindly_cancel).setVisibility(View.GONE);
        }
        holder.setOnClickListener(R.id.tv_kindly_ok, new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
                // The dialog closes before onOk runs, and a null listener is skipped, so OK closes
                // the dialog whether or not a listener is set.
                dismiss();
                if (listener != null) listener.onOk();
            }
        });
        holder.setOnClickListener(R.id.tv_kindly_cancel, new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
                dismiss();
            }
        });
        holder.setText(R.id.tv_kindly_title, title);
    }

    public interface KindlyOkListener {
        void onOk();
    }

    public void setListener(KindlyOkListener listener) {
        this.listener = listener;
    }
}
