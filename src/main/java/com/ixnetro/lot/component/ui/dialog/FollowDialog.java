/*
 * Builds a profile card dialog for one chat member, with follow, delete, private chat, prohibit
 * and knock actions. The Builder constructor creates the FollowDialog at once, and bindView fills
 * it from the passed PersonProfileModel. When a loader is present and the member has an openid,
 * bindView then fetches the full profile and recomputes which action views are shown. Each action
 * handler dismisses the dialog and, once its request or navigation ends, calls release, which
 * drops the builder's dialog, context and listener. Shared state comes from the UserManager
 * singleton, whose chatAccount must be set before bindView runs or the card stays unfilled.
 */
package com.ixnetro.lot.component.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseView;
import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.activity.PrivateChatActivity;
import com.ixnetro.lot.db.DialogueRepository;
import com.ixnetro.lot.helper.BetNumberAdapter;
import com.ixnetro.lot.helper.LevelIconUtils;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.model.PersonProfileModel;
import com.ixnetro.lot.okhttp.LotteryApi;

/**
 * Dialog subclass that just fixes the R.style.dialog theme; content and behaviour are supplied by
 * Builder.
 */
public class FollowDialog extends Dialog {

    public FollowDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Fired by the delete button with the builder's current model, which is the fetched profile
     * once the profile request has succeeded.
     */
    public interface OnDeleteListener {
        void onDelete(PersonProfileModel model);
    }

    public static class Builder {
        /**
         * Cleared by release; handlers inside bindView use bindView's own context parameter, so
         * release nulling this field does not affect them.
         */
        private Context context;
        /**
         * Null after release, which turns dismissDialog into a no-op.
         */
        private FollowDialog dialog;
        /**
         * Replaced by the fetched profile in the profile success callback; click handlers read
         * this field when clicked, so they act on whichever model is current.
         */
        private PersonProfileModel model;
        /**
         * Compared with "friend_list", which shows the delete button, and with "follow_list",
         * which together with "friend_list" hides prohibit and knock after the profile fetch.
         */
        private String source;
        private OnDeleteListener deleteListener;
        /**
         * Used to show and hide the loading indicator and passed into each request chain; when
         * null, the follow, knock and prohibit clicks send nothing and the profile is never
         * fetched.
         */
        private BaseView loader;
        /**
         * When true, private chat, prohibit and knock are kept hidden.
         */
        private boolean hideChat;

        /**
         * params must hold at least two elements: index 0 is cast to String as the source and
         * index 1 to OnDeleteListener, and either may be null. The dialog is created and bound
         * here, so build only sets the cancel flags.
         */
        public Builder(Context context, PersonProfileModel model,boolean hideChat,BaseView loader,@Nullable Object... params) {
            this.model = model;
            this.context = context;
            source = (String) params[0];
            deleteListener = (OnDeleteListener) params[1];
            this.hideChat = hideChat;
            this.loader = loader;
            createDialog(this.context);
        }

        public void createDialog(Context context) {
            dialog = new FollowDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_follow, null);
            dialog.setContentView(layout);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width is the screen width less 30dp: on a screen 1080 pixels wide where dp2px
            // returns 90, the dialog is 990 pixels wide.
            lp.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(this.context, 30);
            dialog.getWindow().setAttributes(lp);
            // bindView receives the inflated layout directly, so every view lookup runs on it
            // rather than through the dialog.
            bindView(layout, context);
        }

