package com.ixnetro.lot.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.activity.LoginActivity2;
import com.ixnetro.lot.component.ui.activity.WBVCommonActivity;
import com.ixnetro.lot.entity.PersonMessageEntity;
import com.ixnetro.lot.helper.OnlineServiceHelper;
import com.ixnetro.lot.helper.ToastUtils;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.view.ClickableLinkSpan;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Set;

/**
 * @description 个人通知
 */
public class PersonMessageAdapter extends BaseQuickAdapter<PersonMessageEntity,BaseViewHolder> {
    /**
     * Rows use the item_person_msgs layout, and the given list becomes the adapter's data.
     */
    public PersonMessageAdapter(List<PersonMessageEntity> data) {
        super(R.layout.item_person_msgs,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonMessageEntity item) {

        bind(helper,item);
    }

    protected void bind(BaseViewHolder helper, PersonMessageEntity item) {
        // Example: an item with an empty title and type 3 shows the notice_warn string as its
        // title.
        String messageTitle=TextUtils.isEmpty(item.getTitle())?getTypeName(item.getType()):item.getTitle();
        helper.setText(R.id.message_title,messageTitle);
        TextView messageContentView= helper.getView(R.id.message_content);
        // Html.fromHtml turns anchor tags into URLSpans, which the block below reads back and
        // replaces.
        messageContentView.setText(Html.fromHtml(item.getContent()));
        // Without LinkMovementMethod, taps on the spans in this TextView would not reach their
        // click handlers.
        messageContentView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = messageContentView.getText();
        // Only spanned text can carry link spans, so plain text is left exactly as set.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp =  (Spannable) messageContentView.getText();
            URLSpan[] urlSpans=sp.getSpans(0, end, URLSpan.class);

            // clearSpans removes every span from the copy, including any HTML styling, so the copy
            // keeps only the link spans added in the loop.
            SpannableStringBuilder style =new SpannableStringBuilder(text);
            style.clearSpans();//should clear old spans
            for (final URLSpan span : urlSpans) {
                // Each replacement covers the same start and end as its original span and passes
                // that span's URL to handleLink when tapped.
                style.setSpan(new ClickableLinkSpan(span.getURL(), view-> handleLink(span.getURL())) ,sp.getSpanStart(span),sp.getSpanEnd(span),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            messageContentView.setText(style);
        }

        helper.setText(R.id.message_type,getTypeName(item.getType()));
        helper.setBackgroundRes(R.id.message_type,getTypeColor(item.getType()));
        helper.setText(R.id.message_time,item.getStartDate());
    }
    private void handleLink(String url) {
        if (mContext!=null){
            if (url.startsWith("wwc://")){
                String newUrl=url.replace("customLinkUrl","webH5");
                newUrl=newUrl.replace("betting","betChatRoom");
                Uri uri=Uri.parse(newUrl);
                String path=uri.getPath();
                // The checks use contains, so any path holding the word as a substring takes this
                // branch.
                if (path.contains("onlineService")){
                    OnlineServiceHelper.getInstance().openOnlineService(mContext);
                }else if (path.contains("rechargeRecord")||path.contains("withdrawRecord")||path.contains("accountDetail")||path.contains("securityCenter")){
                    // Record and security pages need a login, and a logged-out user is sent to the
                    // login screen instead of the target.
                    if (!com.ixnetro.base.provider.UserManager.getInstance().isLogin()){
                        mContext.startActivity(new Intent(mContext, LoginActivity2.class));
                    }else {
                        // The rewritten URI itself is used as the route.
                        ARouter.getInstance().build(uri)
                                .navigation();
                    }
                }else if (path.contains("friendList")||path.contains("followList")){
                    // Both list kinds share one route and are told apart only by the flag extra.
                    ARouter.getInstance().build("/wwc/chatMultiList")
                            .withString("flag",path.contains("friendList")?"friendList":"followList")
                            .navigation();
                }else if (path.contains("playRules")){
                    // The page URL is the configured base URL with a fixed path appended.
                    ARouter.getInstance().build("/wwc/webH5")
                            .withString("url", AppConfig.getInstance().getNormalUrl().concat("/mobile/other/playing.html"))
                            .withString("title","玩法规则")
                            .navigation();
                }else if (path.contains("webH5")){
                    // The title and target page come from the query parameters of the rewritten
                    // link. A missing url parameter makes isAppHost return false.
                    String title=Uri.parse(newUrl).getQueryParameter("title");
                    String pageUrl=Uri.parse(newUrl).getQueryParameter("url");
                    boolean appPage=isAppHost(pageUrl);
                    Intent webIntent=new Intent(mContext, WBVCommonActivity.class)
                            .putExtra("title",title)
                            .putExtra("url",pageUrl)
                            .putExtra("need_account_info",appPage);
                    // The session id is attached only when the target host matches the app host,
                    // so pages on other hosts never receive it.
                    if (appPage){
                        webIntent.putExtra("session", com.ixnetro.base.provider.UserManager.getInstance().getSessionId());
                    }
                    mContext.startActivity(webIntent);
                }else {

                    // Fallback route: navigate by the URI and copy each non-empty query parameter
                    // into the postcard as an extra.
                    Postcard postcard=ARouter.getInstance()
                            .build(uri);
                    Set<String> parameterNames = uri.getQueryParameterNames();
                    for (String parameterName:parameterNames){
                        String value=  uri.getQueryParameter(parameterName);
                        // Digit-only values go in as ints. Digits too large for an int throw
                        // NumberFormatException and are passed as strings instead: "42" becomes
                        // int 42, while "99999999999" stays a string. Empty values are skipped.
                        if (!TextUtils.isEmpty(value)&& TextUtils.isDigitsOnly(value)){
                            try {
                                postcard.withInt(parameterName, Integer.valueOf(value));
                            } catch (NumberFormatException e) {
                                postcard.withString(parameterName,value);
                            }
                        }else if (!TextUtils.isEmpty(value)){
                            postcard.withString(parameterName,value);
                        }
                    }
                    postcard.navigation();
                }
            }else if (url.startsWith("intent://")){
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // The BROWSABLE category is added, and component and selector are cleared, so
                    // the parsed link cannot name a particular component and only activities
                    // declaring BROWSABLE can resolve it.
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // The intent starts only when at least one activity resolves, otherwise
                    // nothing happens. The cast means mContext must be an Activity here.
                    List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, 0);
                    if (list.size() > 0){
                        ((Activity)mContext).startActivityIfNeeded(intent, -1);
                    }
                } catch (URISyntaxException e) {
                    // A malformed intent URI is only logged, and the user gets no feedback.
                    e.printStackTrace();

                }
            }else if (!url.startsWith("http")){

            try {
                // Any failure, such as no installed app handling the scheme, is caught and
                // reported to the user with a toast.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(mContext, "您所打开的第三方App未安装！");
            }
            }
        }
    }
    /**
     * Returns true only when both URLs have a host and the hosts match ignoring case. For example,
     * hosts differing only in letter case count as the app host. An empty or host-less URL gives
     * false.
     */
    public static boolean isAppHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String appHost = Uri.parse(AppConfig.getInstance().getNormalUrl()).getHost();
        return host != null && appHost != null && host.equalsIgnoreCase(appHost);
    }
    /**
     * Types 1 to 4 map to their own notice strings, and any other value, 0 or negative included,
     * gives the notice_active string.
     */
    private String getTypeName(int type){
        String title="";
        switch (type){
            case 1:
                title=mContext.getString(R.string.notice_maintain);
                break;
            case 2:
                title=mContext.getString(R.string.notice_common);
                break;
            case 3:
                title=mContext.getString(R.string.notice_warn);
                break;
            case 4:
                title=mContext.getString(R.string.notice_station);
                break;
            default:
                title=mContext.getString(R.string.notice_active);
                break;
        }
        return title;
    }
    /**
     * Type 1 is yellow and type 3 is red. Every other type, including 2 and 4, keeps the default
     * chat_blue.
     */
    private int getTypeColor(int type){
        int colorId=R.color.chat_blue;
        switch (type){
            case 1:
                colorId=R.color.message_yellow;
                break;
            case 3:
                colorId=R.color.tv_red;
                break;
            default:
                break;
        }
        return colorId;
    }
}
