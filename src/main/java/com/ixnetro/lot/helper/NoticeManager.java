/*
 * Singleton that decides, on each showNotices() call, which platform notices to show over the top
 * activity. Each notice is driven by a preference flag equal to "display". The maintenance notice
 * is checked whatever the connection state. The warn, common, notify and pending-ad checks run
 * only while ConnectionManager reports active. Each dialog is held in a field, so a repeated call
 * leaves a showing dialog alone. Confirm handlers clear the flag and null the field, so a later
 * call can build a fresh dialog. showAlert separately shows a forced-logout message and resets
 * login, lottery polling and chat state.
 */
package com.ixnetro.lot.helper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.lot.component.ui.activity.MainActivity;
import com.ixnetro.lot.component.ui.dialog.AdDialog;
import com.ixnetro.lot.component.ui.dialog.MaintenanceDialog;
import com.ixnetro.lot.component.ui.dialog.WebDialog;
import com.ixnetro.lot.component.ui.dialog.WebPopupDialog;
import com.ixnetro.lot.event.EmptyMarkerB;
import com.ixnetro.lot.model.NoticeNotifyModel;
import com.ixnetro.lot.model.PlatformNoticeModel;
import com.google.gson.reflect.TypeToken;

public class NoticeManager {


    /**
     * Set from outside and used up by showNotices on MainActivity. It is cleared once its ad
     * dialog has been requested.
     */
    private PlatformNoticeModel pendingNotice;
    // 平台公告
    private MaintenanceDialog maintenanceDialog;
    private WebDialog noticeDialog;
    private WebPopupDialog warnDialog;
    private WebPopupDialog commonDialog;
    /**
     * Kept so a second kick-off alert is not opened while one is already showing.
     */
    private WebPopupDialog alertDialog;

    /**
     * Stops the Notify notice from showing again until resetNotifyShown() is called. It is public,
     * so other code can read or change it directly.
     */
    public boolean notifyShown = false;

    private NoticeManager() {

    }

    /**
     * The holder class is loaded on the first call, so creation is lazy and thread-safe through
     * class initialisation.
     */
    public static NoticeManager getInstance() {

        return NoticeManagerHolder.instance;
    }

    public void resetNotifyShown() {
        notifyShown = false;
    }

    public void setPendingNotice(PlatformNoticeModel pendingNotice) {
        this.pendingNotice = pendingNotice;
    }

    //1.平台升级公告 key：MaintenanceKey
    //2.平台提示公告 key：Warn
    //3.平台通知公告 key：Common
    public void showNotices() {
        // Notices attach to the activity on top of ActivityStack. With none pushed, there is
        // nothing to show them on.
        Activity activity = ActivityStack.getInstance().peek();
        if (activity == null) {
            return;
        }
        // Only the exact value "display" shows the notice. The default "undisplay", or any other
        // value, dismisses a showing dialog instead.
        if (PrefsStore.loadString(activity.getApplicationContext(), "MaintenanceKey", "undisplay").equals("display")) {
            String maintenanceContent = PrefsStore.loadString(activity.getApplicationContext(), "MainContentKey", "nothing");
            showMaintenance("title", maintenanceContent, activity);
        } else {
            dismissIfShowing(maintenanceDialog, activity);
        }
        // When the connection is inactive, existing warn and common dialogs are left as they are
        // rather than dismissed.
        if (ConnectionManager.getInstance().isActive()) {
            if (PrefsStore.loadString(activity.getApplicationContext(), "Warn", "undisplay").equals("display")) {
                String warnContent = PrefsStore.loadString(activity.getApplicationContext(), "WarnContent", "nothing");
                if (ConnectionManager.getInstance().isActive()) {
                    showWarn(warnContent, activity);
                }
            } else {
                dismissIfShowing(warnDialog, activity);
            }
            if (PrefsStore.loadString(activity.getApplicationContext(), "Common", "undisplay").equals("display")) {
                String commonContent = PrefsStore.loadString(activity.getApplicationContext(), "CommonContent", "nothing");
                if (ConnectionManager.getInstance().isActive()) {
                    showCommon(commonContent, activity);
                }
            } else {
                dismissIfShowing(commonDialog, activity);
            }
            // 新的通知
            if (PrefsStore.loadString(activity.getApplicationContext(), "Notify", "undisplay").equals("display")) {
                // A null default makes a missing key count as empty, so the notice is skipped.
                String notifyContent = PrefsStore.loadString(activity.getApplicationContext(), "NotifyContent530", null);
                if (!notifyShown && !TextUtils.isEmpty(notifyContent) && ConnectionManager.getInstance().isActive()) {
                    NoticeNotifyModel noticeNotify = null;
                    try {
                        noticeNotify = JsonParser.fromJson(notifyContent, new TypeToken<NoticeNotifyModel>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // notifyShown is set only after a successful parse, so a payload that fails to
                    // parse is tried again on the next call.
                    if (noticeNotify != null) {
                        showNotify(noticeNotify, activity);
                        notifyShown = true;
                    }
                    // Returns whenever this branch is entered, even after a failed parse, so the
                    // pending ad below waits for a later call.
                    return;
                }
            }
            // 兼容推荐
            if (activity instanceof MainActivity && ConnectionManager.getInstance().isActive()) {
                if (pendingNotice != null) {
                    // A mutable ARGB_8888 copy of the bitmap goes to the dialog, not the stored
                    // resource itself.
                    showAd(activity, pendingNotice.resource.copy(Bitmap.Config.ARGB_8888, true), pendingNotice.linkUrl, null, true);
                    pendingNotice = null;
                }
            }
        }
    }

    /**
     * isShow goes straight to AdDialog: true on the pending-notice path, false on the notify path.
     */
    private void showAd(Activity activity, Bitmap pendingBitmap, String linkUrl, String award, boolean isShow) {
        AdDialog dialog = new AdDialog(activity, pendingBitmap, linkUrl, isShow);
        ConnectionManager.getInstance().showDialog(dialog);
    }


    /**
     * Loads the image asynchronously with Glide and opens the ad only when the bitmap arrives. On
     * a failed load nothing is shown, yet the caller has already set notifyShown, so the notice is
     * not retried.
     */
    private void showNotify(@NonNull NoticeNotifyModel data, Activity activity) {
        if (noticeDialog != null && noticeDialog.isShowing()) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        Glide.with(activity)
                .asBitmap()
                .load(data.imageUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        LogUtils.logDebug("Glide RequestListener 加载失败: " + (e == null ? "" : e.getMessage()));
                        // Returning false lets Glide carry on with its normal handling of the
                        // result.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        LogUtils.logDebug("Glide RequestListener 加载成功");
                        // Listener callbacks from submit() may arrive off the main thread, so the
                        // dialog is posted to the activity's UI thread.
                        activity.runOnUiThread(() -> showAd(activity, resource, data.linkUrl, data.award, false));
                        return false;
                    }
                })
                .submit();
    }

