/*
 * Opens customer service for the user. Each call fetches the service configuration from LotteryApi
 * and decides in the callback. It opens the configured web page through the ARouter route
 * "/wwc/webH5", or it falls back to the in-app service chat through UserManager. On a failed
 * request it shows the error message as a toast.
 */
package com.ixnetro.lot.helper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.lot.model.ServiceConfig;
import com.ixnetro.lot.okhttp.LotteryApi;

/**
 * 在线客服入口：后台配置了客服链接时打开网页，否则进入客服私聊
 */
public class OnlineServiceHelper {

    private OnlineServiceHelper() {
    }

    /**
     * The holder class is initialized only on the first getInstance call, and the JVM's class
     * initialization makes this creation thread-safe.
     */
    private static final class InstanceHolder {
        static final OnlineServiceHelper INSTANCE = new OnlineServiceHelper();
    }

    public static OnlineServiceHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void openOnlineService(Context context) {
        // A null context does nothing and sends no request.
        if (context == null) return;
        // The configuration is fetched on every call, not cached.
        LotteryApi.getInstance().fetchServiceConfig()
                .compose(RxSchedulers.ioMainFlowable())
                .subscribe(new BaseSubscriber<ServiceConfig>() {
                    @Override
                    protected void onSuccess(long systemTime, ServiceConfig config) {
                        // The web page opens only when a configuration arrived, its URL is
                        // non-empty, and its type is not "chat". For example, type "chat" with a
                        // URL still goes to the service chat.
                        if (config != null && !TextUtils.isEmpty(config.customerServiceUrl)
                                && !"chat".equals(config.customerServiceType)) {
                            ARouter.getInstance().build("/wwc/webH5")
                                    .withString("url", config.customerServiceUrl)
                                    .withString("title", "在线客服")
                                    .navigation(context);
                        } else {
                            UserManager.getInstance().startServiceChat(context);
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // The base handling runs first, then the server's message is shown to the
                        // user.
                        super.onError(code, msg);
                        ToastUtils.showToast(context, msg);
                    }
                });
    }
}
