package com.ixnetro.lot.component.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.activity.LoginActivity2;
import com.ixnetro.lot.component.ui.activity.WBVCommonActivity;
import com.ixnetro.lot.helper.OnlineServiceHelper;
import com.ixnetro.lot.helper.ToastUtils;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Objects;

public class AdDialog extends Dialog {

    /**
     * Owner activity of the dialog, also used for screen metrics and as the context that starts
     * every navigation target in openLink.
     */
    private Activity activity;
    private String link;                // 跳转的 url
    /**
     * When false there is no close button, and because applyWindowStyle disables cancelling,
     * tapping the image is the only way to leave the dialog.
     */
    private boolean showClose;
    private Bitmap bitmap;


    /**
     * Takes an Activity rather than a Context so that setOwnerActivity and the startActivity calls
     * in openLink have an activity to use.
     */
    public AdDialog(@NonNull Activity activity, Bitmap bitmap, String link, boolean showClose) {
        super(activity, R.style.NiceDialog);
        setOwnerActivity(activity);
        this.activity = activity;
        this.bitmap = bitmap;
        this.link = link;
        this.showClose = showClose;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_ad);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start of the dialog, so the window size and the non-cancelable flags are
        // set again each time it is shown.
        applyWindowStyle();
    }

    private void initViews() {
        final ImageView ivAd = findViewById(R.id.iv_ad);
        ImageView ivClose = findViewById(R.id.iv_close);

        if (showClose) {
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(v -> dismiss());
        } else {
            ivClose.setVisibility(View.GONE);
        }

        ivAd.setImageBitmap(bitmap);
        // The dialog is dismissed after every image tap, even when the link is empty or openLink
        // returns early. openLink runs first, while the dialog is still attached.
        ivAd.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(link)) {
                openLink(link);
            }
            dismiss();
        });

        // Compares the bitmap's height/width ratio with the screen's ratio to decide which side to
        // fix. Example: a 600x1200 bitmap gives 2.0 and a 1080x1920 screen gives about 1.78, so
        // height becomes 1728 and width wraps. A 1200x600 bitmap gives 0.5 and fixes width at 972
        // instead.
        float ratio = bitmap.getHeight() * 1.0f / bitmap.getWidth();
        int screenHeight = ScreenUtils.getScreenHeight(Objects.requireNonNull(activity));
        int screenWidth = ScreenUtils.getScreenWidth(Objects.requireNonNull(activity));
        ViewGroup.LayoutParams layoutParams = ivAd.getLayoutParams();
        if (ratio > screenHeight * 1.0f / screenWidth) {
            //高大于宽
            layoutParams.height = (int) (screenHeight * 0.9);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = (int) (screenWidth * 0.9);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // adjustViewBounds lets the WRAP_CONTENT side follow the bitmap's aspect ratio, so the
        // image is not stretched.
        ivAd.setAdjustViewBounds(true);
        ivAd.setLayoutParams(layoutParams);
    }

    private void applyWindowStyle() {
        Window window = getWindow();
        if (window != null) {
            // A transparent window background means only the layout's own content is visible over
            // the dimmed screen.
            window.setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        // With both flags false, the back key and outside taps do nothing. The dialog closes only
        // through the close button or an image tap.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * 打开跳转链接
     */
    private void openLink(String url) {
        if (url.startsWith("wwc://")) {
            // The replacements run on the whole URL, query included, before parsing. A path with
            // "customLinkUrl" then reaches the webH5 branch, and "betting" becomes "betChatRoom",
            // which goes through the generic route branch.
            url = url.replace("customLinkUrl", "webH5").replace("betting", "betChatRoom");
            Uri uri = Uri.parse(url);

            String path = uri.getPath();
            // A wwc link with no path opens nothing, though the click handler still dismisses the
            // dialog.
            if (TextUtils.isEmpty(path)) {
                return;
            }

            // Branches test substrings of the path in order, so the first keyword found decides
            // the target even if later keywords also appear.
            if (path.contains("onlineService")) {
                OnlineServiceHelper.getInstance().openOnlineService(activity);

            } else if (path.contains("rechargeRecord") || path.contains("withdrawRecord") || path.contains("accountDetail") || path.contains("securityCenter")) {
                // Account pages are routed only for a logged-in user. Otherwise the login screen
                // opens, and the requested page is not opened afterwards by this code.
                if (com.ixnetro.base.provider.UserManager.getInstance().isLogin()) {
                    ARouter.getInstance().build(uri).navigation();
                } else {
                    activity.startActivity(new Intent(activity, LoginActivity2.class));
                }
            } else if (path.contains("friendList")) {
                // The friend and follow lists share one route and differ only by the "flag" extra.
                ARouter.getInstance().build("/wwc/chatMultiList").withString("flag", "friendList").navigation();
            } else if (path.contains("followList")) {
                ARouter.getInstance().build("/wwc/chatMultiList").withString("flag", "followList").navigation();

            } else if (path.contains("playRules")) {
                // playRules ignores the link's own path and query and builds the page URL from the
                // configured base URL.
                ARouter.getInstance().build("/wwc/webH5").withString("url", AppConfig.getInstance().getNormalUrl().concat("/mobile/other/playing.html")).withString("title", "玩法规则").navigation();

            } else if (path.contains("webH5")) {
                String title, pageUrl;
                // Title and target URL come from the query of the rewritten link. A missing
                // parameter puts a null extra into the intent.
                title = Uri.parse(url).getQueryParameter("title");
                pageUrl = Uri.parse(url).getQueryParameter("url");
                activity.startActivity(new Intent(activity, WBVCommonActivity.class)
                        .putExtra("title", title)
                        .putExtra("url", pageUrl)
                        .putExtra("session", com.ixnetro.base.provider.UserManager.getInstance().getSessionId())
                        .putExtra("need_account_info", true));

            } else {
                // Routes by the link itself and copies every non-empty query parameter. Digit-only
                // values become ints and others strings. Example: "?id=12&tab=a" gives
                // withInt("id", 12) and withString("tab", "a"). "id=99999999999" overflows int,
                // throws NumberFormatException and is passed as a string instead.
                Postcard postcard = ARouter.getInstance().build(uri);
                for (String name : uri.getQueryParameterNames()) {
                    String value = uri.getQueryParameter(name);
                    if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                        try {
                            postcard.withInt(name, Integer.valueOf(value));
                        } catch (NumberFormatException e) {
                            postcard.withString(name, value);
                        }
                    } else if (!TextUtils.isEmpty(value)) {
                        postcard.withString(name, value);
                    }
                }
                postcard.navigation();
            }
        } else if (url.startsWith("intent://")) {
            //intent协议
            Intent intent;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Adding BROWSABLE and clearing the component and selector makes resolution go
                // through intent filters that accept browsable intents, not through a class named
                // in the link.
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                intent.setSelector(null);
                // 执行意图进行跳转
                List<ResolveInfo> resolves = activity.getPackageManager().queryIntentActivities(intent, 0);
                // The intent starts only if at least one activity resolves. Otherwise nothing
                // happens and the user gets no message.
                if (resolves.size() > 0) {
                    activity.startActivityIfNeeded(intent, -1);
                }
            } catch (URISyntaxException e) {
                // A malformed intent URI is only logged; no feedback is shown.
                e.printStackTrace();
            }
        } else if (!url.startsWith("http")) {
            //其他 App 的协议
            try {
                // Any other non-http scheme is handed to whatever app handles it. When none does,
                // startActivity throws, and the catch shows a "not installed" toast.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(activity, "您所打开的第三方App未安装！");

            }
        } else {
            // Every link starting with "http" opens in WBVCommonActivity with the session id.
            // Unlike the webH5 branch, no title extra is passed.
            activity.startActivity(new Intent(activity, WBVCommonActivity.class).putExtra("url", url)
                    .putExtra("session", com.ixnetro.base.provider.UserManager.getInstance().getSessionId()).putExtra("need_account_info", true));
        }
    }
}
