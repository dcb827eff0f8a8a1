/*
 * Shows the signed-in account's avatar and contact fields, lets the user fill in missing ones, and
 * lets them sign out. The account model is read from UserManager on start and again every time the
 * edit screen returns; with no account, the login screen opens instead. Filled fields show a
 * masked value and are disabled, while empty ones stay tappable and open the edit screen for their
 * field key. A successful edit writes the new value into the same model object and stores it back
 * before the screen is redrawn.
 */
package com.ixnetro.templates.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetro.base.model.AccountModel;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.activity.UpdateUserInfoActivity;
import com.ixnetro.templates.result.OnResultHelper;

/***
 * 个人信息
 */
public class PersonActivity extends BaseActivity {

    private ImageView avatarView;
    private TextView mobileView;
    private TextView qqView;
    private TextView emailView;
    private TextView wechatView;

    /**
     * Kept between loadUserInfo and the edit-result callback, which updates this same object in
     * place.
     */
    private AccountModel account;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftTextClickListener(v -> finish());
        avatarView = findViewById(R.id.imv_pavatar);
        mobileView = findViewById(R.id.ptv_mobile);
        qqView = findViewById(R.id.ptv_qq);
        emailView = findViewById(R.id.ptv_email);
        wechatView = findViewById(R.id.ptv_wechat);

        titleBar.setOnLeftTextClickListener(v -> onBackPressed());
        avatarView.setOnClickListener(v -> onAvatarClick());
        mobileView.setOnClickListener(v -> editField("手机号", "phone", ""));
        qqView.setOnClickListener(v -> editField("QQ号", "qq", ""));
        emailView.setOnClickListener(v -> editField("邮箱", "email", ""));
        wechatView.setOnClickListener(v -> editField("微信", "wechat", ""));
        // Signing out clears the stored account and closes this screen.
        findViewById(R.id.ptv_exit).setOnClickListener(v -> logout());
        loadUserInfo();
    }

    private void logout() {
        UserManager.getInstance().clearAccount();
        finish();
    }

    private void onAvatarClick() {
        //暂时 不支持头像设置
    }

    private void loadUserInfo() {
        try {
            account = UserManager.getInstance().getAccountModel();
            // With no stored account, the login screen replaces this one.
            if (account == null) {
                startActivity(new Intent(this, CLoginActivity.class));
                finish();
            } else {
                // The avatar placeholder is shown while loading and is also used if the image
                // fails.
                Glide.with(this).load(account.getAvatar())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.icon_avatar)
                                .error(R.drawable.icon_avatar))
                        .into(avatarView);

                setMaskedText(mobileView, account.getTelephone(), 2, 2);
                setMaskedText(qqView, account.getQq(), 2, 2);
                String email = account.getEmail();
                setMaskedText(emailView, email, 2, email == null ? 0 : email.length() - email.lastIndexOf("@"));
                setMaskedText(wechatView, account.getWechat(), 2, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void editField(String title, String field, String defVal) {
        Intent intent = new Intent(this, UpdateUserInfoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("field", field);
        intent.putExtra("before_change", defVal);
        // The callback reloads the screen on every return, whether the edit was saved or
        // cancelled. Only RESULT_OK writes the value from the after_change extra under the same
        // field key.
        new OnResultHelper(this).startForResult(intent, (resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                account.update(field, data.getStringExtra("after_change"));
                UserManager.getInstance().setAccountModel(account);
            }
            onFieldUpdated();
        });
    }

    private void onFieldUpdated() {
        loadUserInfo();
    }

    private void setMaskedText(TextView target, String src, int prefix, int postfix) {
        // Only empty fields stay enabled, so a field's click listener can open the editor only
        // while the field has no value.
        if (TextUtils.isEmpty(src)) {
            target.setEnabled(true);
        } else {
            target.setText(maskText(src, prefix, postfix));
            target.setEnabled(false);
        }
    }

    private String maskText(final String src, int prefix, int postfix) {
        if (TextUtils.isEmpty(src)) {
            return "";
        } else {
            StringBuilder filtered = new StringBuilder();
            int len = src.length();
            // Characters before prefix and from maskIndex onward are kept, and the rest become
            // '*'. For "13812345678" with 2 and 2, maskIndex is 9, which gives "13*******78". When
            // prefix plus postfix reach the length, nothing is masked.
            int maskIndex = len - postfix;
            for (int i = 0; i < len; i++) {
                if (i < prefix || i >= maskIndex) {
                    filtered.append(src.charAt(i));
                } else {
                    filtered.append("*");
                }
            }
            return filtered.toString();
        }
    }
}
