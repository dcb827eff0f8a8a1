package com.ixnetro.lot.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Gate between the app's notices and its screens: it is active while a live screen is in front to
 * show a dialog on, shows notice dialogs through showDialog, and on disconnect (the main screen
 * going away) closes every dialog it showed.
 */
public class ConnectionManager {

    public interface OnDialogListener {
        void onDialogShown(Dialog dialog);
    }

    private final List<Dialog> shownDialogs = new ArrayList<>();
    private OnDialogListener listener;

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return Holder.instance;
    }

    public void setListener(OnDialogListener listener) {
        this.listener = listener;
    }

    /**
     * True while the top screen exists and is not finishing.
     */
    public boolean isActive() {
        Activity top = ActivityStack.getInstance().peek();
        return top != null && !top.isFinishing();
    }

    /**
     * Shows dialog unless the screen it belongs to is finishing.
     */
    public void showDialog(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Activity owner = ownerOf(dialog.getContext());
        if (owner != null && owner.isFinishing()) {
            return;
        }
        dialog.show();
        for (int i = shownDialogs.size() - 1; i >= 0; i--) {
            if (!shownDialogs.get(i).isShowing()) {
                shownDialogs.remove(i);
            }
        }
        shownDialogs.add(dialog);
        if (listener != null) {
            listener.onDialogShown(dialog);
        }
    }

    /**
     * Closes the dialogs still open and forgets them and the listener.
     */
    public void disconnect() {
        for (Dialog dialog : shownDialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        shownDialogs.clear();
        listener = null;
    }

    private static Activity ownerOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static class Holder {
        static ConnectionManager instance = new ConnectionManager();
    }
}
