/*
 * Acts on connectivity broadcasts only when NetworkUtils reports a network type different from the
 * last one seen. Leaving the -1 state destroys the WebSocketManager connection if the chat room
 * preference is on. Entering -1 posts PageHolder(-1) on the default EventBus.
 */
package com.ixnetro.lot.component.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ixnetro.base.utils.NetworkUtils;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.lot.event.PageHolder;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.helper.WebSocketManager;

import org.greenrobot.eventbus.EventBus;

/**
 * lastNetworkType is static, so it carries over between broadcasts even when each is delivered to
 * a new receiver instance. Its start value of -2 makes the first broadcast count as a change, so a
 * first reading of -1 already posts the disconnect event.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    // 存储上次网络变化后的状态，用来和当前状态对比
    private static int lastNetworkType = -2;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 得到当前网络的状态
            int currentNetworkType = NetworkUtils.getNetworkType(context);
            // 如果 当前网络的状态 与 上次的网络状态 相同，就不管了
            if (currentNetworkType == lastNetworkType) {
                return;
            } else {
                LogUtils.logDebug("NetBroadcastReceiver " + NetworkUtils.getNetworkName(context));
                if (lastNetworkType == -1) {
                    //-1表示由断网恢复到联网状态
                    boolean showChatRoom = PreferenceUtils.getBoolean("key_show_chat_room", false);
                    if (showChatRoom) {
                        WebSocketManager.getInstance().onDestroy();
                    }
                } else if (currentNetworkType == -1) {
                    //通知断网了.
                    EventBus.getDefault().post(new PageHolder(-1));
                }
                lastNetworkType = currentNetworkType;
            }
        }
    }
}