        /**
         * Turns off back-press and outside-touch cancelling, so neither closes the card; returns
         * the instance already created and bound in the constructor.
         */
        public Dialog build() {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * Wires the card in a fixed order: close button first; then, if a member and chat account
         * exist, avatar, labels, click handlers and a first visibility pass from the local model;
         * finally the profile request, whose callbacks make a second pass.
         */
        public void bindView(final View view, final Context context) {
            (view.findViewById(R.id.close_icon)).setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    // Dismiss comes before release in every handler because release nulls the
                    // reference dismissDialog needs.
                    dismissDialog();
                    release();
                }
            });

            // The close handler is attached before these early returns, so the card can still be
            // closed when the model, its member or the chat account is missing; all later code
            // relies on model.member and chatAccount being non-null.
            if (this.model == null || model.member == null)
                return;


            if (UserManager.getInstance().chatAccount == null)
                return;

            // With an empty head image URL the layout's own avatar stays; otherwise Glide shows
            // default_avatar while loading and on failure.
            if (!TextUtils.isEmpty(this.model.member.getHeadImg())) {
                Glide.with(view.findViewById(R.id.imv_profile_photo)).load(this.model.member.getHeadImg()).apply(new RequestOptions()
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)).into((ImageView) view.findViewById(R.id.imv_profile_photo));
            }

            // The follow view is hidden further down and can be made visible only by the profile
            // success callback.
            view.findViewById(R.id.tv_follow).setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    dismissDialog();
                    // The dialog is already dismissed, so without a loader the click just closes
                    // the card.
                    if (loader == null)
                        return;
                    // Compares openids at click time against the current model, so following
                    // oneself is refused before any request is sent.
                    if (UserManager.getInstance().chatAccount.openid.equals(model.member.getOpenid())) {
                        ToastUtils.show("不可以关注自己");
                        release();
                        return;
                    }

                    loader.showLoading("提交关注...");
                    // Both callbacks hide the loading indicator and call release; only the error
                    // path shows a message.
                    LotteryApi.getInstance().followFriend(model.member.getOpenid()).compose(RxSchedulers.ioMain())
                            .compose(loader.bindLifecycle()).subscribe(new BaseSubscriber<Object>() {
                        @Override
                        protected void onSuccess(long systemTime, Object data) {
                            loader.hideLoading();
                            ToastUtils.show("关注成功");
                            // The openid is added to UserManager.follows only after the server
                            // reports success.
                            UserManager.getInstance().follows.add(model.member.getOpenid());
                            release();
                        }

                        @Override
                        protected void onError(int httpCode, String error) {
                            super.onError(httpCode, error);
                            loader.hideLoading();
                            ToastUtils.show(error);
                            release();
                        }
                    });

                }
            });
            // Unlike the other actions, delete notifies the listener before dismissing, passing
            // the current model; release then clears the listener.
            view.findViewById(R.id.tv_delete).setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    if (deleteListener != null)
                        deleteListener.onDelete(model);
                    dismissDialog();
                    release();
                }
            });
            TextView tvNick = view.findViewById(R.id.tv_follow_nick);
            tvNick.setText(model.member.getNickname());
            TextView tvMark = view.findViewById(R.id.tv_mark_name);
            View vLine = view.findViewById(R.id.view_devide);

            TextView tvSelfTag = view.findViewById(R.id.tv_fself);
            // The self tag starts hidden and is shown only by the profile callbacks, for the
            // user's own card or a member with a user target.
            tvSelfTag.setVisibility(View.GONE);


            // A mark name "abc" is shown as "(abc)"; an empty or null one hides the view.
            if (TextUtils.isEmpty(model.member.getMarkName())) {
                tvMark.setVisibility(View.GONE);
            } else {
                tvMark.setVisibility(View.VISIBLE);
                tvMark.setText(String.format("(%s)", model.member.getMarkName()));
            }
            // Level icon and identity come from the local model here and are set again from the
            // fetched profile on success.
            view.findViewById(R.id.imv_follow_identify).setBackgroundResource(LevelIconUtils.getLevelIcon(model.member.getLevel()));
            TextView tvIdentify = view.findViewById(R.id.tv_follow_identify);
            tvIdentify.setText(model.member.getIdentity());
            // Both are final so the profile callbacks can change their visibility.
            final TextView tvKnock = view.findViewById(R.id.tv_chat_knock);
            final TextView tvProhibit = view.findViewById(R.id.tv_chat_prohibit);
            // Dismisses, then asks the server to stop the member in UserManager.roomId; success
            // hides loading and releases without a message, failure shows the server's error.
            tvKnock.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    dismissDialog();
                    if (loader == null)
                        return;
                    loader.showLoading("正在踢人");
                    LotteryApi.getInstance().stopRoom(UserManager.getInstance().roomId, model.member.getOpenid()).compose(RxSchedulers.ioMain())
                            .compose(loader.bindLifecycle())
                            .subscribe(new BaseSubscriber<Object>() {
                                @Override
                                protected void onSuccess(long systemTime, Object data) {
                                    loader.hideLoading();
                                    release();
                                }

                                @Override
                                protected void onError(int httpCode, String error) {
                                    super.onError(httpCode, error);
                                    loader.hideLoading();
                                    ToastUtils.show(error);
                                    release();
                                }
                            });
                }
            });

            // Same flow as knock, but calls shutUpMember for the member in the current room.
            tvProhibit.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    dismissDialog();
                    if (loader == null)
                        return;
                    loader.showLoading("正在禁言");
                    LotteryApi.getInstance().shutUpMember(UserManager.getInstance().roomId, model.member.getOpenid()).compose(RxSchedulers.ioMain())
                            .compose(loader.bindLifecycle())
                            .subscribe(new BaseSubscriber<Object>() {
                                @Override
                                protected void onSuccess(long systemTime, Object data) {
                                    loader.hideLoading();
                                    release();
                                }

                                @Override
                                protected void onError(int httpCode, String error) {
                                    super.onError(httpCode, error);
                                    loader.hideLoading();
                                    ToastUtils.show(error);
                                    release();
                                }
                            });
                }
            });
            final View fansContainer = view.findViewById(R.id.rl_follow_fans);
            // Fan and follow counts stay hidden until the profile fetch succeeds.
            fansContainer.setVisibility(View.GONE);
            final TextView tvPrivateChat = view.findViewById(R.id.tv_chat_private);
            final TextView tvFollow = view.findViewById(R.id.tv_follow);
            final TextView tvFollowcount = view.findViewById(R.id.tv_followcount);

            final TextView tvDelete = view.findViewById(R.id.tv_delete);
            final TextView tvFansCount = view.findViewById(R.id.tv_fanscount);

            // Follow starts hidden whatever the source or member.
            tvFollow.setVisibility(View.GONE);
            // Delete is made visible only for the "friend_list" source; otherwise it keeps the
            // layout's visibility.
            if(source!=null && source.equals("friend_list")){
                tvDelete.setVisibility(View.VISIBLE);
            }
            // On the user's own card follow and private chat are hidden; the else branch below
            // also requires not-self, so it cannot show private chat again.
            if (UserManager.getInstance().chatAccount.openid.equals(model.member.getOpenid())) {
                tvFollow.setVisibility(View.GONE);
                tvPrivateChat.setVisibility(View.GONE);
            }

            // First pass for private chat, decided by the member's type: any non-negative type
            // hides it (type 3 also hides the counts), and only a negative type reaches the staff
            // check. Example: a type -1 member whose authority passes isAdmin, seen by another
            // user of type 0 with hideChat false, gets a visible private chat.
            if (model.member.getType() >= 0 && model.member.getType() != 3) {
                tvPrivateChat.setVisibility(View.GONE);
            } else if (model.member.getType() == 3) {
                fansContainer.setVisibility(View.GONE);
                tvPrivateChat.setVisibility(View.GONE);

            } else {

                boolean isSelf = UserManager.getInstance().chatAccount.openid.equals(model.member.getOpenid());

                boolean isTargetStaff = (BetNumberAdapter.isAdmin(model.member.getAuthority()) || BetNumberAdapter.isService(model.member.getAuthority()));
                boolean isMeStaff = BetNumberAdapter.isAdmin(UserManager.getInstance().chatAccount.authority)
                        || BetNumberAdapter.isService(UserManager.getInstance().chatAccount.authority);

                // Visible only when chat is not hidden, either side is admin or service, the
                // member is not the user, and the user's type is not 3.
                tvPrivateChat.setVisibility(!hideChat&&(isTargetStaff || isMeStaff) && !isSelf && UserManager.getInstance().chatAccount.type != 3 ? View.VISIBLE : View.GONE);

                if(UserManager.getInstance().chatAccount.type == 3){
                    tvPrivateChat.setVisibility(View.GONE);
                    fansContainer.setVisibility(View.GONE);
                }

            }
            // Checks run in order: missing account, a user of type 3, then self; each one ends the
            // click with a release.
            tvPrivateChat.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    dismissDialog();
                    if (UserManager.getInstance().chatAccount == null)
                        return;
                    if (UserManager.getInstance().chatAccount.type == 3) {
                        ToastUtils.show("您是客服，不能主动找其他人聊天");
                        release();
                        return;
                    }

                    if (UserManager.getInstance().chatAccount.openid.equals(model.member.getOpenid())) {
                        ToastUtils.show("不可以私聊自己");
                        release();
                        return;
                    }
                    // chatTarget is set before the type checks, so it is assigned even when a
                    // check below refuses the chat.
                    UserManager.getInstance().chatTarget = model.member;
                    // For a user type of 0 or less the member's type decides: 0 or less is
                    // refused, 3 starts the service chat at once, and any other positive type
                    // opens PrivateChatActivity.
                    if(UserManager.getInstance().chatAccount.type <= 0){
                        if(model.member.getType() <= 0){
                            ToastUtils.show("对方不具备私聊权限");
                            release();
                        }else{
                            // The member is appended only when the chatMembers collection exists.
                            if(UserManager.getInstance().chatMembers!=null)
                                UserManager.getInstance().chatMembers.add(model.member);
                            if(model.member.getType() == 3){
                                UserManager.getInstance().startServiceChat(context);
                                release();
                            }else if(model.member.getType() > 0){
                                // The activity starts after 200 ms on a Handler bound to the
                                // clicking thread's Looper, and release runs after startActivity
                                // in the same Runnable; context here is bindView's parameter.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        context.startActivity(new Intent(context, PrivateChatActivity.class));
                                        release();
                                    }
                                }, 200);
                            }
                        }


                    }else{
                        // For a positive user type only a type 3 member is refused; every other
                        // type, negative ones included, opens PrivateChatActivity after the same
                        // delay.
                        if(model.member.getType() == 3){
                            ToastUtils.show("内部不能跟客服私聊");
                            release();
                        }else{
                            if(UserManager.getInstance().chatMembers!=null)
                                UserManager.getInstance().chatMembers.add(model.member);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    context.startActivity(new Intent(context, PrivateChatActivity.class));
                                    release();
                                }
                            }, 200);
                        }

                    }

                }
            });

            // Without an openid no profile is fetched: the loading indicator is hidden, the
            // divider removed and binding ends with follow still hidden.
            if(TextUtils.isEmpty(model.member.getOpenid())){
                if(loader!=null)
                    loader.hideLoading();
                vLine.setVisibility(View.GONE);
                return;
            }

            // Without a loader the fetch is skipped, so the card keeps the first-pass visibility.
            if (loader == null)
                return;
            LotteryApi.getInstance().fetchPersonProfile(UserManager.getInstance().roomId, model.member.getOpenid())
                    .compose(RxSchedulers.ioMain())
                    .compose(loader.bindLifecycle())
                    .subscribe(new BaseSubscriber<PersonProfileModel>() {
                        @Override
                        protected void onSuccess(long systemTime, PersonProfileModel data) {
                            if (loader == null)
                                return;
                            loader.hideLoading();
                            // A null payload leaves the first-pass layout unchanged.
                            if (data == null)
                                return;
                            // isSelf is taken from the model before it is replaced below.
                            boolean isSelf = UserManager.getInstance().chatAccount.openid.equals(model.member.getOpenid());

                            // The fetched member is stored in DialogueRepository before the card
                            // is updated.
                            DialogueRepository.getInstance().insertMember(data.member);

                            // From here on the model field, and so every click handler, refers to
                            // the fetched profile.
                            FollowDialog.Builder.this.model = data;
                            // Counts show for every fetched member except those of type 3.
                            fansContainer.setVisibility(View.VISIBLE);
                            tvFansCount.setText(String.valueOf(data.fansNumber));
                            tvFollowcount.setText(String.valueOf(data.followNumber));
                            if(FollowDialog.Builder.this.model.member.getType() == 3){
                                fansContainer.setVisibility(View.GONE);
                            }

                            if (!TextUtils.isEmpty(data.member.getHeadImg())) {
                                Glide.with(view.findViewById(R.id.imv_profile_photo)).load(FollowDialog.Builder.this.model.member.getHeadImg()).apply(new RequestOptions()
                                        .placeholder(R.drawable.default_avatar)
                                        .error(R.drawable.default_avatar)).into((ImageView) view.findViewById(R.id.imv_profile_photo));
                            }
                            TextView tvIdentify = view.findViewById(R.id.tv_follow_identify);
                            tvIdentify.setText(FollowDialog.Builder.this.model.member.getIdentity());
                            view.findViewById(R.id.imv_follow_identify).setBackgroundResource(LevelIconUtils.getLevelIcon(FollowDialog.Builder.this.model.member.getLevel()));


                            // Follow shows only if the member's type is 0 or more, attention is
                            // false, the member passes isVip or the user passes isPremium, the
                            // member is not the user, and the user's type is not -1. Example:
                            // member type 1, attention false, VIP, user type 0, not self gives a
                            // visible follow.
                            boolean isFollow = data.member.getType() >= 0 && !FollowDialog.Builder.this.model.attention
                                    && (BetNumberAdapter.isVip(data.member.getAuthority())
                                    || BetNumberAdapter.isPremium(UserManager.getInstance().chatAccount.authority));
                            isFollow = isFollow && !isSelf && UserManager.getInstance().chatAccount.type != -1;
                            tvFollow.setVisibility(isFollow ? View.VISIBLE : View.GONE);

                            // A roomAuthority of -1 hides both moderation actions; otherwise
                            // parseTypes(roomAuthority, 8) decides: containing 1 allows prohibit,
                            // containing 4 allows knock, each also needing hideChat false and the
                            // member not already shut up or stopped.
                            if (UserManager.getInstance().roomAuthority == -1) {
                                tvProhibit.setVisibility(View.GONE);
                                tvKnock.setVisibility(View.GONE);
                            } else {
                                boolean canProhibit = BetNumberAdapter.parseTypes(UserManager.getInstance().roomAuthority, 8).contains(1)&&!hideChat;
                                tvProhibit.setVisibility(data.shutup || !canProhibit ? View.GONE : View.VISIBLE);
                                boolean canKnock = BetNumberAdapter.parseTypes(UserManager.getInstance().roomAuthority, 8).contains(4)&&!hideChat;
                                tvKnock.setVisibility(data.stop || !canKnock ? View.GONE : View.VISIBLE);
                                // Cards from the friend or follow list never show moderation
                                // actions, whatever the room authority.
                                if (source != null && (source.equals("friend_list") || source.equals("follow_list"))) {
                                    tvProhibit.setVisibility(View.GONE);
                                    tvKnock.setVisibility(View.GONE);
                                }

                            }

                            boolean isTargetStaff = (BetNumberAdapter.isAdmin(model.member.getAuthority()) || BetNumberAdapter.isService(model.member.getAuthority()));
                            boolean isMeStaff = BetNumberAdapter.isAdmin(UserManager.getInstance().chatAccount.authority)
                                    || BetNumberAdapter.isService(UserManager.getInstance().chatAccount.authority);
                            // This result replaces the first pass and does not look at the
                            // member's type, so a member hidden there by type can show private
                            // chat here if the staff rules hold.
                            boolean canPrivateChat = (!hideChat&&(isTargetStaff || isMeStaff) && !isSelf && UserManager.getInstance().chatAccount.type != 3);
                            tvPrivateChat.setVisibility(canPrivateChat ? View.VISIBLE : View.GONE);

                            if (TextUtils.isEmpty(model.member.getMarkName())) {
                                tvMark.setVisibility(View.GONE);
                            } else {
                                tvMark.setVisibility(View.VISIBLE);
                                tvMark.setText(String.format("(%s)", model.member.getMarkName()));
                            }
                            view.setVisibility(View.VISIBLE);

                            // On the user's own card every action is hidden and the tag shows the
                            // self label in white on the red outline.
                            if (UserManager.getInstance().chatAccount.openid.equals(data.member.getOpenid())) {
                                tvKnock.setVisibility(View.GONE);
                                tvProhibit.setVisibility(View.GONE);
                                tvDelete.setVisibility(View.GONE);
                                tvFollow.setVisibility(View.GONE);
                                tvPrivateChat.setVisibility(View.GONE);

                                tvSelfTag.setVisibility(View.VISIBLE);
                                tvSelfTag.setTextColor(context.getResources().getColor(R.color.white));
                                tvSelfTag.setBackgroundResource(R.drawable.shape_stroke_corner_red);
                                tvSelfTag.setText("本人");
                            }
                            // Applied after the self check, so a non-null user target overrides
                            // the tag's text and colours even on the user's own card.
                            if (model.member.getUserTarget() != null) {
                                tvSelfTag.setVisibility(View.VISIBLE);
                                tvSelfTag.setText(model.member.getUserTarget());
                                tvSelfTag.setTextColor(context.getResources().getColor(R.color.dialog_tv_bg));
                                tvSelfTag.setBackgroundResource(R.drawable.shape_stroke_corner_white);
                            }

                            // The divider is removed only when all five action views have ended up
                            // gone.
                            if (tvKnock.getVisibility() == View.GONE && tvProhibit.getVisibility() == View.GONE
                                    && tvDelete.getVisibility() == View.GONE && tvFollow.getVisibility() == View.GONE
                                     && tvPrivateChat.getVisibility() == View.GONE) {
                                vLine.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        protected void onError(int httpCode, String error) {
                            // On failure the original model is kept; knock and prohibit are left
                            // as they were, and only the self tag, follow and private chat are
                            // updated before the divider check.
                            super.onError(httpCode, error);
                            if (loader == null)
                                return;
                            loader.hideLoading();
                            if (UserManager.getInstance().chatAccount.openid.equals(model.member.getOpenid())) {
                                tvFollow.setVisibility(View.GONE);
                                tvSelfTag.setVisibility(View.VISIBLE);
                                tvSelfTag.setTextColor(context.getResources().getColor(R.color.white));
                                tvSelfTag.setBackgroundResource(R.drawable.shape_stroke_corner_red);
                                tvSelfTag.setText("本人");
                            }

                            boolean isTargetStaff = (BetNumberAdapter.isAdmin(model.member.getAuthority()) || BetNumberAdapter.isService(model.member.getAuthority()));
                            boolean isMeStaff = BetNumberAdapter.isAdmin(UserManager.getInstance().chatAccount.authority)
                                    || BetNumberAdapter.isService(UserManager.getInstance().chatAccount.authority);
                            // Same staff rule as the success path, with the self test written
                            // inline.
                            boolean canPrivateChat = (!hideChat&&(isTargetStaff || isMeStaff) && !UserManager.getInstance().chatAccount.openid.equals(model.member.getOpenid()) && UserManager.getInstance().chatAccount.type != 3);
                            tvPrivateChat.setVisibility(canPrivateChat ? View.VISIBLE : View.GONE);
                            if (tvKnock.getVisibility() == View.GONE && tvProhibit.getVisibility() == View.GONE
                                    && tvDelete.getVisibility() == View.GONE && tvFollow.getVisibility() == View.GONE
                                     && tvPrivateChat.getVisibility() == View.GONE) {
                                vLine.setVisibility(View.GONE);
                            }

                        }
                    });

        }

        /**
         * Does nothing once release has cleared the dialog or when it is not showing.
         */
        public void dismissDialog() {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }


        /**
         * Drops the dialog, context and delete listener; model and loader are kept, so pending
         * callbacks can still use them. Callers dismiss first, since dismissDialog cannot reach
         * the dialog afterwards.
         */
        public void release() {
            if (dialog != null) {
                dialog = null;
            }
            context = null;
            if (deleteListener != null)
                deleteListener = null;
        }

    }
}
