/*
 * Turns a BaseResp into a success or error callback by its code. Code 0 calls onSuccess with the
 * server time and data. Codes 300 to 399 show the message, send the user to the login page as
 * kicked out, and log out. 1311 and 1312 may close the WebSocket, and every other code goes to
 * onError.
 */
package com.ixnetro.lot.okhttp;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.model.BaseResp;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.lot.helper.WebSocketManager;

public abstract class ResponseHandler<T> extends BaseSubscriber<T> {
    @Override
    public void handleResponse(BaseResp<T> resp) {
        // The base class's loading dialog is closed before any branch runs, so it closes on both
        // success and error.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Each branch checks code for null before unboxing, so a missing code reaches the final
        // else.
        if (resp.code != null && resp.code == 0) {
            onSuccess(resp.system_time, resp.data);
        } else if (resp.code != null && resp.code >= 300 && resp.code < 400) {
            // 3xx: kicked out, back to the login page
            if (!TextUtils.isEmpty(resp.msg)) {
                ToastUtils.showCenter(resp.msg);
            }
            // The kick-out path passes an empty message to onError, since the text was already
            // shown in the toast.
            onError(resp.code, "");
            ARouter.getInstance()
                    .build("/wwc/login")
                    .withBoolean("is_kick_out", true)
                    .navigation();

            // clear user data
            UserManager.getInstance().logout();
        } else if (resp.code != null && (resp.code == 1311 || resp.code == 1312)) {
            // The socket is closed only when the "key_show_chat_room" preference is true.
            if (PreferenceUtils.getBoolean("key_show_chat_room", false)) {
                WebSocketManager.getInstance().onDestroy();
            }
            onError(resp.code, resp.msg == null ? "" : resp.msg);
        } else {
            // A missing code is reported as 10001, and a missing msg becomes an empty string.
            onError(resp.code == null ? 10001 : resp.code, resp.msg == null ? "" : resp.msg);
        }
    }
}
