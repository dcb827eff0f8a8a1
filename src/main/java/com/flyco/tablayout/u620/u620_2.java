/*
 * Sizes and fills a badge view that sits in a RelativeLayout. A count of zero or less becomes a
 * small 5dp dot with no text, 1 to 9 becomes a fixed 18dp circle, 10 to 99 becomes a wrap-width
 * pill 18dp high with 6dp side padding, and anything larger becomes the same pill reading 99+. The
 * second helper sets a square size. Both return at once on a null view and cast the view's layout
 * params to RelativeLayout params.
 */
package com.flyco.tablayout.u620;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.flyco.tablayout.widget.MsgView;

public class u620_2 {
    public static void ֏(MsgView msgView, int num) {
        if (msgView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
        msgView.setVisibility(View.VISIBLE);
        if (num <= 0) {//圆点,设置默认宽高
            msgView.setStrokeWidth(0);
            msgView.setText("");
            // Sizes are dp times density, truncated: at density 2.0 the dot is (int)(5*2.0) = 10
            // px square.
            lp.width = (int) (5 * dm.density);
            lp.height = (int) (5 * dm.density);
            msgView.setLayoutParams(lp);
        } else {
            lp.height = (int) (18 * dm.density);
            if (num > 0 && num < 10) {//圆形
                lp.width = (int) (18 * dm.density);
                msgView.setText(num + "");
            } else if (num > 9 && num < 100) {//椭圆形
                // -2 is the wrap-content value, so the width follows the text, e.g. 42 or 99.
                lp.width = -2;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText(num + "");
            } else {//数字超过两位,显示99+
                lp.width = -2;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText("99+");
            }
            msgView.setLayoutParams(lp);
        }
    }

    public static void ؠ(MsgView msgView, int size) {
        if (msgView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        // size goes in as raw pixels with no density scaling.
        lp.width = size;
        lp.height = size;
        msgView.setLayoutParams(lp);
    }
}