    private void showMaintenance(String title, String content, Activity activity) {
        // A new dialog replaces the field only when none exists, or when the old one is hidden and
        // the activity is alive. New content is therefore picked up only after the old dialog has
        // closed.
        if (maintenanceDialog == null || (!maintenanceDialog.isShowing() && !activity.isFinishing())) {
            maintenanceDialog = new MaintenanceDialog(activity, content);
            if (!activity.isFinishing()) {
                ConnectionManager.getInstance().showDialog(maintenanceDialog);
            }
        }
    }

    private void showCommon(String url, Activity activity) {
        if (commonDialog == null || (!commonDialog.isShowing() && !activity.isFinishing())) {
            commonDialog = new WebPopupDialog(activity, true);
            commonDialog.setTitle("通知").
                    setOnConfirm(() -> {
                        PrefsStore.saveString(activity, "Common", "undisplay");
                        commonDialog.release();
                        commonDialog.dismiss();
                        commonDialog = null;
                    })
                    .setShowMaintain(true)
                    .setUrl(url);
            if (!activity.isFinishing()) {
                ConnectionManager.getInstance().showDialog(commonDialog);
            }
        }
    }

    private void showWarn(String url, Activity activity) {
        if (warnDialog == null || (!warnDialog.isShowing() && !activity.isFinishing())) {
            warnDialog = new WebPopupDialog(activity, true);
            warnDialog.setTitle("提示").setConfirmText("确定")
                    .setOnConfirm(() -> {
                        // Same reset as the common notice, using the "Warn" flag.
                        PrefsStore.saveString(activity, "Warn", "undisplay");
                        warnDialog.release();
                        warnDialog.dismiss();
                        warnDialog = null;
                    }).setShowMaintain(true).setUrl(url);
            if (!activity.isFinishing()) {
                ConnectionManager.getInstance().showDialog(warnDialog);
            }
        }
    }

    /**
     * The field keeps its reference after dismissal, so later show calls see a hidden dialog and
     * rebuild it.
     */
    private void dismissIfShowing(Dialog dialog, Activity activity) {
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }


    /**
     * 踢下线时提示
     */
    public void showAlert(Activity activity, String message) {
        // Only one alert at a time. This dialog is shown directly, not through ConnectionManager.
        if (alertDialog == null || !alertDialog.isShowing()) {
            if (activity != null && !activity.isFinishing()) {
                alertDialog = new WebPopupDialog(activity, false);
                alertDialog.setContent(message)
                        .setConfirmText("确定")
                        .setButtonListener(new WebPopupDialog.ButtonListener() {

                            @Override
                            public void onConfirm() {
                                alertDialog.release();
                                alertDialog.dismiss();
                                alertDialog = null;
                            }

                            @Override
                            public void onCancel() {
                                //nothing
                            }
                        });
                if (!activity.isFinishing()) {
                    alertDialog.show();
                }
            }
        }
        // The logout steps run whether or not the alert could be shown, but only while a user is
        // logged in, so repeated kicks log out once. Lottery polling is reset and reloaded, and
        // chat state in the helper-package UserManager and the WebSocket are torn down only when
        // the chat-room preference is on. EmptyMarkerB then tells subscribers about the change.
        if (UserManager.getInstance().isLogin()) {
            UserManager.getInstance().logout();
            LotteryPoller.getInstance().cancelRefresh();
            LotteryPoller.getInstance().loadLotteries();
            if (PreferenceUtils.getBoolean("key_show_chat_room", false)) {
                com.ixnetro.lot.helper.UserManager.getInstance().clear();
                WebSocketManager.getInstance().onDestroy();
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(new EmptyMarkerB());
        }
    }


    private static class NoticeManagerHolder {
        static NoticeManager instance = new NoticeManager();
    }
}
