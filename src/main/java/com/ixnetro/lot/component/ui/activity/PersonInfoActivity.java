/*
 * Shows the signed-in user's profile and lets them change their avatar and fill in missing contact
 * fields. The user model comes from the base provider's UserManager, and the chat account and role
 * come from the helper UserManager. The preference key_show_chat_room decides whether the avatar,
 * role label and chat nickname are taken from the chat account. Empty fields stay clickable and
 * open UpdateUserInfoActivity; when it returns, refreshUser fetches the user again, stores it and
 * calls populateUser to redraw. Choosing an avatar loads the options from the server, shows
 * AvatarChooseDialog, sends the choice, and copies the new image into the chat account and role.
 */
package com.ixnetro.lot.component.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.model.ChatAccountModel;
import com.ixnetro.base.model.UserModel;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.dialog.AvatarChooseDialog;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.helper.ResultRequester;
import com.ixnetro.lot.helper.ValidationUtils;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, AvatarChooseDialog.AvatarChooseListener {

    private ImageView ivAvatar;
    private TextView tvAccount;
    private TextView tvLevel;
    private TextView tvRole;
    private TextView tvChatNickname;

    private TextView tvRealName;
    private TextView tvMobile;
    private TextView tvQq;
    private TextView tvEmail;
    private TextView tvWechat;

    /**
     * Set in populateUser. updateAvatar and startUpdateActivity read its userId, so they rely on
     * populateUser having found a user.
     */
    private UserModel user;

    private RelativeLayout roleLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBarView = findViewById(R.id.title_bar);

        ivAvatar = findViewById(R.id.iv_avatar);
        tvAccount = findViewById(R.id.tv_p_account);
        tvLevel = findViewById(R.id.tv_p_level);
        tvRole = findViewById(R.id.tv_p_role);
        tvChatNickname = findViewById(R.id.tv_chat_nickname);

        tvRealName = findViewById(R.id.tv_p_realname);
        tvMobile = findViewById(R.id.tv_p_mobile);
        tvQq = findViewById(R.id.tv_p_qq);
        tvEmail = findViewById(R.id.tv_p_email);
        tvWechat = findViewById(R.id.tv_p_wechat);

        roleLayout = findViewById(R.id.rl_role);
        roleLayout.setVisibility(View.VISIBLE);

        titleBarView.setOnLeftTextClickListener(v -> onBackPressed());
        ivAvatar.setOnClickListener(this);
        populateUser();
    }

    private void populateUser() {
        // The user model comes from the base provider's UserManager, while the chat data below
        // comes from the helper class of the same name.
        this.user = com.ixnetro.base.provider.UserManager.getInstance().getUserModel();
        if (user != null) {

            String headImg = null;
            boolean showChatRoom = PreferenceUtils.getBoolean("key_show_chat_room", false);

            // With the chat room shown, the avatar comes from the chat account and stays null when
            // there is none. Otherwise the user's own avatar is used.
            if(showChatRoom) {
                if(UserManager.getInstance().chatAccount != null) {
                    headImg = UserManager.getInstance().chatAccount.headImg;
                }
            }else {
                headImg = user.avatar;
            }

            Glide.with(this)
                    .load(headImg)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar))
                    .into(ivAvatar);

            if (!TextUtils.isEmpty(user.account)) {
                tvAccount.setText(user.account);
            }

            // The level is shown as V followed by the number, so levelId 3 gives V3.
            tvLevel.setText(String.format("%s", "V" + user.levelId));


            boolean isShowChatRoom = PreferenceUtils.getBoolean("key_show_chat_room", false);
            ChatAccountModel chatAccountModel = UserManager.getInstance().chatAccount;

            // A chat account with type above 0 shows its own identity text. Otherwise role 1 gets
            // one label and every other role value gets the other.
            if(isShowChatRoom && chatAccountModel != null && chatAccountModel.type > 0 ) {
                tvRole.setText(chatAccountModel.identity);
            }else {
                tvRole.setText(user.role == 1 ? "代理" : "会员");
            }

            // The chat nickname row and its spacer are visible only with the chat room on. An
            // empty nickname leaves the layout's own text in place.
            if (isShowChatRoom) {
                if (chatAccountModel != null && !TextUtils.isEmpty(chatAccountModel.nickname)) {
                    tvChatNickname.setText(chatAccountModel.nickname);
                }
                tvChatNickname.setOnClickListener(this);

                findViewById(R.id.chat_nickname_space).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_chat_nickname).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.chat_nickname_space).setVisibility(View.GONE);
                findViewById(R.id.rl_chat_nickname).setVisibility(View.GONE);
            }

            // Real name uses mask type 1 with count 0, and the other fields use type 2; phone, QQ
            // and WeChat pass a count of 2.
            bindField(tvRealName, user.username, 1, 0);
            bindField(tvMobile, user.phone, 2, 2);
            bindField(tvQq, user.QQ, 2, 2);
            bindField(tvEmail, user.email, 2, user.email == null ? 0 : user.email.length() - user.email.lastIndexOf("@"));
            bindField(tvWechat, user.wechat, 2, 2);
        } else {
            // Without a user model there is nothing to show, so the login screen opens and this
            // one closes.
            startActivity(new Intent(this, LoginActivity2.class));
            finish();
        }
    }

    /**
     * An empty field is left enabled and clickable, so onClick opens its update screen. A filled
     * field shows the masked text and is disabled, so it takes no clicks even if an earlier call
     * set a listener on it.
     */
    private void bindField(TextView textView, String fieldContent, int maskType, int num) {
        if (TextUtils.isEmpty(fieldContent)) {
            textView.setEnabled(true);
            textView.setOnClickListener(this);
            return;
        }
        textView.setText(ValidationUtils.maskString(fieldContent, maskType, num));
        textView.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Field rows pass an empty before_change; only the chat nickname passes its current text.
        switch (v.getId()) {
            case R.id.iv_avatar:
                pickAvatar();
                break;
            case R.id.tv_p_realname:
                startUpdateActivity("真实姓名", "realName", "");
                break;
            case R.id.tv_chat_nickname:
                startUpdateActivity("聊天室昵称", "chat_nickname", tvChatNickname.getText().toString());
                break;
            case R.id.tv_p_mobile:
                startUpdateActivity("手机号", "phone", "");
                break;
            case R.id.tv_p_qq:
                startUpdateActivity("QQ号", "qq", "");
                break;
            case R.id.tv_p_email:
                startUpdateActivity("邮箱", "email", "");
                break;
            case R.id.tv_p_wechat:
                startUpdateActivity("微信", "wechat", "");
                break;
        }
    }

    private void pickAvatar(){
        ChatAccountModel chatAccountModel = UserManager.getInstance().chatAccount;
        // Chat accounts of type 3 may not change the avatar and are stopped with a toast before
        // any request is made.
        if(chatAccountModel != null && chatAccountModel.type == 3) {
            ToastUtils.showCenter("客服不能修改头像！");
            return;
        }

        // The avatar list is fetched each time the avatar is tapped, and on success the dialog is
        // built from the returned urls.
        LotteryApi.getInstance().loadAvatars(this, new BaseSubscriber<List<String>>(this) {
            @Override
            protected void onSuccess(long systemTime, List<String> strings) {
                showAvatarDialog(strings);
            }

            @Override
            protected void onError(int errorCode, String msg) {
                ToastUtils.showCenter(msg);
            }
        });
    }

    private void showAvatarDialog(List<String> avatars) {
        new AvatarChooseDialog.AvatarChooseBuilder(this, avatars, this)
                .build()
                .show();
    }

    @Override
    public void onAvatarChosen(int resId, String url) {
        updateAvatar(resId, url);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void updateAvatar(int resId, String url) {
        Map<String, Object> values = new HashMap<>(3);
        // The server gets the chosen id as text; the url is only used on this screen after
        // success.
        values.put("userId", user.userId);
        values.put("avatar", String.valueOf(resId));
        // openid is sent only when a chat account exists.
        if(UserManager.getInstance().chatAccount != null) {
            values.put("openid",UserManager.getInstance().chatAccount.openid);
        }
        LotteryApi.getInstance().updatePersonalInfo(this, values, new BaseSubscriber<Object>(this) {
            @Override
            protected void onSuccess(long systemTime, Object o) {
                ToastUtils.showCenter("操作成功!");
                // The new image is shown only after the server accepts the change.
                Glide.with(ivAvatar)
                        .load(url)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.default_avatar)
                                .error(R.drawable.default_avatar))
                        .into(ivAvatar);

                // The chat account's headImg is set first, so a newly created Role is passed to
                // updateRole along with a chat account that already carries the new url. An
                // existing Role just has its headImg replaced.
                if(UserManager.getInstance().chatAccount != null) {
                    UserManager.getInstance().chatAccount.headImg = url;
                    if(UserManager.getInstance().role == null) {
                        UserManager.getInstance().role = new Role();
                        UserManager.getInstance().updateRole(UserManager.getInstance().role,UserManager.getInstance().chatAccount);
                    }else {
                        UserManager.getInstance().role.setHeadImg(url);
                    }
                }
            }

            @Override
            protected void onError(int errorCode, String msg) {
                ToastUtils.showCenter(msg);
            }
        });
    }

    /**
     * Opens the edit screen with the user id, a title, the field key and the current value. Any
     * result that comes back triggers refreshUser, so the screen is redrawn from the server's
     * copy.
     */
    private void startUpdateActivity(String title, String field, String beforeChange) {
        Intent intent = new Intent(this, UpdateUserInfoActivity.class);
        intent.putExtra("user_id", String.valueOf(user.userId));
        intent.putExtra("title", title);
        intent.putExtra("field", field);
        intent.putExtra("before_change", beforeChange);
        new ResultRequester(this).startForResult(intent, (requestCode, resultData) -> refreshUser());
    }

    private void refreshUser() {
        LotteryApi.getInstance().fetchCurrentUser()
                .compose(this.bindLifecycle())
                .compose(RxSchedulers.ioMainFlowable())
                .subscribe(new BaseSubscriber<UserModel>() {
                    @Override
                    protected void onSuccess(long systemTime, UserModel userModel) {
                        // The new model is stored in the provider before populateUser runs,
                        // because populateUser reads it from there rather than from this callback.
                        com.ixnetro.base.provider.UserManager.getInstance().setUserModel(userModel);
                        populateUser();
                    }
                });
    }
}
