/*
 * Binds grid items, each with an icon, a caption and an unread badge, and routes a tap by the path
 * of the item's URL. The click handler checks path fragments in a fixed order. Depending on the
 * match, it opens the login dialog, a rules web page, a web page given session data, or a router
 * destination. Pages that need an account call the action listener instead when the user is not
 * logged in. Items without an icon URL are blanked, so a reused view keeps nothing from its
 * previous item.
 */
package com.ixnetro.lot.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.lot.R;
import com.ixnetro.lot.helper.ImageUrlUtils;
import com.ixnetro.lot.helper.LoginHelper;
import com.ixnetro.lot.helper.ToastUtils;
import com.ixnetro.lot.model.SquareItemModel;

import java.util.List;
import java.util.Set;

public class SquareAdapter extends BaseQuickAdapter<SquareItemModel, BaseViewHolder> {

    /**
     * Called when a tapped item needs a logged-in user and none is present. When this is null,
     * those taps do nothing.
     */
    private OnActionListener actionListener;

    public SquareAdapter(List<SquareItemModel> data) {
        super(R.layout.item_own, data);
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, SquareItemModel item) {

        fillItem(helper, item);
    }

    protected void fillItem(BaseViewHolder holder, final SquareItemModel item) {
        // An item with a null iconUrl has its text, icon, badge and click listener cleared.
        if (item.iconUrl != null) {

            holder.setText(R.id.tv_own_icon, item.iconDes);
            // Disk caching is turned off for these icons. The thumbnail form of the same URL fills
            // both the placeholder and the error image.
            Glide.with(mContext).load(item.iconUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(ImageUrlUtils.toThumbnail(item.iconUrl))
                            .error(ImageUrlUtils.toThumbnail(item.iconUrl)))
                    .into((ImageView) holder.getView(R.id.imv_own_icon));
            // The badge text is always set but is shown only when the count is above zero.
            holder.setVisible(R.id.tv_msg_dot, item.badge > 0);
            holder.setText(R.id.tv_msg_dot, String.valueOf(item.badge));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first matching fragment wins, and the matching uses contains. So a path
                    // holding both "playRules" and "webH5" opens the rules page.
                    final Uri uri = Uri.parse(item.url);
                    String path = uri.getPath();
                    if (path.contains("onlineService")) {
                        openLogin();
                    } else if (path.contains("playRules")) {
                        // The rules page URL is built from the configured base URL, not from the
                        // item's URL.
                        String rules = AppConfig.getInstance().getNormalUrl().concat("/mobile/other/playing.html");
                        ARouter.getInstance().build("/wwc/webH5")
                                .withString("url", rules)
                                .withString("title", "玩法规则")
                                .navigation();
                    } else if (path.contains("webH5")) {
                        Postcard postcard = ARouter.getInstance()
                                .build(uri);
                        // Web pages get a flag, the current session id and every query parameter
                        // as a string.
                        postcard.withBoolean("need_account_info", true);
                        postcard.withString("session", UserManager.getInstance().getSessionId());
                        Set<String> params = uri.getQueryParameterNames();
                        for (String param : params) {
                            postcard.withString(param, uri.getQueryParameter(param));
                        }
                        postcard.navigation();

                    } else if (path.contains("rechargeRecord") || path.contains("withdrawRecord")) {
                        // Visitor status is checked before login, so a visitor gets a toast and
                        // never reaches the page or the listener.
                        if (UserManager.getInstance().isVisitor()) {
                            ToastUtils.showToast(mContext, R.string.limit_unnormal_op);
                        } else if (UserManager.getInstance().isLogin()) {
                            ARouter.getInstance().build(uri).navigation();
                        } else if (actionListener != null)
                            actionListener.onAction();
                    } else if (path.contains("accountDetail") || path.contains("securityCenter")) {
                        // Account pages need login only, with no visitor check.
                        if (UserManager.getInstance().isLogin()) {
                            ARouter.getInstance().build(uri).navigation();
                        } else if (actionListener != null) {
                            actionListener.onAction();
                        }
                    } else if (path.contains("friendList")) {
                        // Friend and follow lists open the same page, told apart by the flag, and
                        // need no login.
                        ARouter.getInstance().build("/wwc/chatMultiList")
                                .withString("flag", "friendList").navigation();
                    } else if (path.contains("followList")) {
                        ARouter.getInstance().build("/wwc/chatMultiList")
                                .withString("flag", "followList").navigation();
                    } else if (!UserManager.getInstance().isLogin()) {
                        if (actionListener != null) {
                            actionListener.onAction();
                        }
                    } else {
                        Postcard postcard = ARouter.getInstance()
                                .build(uri);
                        Set<String> params = uri.getQueryParameterNames();
                        for (String param : params) {
                            String value = uri.getQueryParameter(param);
                            // Digit-only values are passed as int, other non-empty values as
                            // strings, and empty values are dropped. A digit-only value above the
                            // int range, such as "3000000000", is passed as a string.
                            if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {

                                try {
                                    postcard.withInt(param, Integer.valueOf(value));
                                } catch (NumberFormatException e) {
                                    postcard.withString(param, value);
                                }
                            } else if (!TextUtils.isEmpty(value)) {

                                postcard.withString(param, value);
                            }
                        }
                        postcard.navigation();
                    }
                }
            });
        } else {
            holder.setText(R.id.tv_own_icon, "");
            ImageView icon = holder.getView(R.id.imv_own_icon);
            // Clearing the request stops a load started for the previous item from landing in this
            // reused view.
            Glide.with(mContext).clear(icon);
            icon.setImageDrawable(null);
            holder.setVisible(R.id.tv_msg_dot, false);
            // Removing the listener makes a blank cell do nothing when tapped.
            holder.itemView.setOnClickListener(null);
        }
    }

    private void openLogin() {
        LoginHelper.getInstance().showLogin(mContext);
    }

    public interface OnActionListener {
        void onAction();
    }
}
