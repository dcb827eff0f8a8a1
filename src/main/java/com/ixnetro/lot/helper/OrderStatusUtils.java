/*
 * Turns an order status code into localized text from string resources.
 */
package com.ixnetro.lot.helper;

import android.content.Context;

import com.ixnetro.lot.R;

/**
 * 注单状态文字：1 待开奖，2 已中奖，3 未中奖，4 已撤单。
 */
public class OrderStatusUtils {

    public static String getStatusText(Context context, int status) {
        switch (status) {
            case 1:
                return context.getString(R.string.order_status_wait);
            case 2:
                return context.getString(R.string.order_status_win);
            case 3:
                return context.getString(R.string.order_status_lose);
            case 4:
                return context.getString(R.string.order_status_cancel);
            default:
                // Any other code, such as 0 or 5, gives the "unknown" string.
                return context.getString(R.string.order_status_unknown);
        }
    }
}
