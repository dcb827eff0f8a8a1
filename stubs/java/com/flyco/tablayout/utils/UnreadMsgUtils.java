// Stands in for FlycoTabLayout's com.flyco.tablayout.utils.UnreadMsgUtils (not served by any registry).
package com.flyco.tablayout.utils;

import android.view.ViewGroup;

import com.flyco.tablayout.widget.MsgView;

public class UnreadMsgUtils {

    /** Gives the badge a square size of {@code size} pixels. */
    public static void setSize(MsgView msgView, int size) {
        if (msgView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        msgView.setLayoutParams(lp);
    }
}
