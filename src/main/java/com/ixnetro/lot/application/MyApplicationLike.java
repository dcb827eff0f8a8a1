/*
 * Delegate that the Tinker loader builds and forwards application callbacks to.
 * onBaseContextAttached installs multidex and patch support; onCreate then sets base URLs, HTTP,
 * crash handling, push, routing, preferences and logging, registers itself for activity callbacks
 * and starts PromoteService. The activity callbacks keep ActivityStack and startedActivityCount
 * current. The push message handler reads that count, so notifications appear and the screen wakes
 * only while no activity is started. The click handler routes taps into the chat screens.
 */
package com.ixnetro.lot.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixnetro.base.model.BaseUrlModel;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.lot.component.ui.activity.BuyHallActivity;
import com.ixnetro.lot.component.ui.activity.PrivateChatActivity;
import com.ixnetro.lot.component.ui.activity.PromoteService;
import com.ixnetro.lot.crash.CrashHandler;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.helper.ActivityStack;
import com.ixnetro.lot.helper.AppInitializer;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.helper.LotteryCache;
import com.ixnetro.lot.helper.LotteryPoller;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.helper.WebSocketManager;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import io.reactivex.plugins.RxJavaPlugins;
import timber.log.Timber;

public class MyApplicationLike extends DefaultApplicationLike implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "Tinker.MyApp";
    /**
     * Started minus stopped activities; 0 means nothing is in the started state. Example: open A
     * gives 1; opening B over A gives 2, then 1 once A stops; pressing Home gives 0.
     */
    public int startedActivityCount = 0;

    public MyApplicationLike(Application application, int tinkerFlags,
                             boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                             long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Runs after onBaseContextAttached, so classes from secondary dex files are reachable; base
     * URLs reach AppConfig before any of the other initializers run.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initBaseUrl();
        initFileDownloader();
        AppInitializer.init(getApplication());
        CrashReport.initCrashReport(getApplication(), "YOUR_BUGLY_APP_ID", false);
        initUMengPushService();

        // Set after crash reporting is initialised, so this CrashHandler becomes the process-wide
        // default and replaces any default handler set before it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplication()));
        // Timber calls made before this point are discarded, since no tree is planted until here.
        initTimber();
        //对ARouter的初始化，推荐在Application中
        ARouter.init(getApplication());
        PreferenceUtils.init(getApplication());
        Timber.d("MyApplicationLike onCreate!");
        // Errors RxJava cannot deliver to a subscriber are logged here instead of reaching
        // RxJava's default handling, which forwards them to the thread's uncaught exception
        // handler.
        RxJavaPlugins.setErrorHandler(throwable -> Timber.e(throwable.getMessage()));
        // Registered before any activity exists, so ActivityStack and startedActivityCount see
        // every activity from the first one.
        registerActivityLifecycleCallback(this);
        startService();
    }

    private void startService() {
        LogUtils.logDebug("startService");
        getApplication().startService(new Intent(getApplication(), PromoteService.class));
    }

    /**
     * ActivityStack holds activities from creation to destruction; HeartBeatService checks its
     * peek() result to hold back notices while LongDragonActivity is returned.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.getInstance().push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().remove(activity);
    }

    /**
     * The message and normal endpoints can be overridden through the JVM system properties
     * lot.message_url and lot.base_url, falling back to built-in defaults; the WebSocket and file
     * endpoints are fixed.
     */
    private void initBaseUrl() {
        BaseUrlModel baseUrlModel = new BaseUrlModel();
        BaseUrlModel.LinkBean linkBean = new BaseUrlModel.LinkBean();
        linkBean.setMessageUrl(System.getProperty("lot.message_url", "http://msg.example"));
        linkBean.setMessageWsUrl("ws://msg.example/websocket/");
        linkBean.setNormalUrl(System.getProperty("lot.base_url", "http://203.0.113.10:8100"));
        linkBean.setFileUrl("http://ftp.example");
        baseUrlModel.setLink(linkBean);
        AppConfig.getInstance().init(getApplication(), baseUrlModel);
    }

    /**
     * Called before onCreate. MultiDex.install comes first so that secondary dex classes can be
     * loaded by the patch setup that follows.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    /**
     * 注册activity生命周期回调
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    private void initLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(getApplication())) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(getApplication());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Beta.unInit();
        LotteryPoller.getInstance().stop();
        LotteryPoller.getInstance().cancelRefresh();
    }

    /**
     * Every Timber line, whatever its tag or priority, is logged only when the system log level
     * for the fixed tag MyTag allows DEBUG; Android's default level is INFO, so output stays off
     * until that level is lowered.
     */
    private void initTimber() {
        Timber.plant(new Timber.DebugTree() {
            @Override
            protected boolean isLoggable(String tag, int priority) {
                return Log.isLoggable("MyTag", Log.DEBUG);
            }
        });
    }

    private void initFileDownloader() {
        cn.finalteam.okhttpfinal.OkHttpFinalConfiguration.Builder builder = new cn.finalteam.okhttpfinal.OkHttpFinalConfiguration.Builder();
        cn.finalteam.okhttpfinal.OkHttpFinal.getInstance().init(builder.build());
    }

    /**
     * Reads UMENG_MESSAGE_SECRET from the app's own manifest meta-data; gives an empty string if
     * the package lookup fails and null if the entry is absent.
     */
    private String getMessageSecretFromMani() {
        String secret = "";
        try {
            ApplicationInfo appInfo = getApplication().getPackageManager().getApplicationInfo(getApplication()
                    .getPackageName(), PackageManager.GET_META_DATA);
            secret = appInfo.metaData.getString("UMENG_MESSAGE_SECRET");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return secret;
    }

    /**
     * Initialises the push SDK with the manifest secret and registers the device; the register
     * callbacks only log the token or error. It then installs the message and click handlers.
     * messageHandler is an instance field initialised during construction, so it already exists
     * when onCreate calls this.
     */
    private void initUMengPushService() {
        UMConfigure.init(getApplication(), UMConfigure.DEVICE_TYPE_PHONE, getMessageSecretFromMani());

        //获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(getApplication());
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.setResourcePackageName("com.ixnetro.lot");
        mPushAgent.onAppStart();
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                LogUtils.logDebug("GlobalApplication--->" + "onSuccess-->deviceToken->" + deviceToken);
            }

            @Override
            public void onFailure(String errorCode, String errorDesc) {
                LogUtils.logDebug("GlobalApplication--->" + "onFailure->" + errorCode + "," + errorDesc);
            }
        });
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.setMuteDurationSeconds(1);
        mPushAgent.setDisplayNotificationNumber(1);
        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.setNotificationPlayLights(1);
        mPushAgent.setNotificationClickHandler(new NotificationClickHandler());
    }

    UmengMessageHandler messageHandler = new UmengMessageHandler() {
        /**
         * 自定义消息的回调方法
         */
        @Override
        public void dealWithCustomMessage(final Context context, final UMessage msg) {
        }

        @Override
        public int getNotificationDefaults(Context context, UMessage msg) {
            LogUtils.logDebug("msg");
            return super.getNotificationDefaults(context, msg);
        }

        // Shows the notification and briefly turns the screen on only while startedActivityCount
        // is 0; if any activity is started, the message produces no notification.
        @Override
        public void dealWithNotificationMessage(Context context, UMessage msg) {
            if (startedActivityCount == 0) {
                super.dealWithNotificationMessage(context, msg);
                wakeUpScreen();
            }
        }
    };

    /**
     * The wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on; its release is posted 5000 ms
     * (5 * 1000) later through a Handler on the calling thread's looper.
     */
    private void wakeUpScreen() {
        PowerManager pm = (PowerManager) getApplication().getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_DIM_WAKE_LOCK, "TAG");
        //点亮屏幕
        wakeLock.acquire();
        //延时5s后释放
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                wakeLock.release();
            }
        }, 5 * 1000);
    }

    /**
     * A dismissal goes to the default handling. A tap first destroys the WebSocketManager
     * connection, then picks a screen by substrings of msg.url. chatMessageList is checked first,
     * so a URL containing both keys opens the hall. A null url or one with neither key only tears
     * the socket down.
     */
    public class NotificationClickHandler extends UmengNotificationClickHandler {
        @Override
        public void handleMessage(final Context context, final UMessage msg) {
            if (!msg.clickOrDismiss) {
                super.dismissNotification(context, msg);
            } else {
                LogUtils.logDebug("NewHandler");
                WebSocketManager.getInstance().onDestroy();
                if (msg.url != null && msg.url.contains("chatMessageList")) {
                    Intent intent = new Intent(getApplication(), BuyHallActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // application context, not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("position", 1);//聊天大厅是第二个页面
                    intent.putExtra("data", LotteryCache.get());
                    intent.putExtra("to", true);
                    getApplication().startActivity(intent);
                } else if (msg.url != null && msg.url.contains("privateChat")) {
                    if (!TextUtils.isEmpty(msg.url)) {
                        // Each value comes from the url's query string, and a missing parameter
                        // yields null. Example: receiver=a&sender=b&chatId=9&bussType=x gives
                        // receiver a, sender b and chatId 9, while bussType stays 0 because
                        // parseInt fails.
                        String receiver = Uri.parse(msg.url).getQueryParameter("receiver");
                        String sender = Uri.parse(msg.url).getQueryParameter("sender");
                        String chatId = Uri.parse(msg.url).getQueryParameter("chatId");
                        int bussType = 0;
                        try {
                            // A missing bussType also lands in the catch, since
                            // Integer.parseInt(null) throws NumberFormatException.
                            bussType = Integer.parseInt(Uri.parse(msg.url).getQueryParameter("bussType"));
                        } catch (NumberFormatException e) {
                            LogUtils.logDebug("bussType->" + e.getMessage());
                        }
                        Role senderRole = new Role();
                        senderRole.setOpenid(sender);
                        Role receiverRole = new Role();
                        receiverRole.setNickname(msg.title);
                        receiverRole.setOpenid(receiver);
                        // Sender and receiver roles are passed through UserManager's shared
                        // fields, set before the activity starts; only chatId and the from flag
                        // travel in the intent. The receiver's nickname is the notification title.
                        UserManager.getInstance().sender = senderRole;
                        UserManager.getInstance().receiver = receiverRole;
                        Intent intent = new Intent(getApplication(), PrivateChatActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("chatId", chatId);
                        intent.putExtra("from", true);
                        getApplication().startActivity(intent);
                    }
                }
            }
        }
    }
}
