/*
 * Edits one profile value named by the intent's field extra. initView reads the extras, prefills
 * the input with the current value and wires the confirm button to submit. submit trims the text,
 * rejects empty or invalid input by field, then either sends the field and value with the optional
 * numeric user id to updatePersonalInfo, or, for chat_nickname, sends the new nickname with the
 * chat account's openid. Both paths finish with RESULT_OK, but only the profile path returns
 * after_change.
 */
package com.ixnetro.lot.component.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.model.ChatAccountModel;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改一项个人资料。extras: user_id, title, field（realName, phone, qq, email, wechat,
 * chat_nickname）, before_change（原值）。成功后 RESULT_OK 返回（资料项带新值 after_change）。
 */
public class UpdateUserInfoActivity extends BaseActivity {

    private EditText valueInput;
    private String userId;
    /**
     * Decides both the validation rule in isValid and the request key in submit.
     */
    private String field;
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_user_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        userId = getIntent().getStringExtra("user_id");
        title = getIntent().getStringExtra("title");
        field = getIntent().getStringExtra("field");
        String before = getIntent().getStringExtra("before_change");

        TitleBarView titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleMainText(title);
        titleBar.setOnLeftTextClickListener(v -> finish());

        valueInput = findViewById(R.id.et_user_info);
        valueInput.setHint("请输入" + (title == null ? "" : title));
        if (!TextUtils.isEmpty(before)) {
            valueInput.setText(before);
            // Puts the cursor at the end of the prefilled value.
            valueInput.setSelection(before.length());
        }
        findViewById(R.id.btn_confirm).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                submit();
            }
        });
    }

    private boolean isValid(String value) {
        // field must be set when submit runs, since a switch on a null String throws
        // NullPointerException.
        switch (field) {
            case "phone":
                return value.matches("^1\\d{10}$");
            case "qq":
                return value.matches("^[1-9]\\d{4,11}$");
            case "email":
                return value.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
            case "realName":
                return value.matches("^[\\u4e00-\\u9fa5·]{2,15}$");
            case "chat_nickname":
                // Trim has already removed spaces at the ends, so this rejects inner ones such as
                // a b.
                return !value.contains(" ");
            default:
                // wechat and any other field accept every non-empty value.
                return true;
        }
    }

    private void submit() {
        String value = valueInput.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            ToastUtils.showCenter("请输入" + title);
            return;
        }
        if (!isValid(value)) {
            ToastUtils.showCenter("请输入正确的" + title);
            return;
        }
        if ("chat_nickname".equals(field)) {
            updateChatNickname(value);
        } else {
            Map<String, Object> values = new HashMap<>(2);
            if (!TextUtils.isEmpty(userId)) {
                // userId is sent as a number only when present; Integer.valueOf throws
                // NumberFormatException for non-numeric text.
                values.put("userId", Integer.valueOf(userId));
            }
            // The field extra is used directly as the request key, so field qq with value 12345
            // sends qq=12345.
            values.put(field, value);
            LotteryApi.getInstance().updatePersonalInfo(this, values, new BaseSubscriber<Object>(this) {
                @Override
                protected void onSuccess(long systemTime, Object o) {
                    ToastUtils.showCenter("修改成功");
                    // The callback returns the trimmed, validated text, not the raw input.
                    setResult(RESULT_OK, new Intent().putExtra("after_change", value));
                    finish();
                }

                @Override
                protected void onError(int code, String msg) {
                    ToastUtils.showCenter(msg);
                }
            });
        }
    }

    private void updateChatNickname(String nickname) {
        ChatAccountModel chatAccount = UserManager.getInstance().chatAccount;
        // Without a chat account or its openid no request is sent and the screen stays open.
        if (chatAccount == null || TextUtils.isEmpty(chatAccount.openid)) {
            ToastUtils.showCenter("信息丢失，不可以修改昵称");
            return;
        }
        showLoading("正在提交昵称...");
        LotteryApi.getInstance().updateNickname(nickname, chatAccount.openid)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    protected void onSuccess(long systemTime, Object o) {
                        hideLoading();
                        // The cached chat account and, when present, the role are updated in
                        // memory so they match the nickname the server accepted.
                        chatAccount.nickname = nickname;
                        if (UserManager.getInstance().role != null) {
                            UserManager.getInstance().role.setNickname(nickname);
                        }
                        ToastUtils.showCenter("昵称修改成功");
                        // Returns RESULT_OK without after_change, unlike the profile path.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        hideLoading();
                        ToastUtils.showCenter(msg);
                    }
                });
    }
}
