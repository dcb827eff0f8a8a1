/*
 * Wraps one content-sized PopupWindow. Both show and dismiss check isShowing first, so repeated
 * calls do nothing.
 */
package com.example.chatinput.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window around a given view, shown over an anchor.
 */
public class PopupHelper {
    private PopupWindow popupWindow;

    public PopupHelper(Context context, View contentView) {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup has a transparent background and takes no touches, so the views under it still
        // receive them.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchable(false);
    }

    public void show(View anchor, int gravity, int x, int y) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchor, gravity, x, y);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
