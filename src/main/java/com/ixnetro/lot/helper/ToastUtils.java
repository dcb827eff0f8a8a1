/*
 * Shows short toasts through the application context. The String overload skips a null context or
 * empty text, while the resource-id overload checks only the context.
 */
package com.ixnetro.lot.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Replaced on every call; holds the most recent toast.
     */
    private static Toast toast;

    public static void showToast(Context context,int resId)
    {
        if(context!=null)
        {
            toast=Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void showToast(Context context,String msg)
    {
        if(context==null||TextUtils.isEmpty(msg)) return;
        toast=Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }


}
