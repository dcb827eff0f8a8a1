/*
 * Registers a new account. initView wires the inputs, prefills the invite code and calls
 * loadOptions, whose list showOptions turns into one extra input per shown, known option, filling
 * optionInputs and options with the same keys in the same order. On the register button, register
 * checks account, password and each option. doRegister then fetches a session, stores its id and
 * only then registers. Success stores the user, restarts the lottery poller and finishes with
 * RESULT_OK.
 */
package com.ixnetro.lot.component.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.model.BaseResp;
import com.ixnetro.base.model.UserModel;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.helper.LotteryPoller;
import com.ixnetro.lot.model.RegOption;
import com.ixnetro.lot.model.SessionModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;

/**
 * 注册：账号和密码之外的输入项由注册选项决定，邀请码可由二维码带入（key_invite_code）。
 */
public class RegisterActivity2 extends BaseActivity {

    private EditText usernameInput, passwordInput, confirmPasswordInput, inviteCodeInput;
    private LinearLayout optionsLayout;
    /**
     * Register field name ("realName", "qq", "phone", "email", "wechat") to its input, in option order.
     */
    private Map<String, EditText> optionInputs = new LinkedHashMap<>();
    /**
     * Same keys as optionInputs; holds each shown option's required and validate flags for the
     * checks in register.
     */
    private Map<String, RegOption> options = new LinkedHashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register2;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBarView = findViewById(R.id.tbv_register);
        titleBarView.setOnLeftTextClickListener(v -> finish());
        usernameInput = findViewById(R.id.et_username);
        passwordInput = findViewById(R.id.et_password);
        confirmPasswordInput = findViewById(R.id.et_confirm_password);
        inviteCodeInput = findViewById(R.id.et_invite_code);
        optionsLayout = findViewById(R.id.ll_reg_options);

        // An invite code passed in the intent is locked by disabling the input; the configured
        // code is only a default the user may change.
        String inviteCode = getIntent().getStringExtra("key_invite_code");
        if (!TextUtils.isEmpty(inviteCode)) {
            inviteCodeInput.setText(inviteCode);
            inviteCodeInput.setEnabled(false);
        } else if (AppConfig.getInstance().inviteCode > 0) {
            // The invite code that the configure reply's link carries.
            inviteCodeInput.setText(String.valueOf(AppConfig.getInstance().inviteCode));
        }

        findViewById(R.id.tv_login).setOnClickListener(v -> {
            // This screen is finished after starting login, so going back from login does not
            // return here.
            startActivity(new Intent(this, LoginActivity2.class));
            finish();
        });
        findViewById(R.id.btn_register).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                register();
            }
        });
        loadOptions();
    }

    private void loadOptions() {
        // Errors only toast; the form then keeps just account, password and invite code, and
        // register has no options to check.
        LotteryApi.getInstance().loadRegOptions(this, new BaseSubscriber<List<RegOption>>(this) {
            @Override
            protected void onSuccess(long systemTime, List<RegOption> regOptions) {
                showOptions(regOptions);
            }

            @Override
            protected void onError(int code, String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }

    private void showOptions(List<RegOption> regOptions) {
        // Views and both maps are cleared before rebuilding, so a second call leaves no inputs or
        // checks from an earlier list; a null list leaves no option inputs.
        optionsLayout.removeAllViews();
        optionInputs.clear();
        options.clear();
        if (regOptions == null) {
            return;
        }
        for (RegOption option : regOptions) {
            // For an option named 手机号码, fieldOf gives phone, so the input becomes numeric and its
            // value is later sent as the phone argument.
            String field = fieldOf(option.name);
            // Account and password have their own inputs; hidden options get none.
            if (field == null || option.show != 1) {
                continue;
            }
            View item = View.inflate(this, R.layout.item_reg_option, null);
            EditText input = item.findViewById(R.id.et_reg_option);
            // Required options get a plain hint; the others add an optional marker after the name.
            input.setHint(option.required == 1 ? "请输入" + option.name : "请输入" + option.name + "（选填）");
            if ("phone".equals(field) || "qq".equals(field)) {
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            optionsLayout.addView(item);
            // If two options map to the same field, the later one replaces the earlier in both
            // maps while both views stay in the layout.
            optionInputs.put(field, input);
            options.put(field, option);
        }
    }

    /**
     * Maps an option's name to the register field it fills, or null for account, password and
     * unknown names.
     */
    private String fieldOf(String name) {
        // Checks run in order and the first match wins, so a name containing both 手机 and 微信 maps
        // to phone; QQ matches in any letter case through toUpperCase.
        if (name == null) return null;
        if (name.contains("姓名")) return "realName";
        if (name.toUpperCase().contains("QQ")) return "qq";
        if (name.contains("手机")) return "phone";
        if (name.contains("邮箱")) return "email";
        if (name.contains("微信")) return "wechat";
        return null;
    }

    /**
     * Returns null for a field with no input or with blank text, so doRegister sends null for
     * fields the form does not show or the user left empty.
     */
    private String valueOf(String field) {
        EditText input = optionInputs.get(field);
        if (input == null) return null;
        String value = input.getText().toString().trim();
        return TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * Only called with non-empty values. phone needs 1 then ten more digits, 11 in all; qq needs 5
     * to 12 digits not starting with 0; email needs a local part, @ and a domain with at least one
     * dot; realName needs 2 to 15 CJK characters or the middle dot; wechat falls to default, at
     * least 2 characters.
     */
    private boolean isValid(String field, String value) {
        switch (field) {
            case "phone":
                return value.matches("^1\\d{10}$");
            case "qq":
                return value.matches("^[1-9]\\d{4,11}$");
            case "email":
                return value.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
            case "realName":
                return value.matches("^[\\u4e00-\\u9fa5·]{2,15}$");
            default:
                return value.length() >= 2;
        }
    }

    private void register() {
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String confirmPassword = confirmPasswordInput.getText().toString().trim();
        String inviteCode = inviteCodeInput.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(getString(R.string.username_hint));
            return;
        } else if (!username.matches("^[A-Za-z0-9]{4,16}+$")) {
            ToastUtils.showToast(getString(R.string.account_forbidden));
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(getString(R.string.password_hint));
            return;
        } else if (!password.matches("^[a-zA-Z0-9_]{6,12}+$")) {
            ToastUtils.showToast(getString(R.string.password_forbidden));
            return;
        } else if (!confirmPassword.equals(password)) {
            ToastUtils.showToast(getString(R.string.password_not_con));
            return;
        }
        // Checks options in the server's order and stops at the first problem: an empty required
        // option asks for input, a filled option with validate set must pass isValid, and an empty
        // optional one is skipped.
        for (Map.Entry<String, RegOption> entry : options.entrySet()) {
            String value = valueOf(entry.getKey());
            RegOption option = entry.getValue();
            if (value == null) {
                if (option.required == 1) {
                    ToastUtils.showToast("请输入" + option.name);
                    return;
                }
            } else if (option.validate == 1 && !isValid(entry.getKey(), value)) {
                ToastUtils.showToast("请输入正确的" + option.name);
                return;
            }
        }
        // A blank invite code is sent as null rather than as an empty string.
        doRegister(username, password, TextUtils.isEmpty(inviteCode) ? null : inviteCode);
    }

    private void doRegister(String username, String password, String inviteCode) {
        // The register request is built inside flatMap, after the session reply, so it goes out
        // with the newly stored session id; option values are read from the inputs at that moment.
        LotteryApi.getInstance()
                .fetchSession()
                .flatMap((Function) (Function<BaseResp, org.reactivestreams.Publisher>) resp -> {
                    // A non-zero code throws, which ends the stream with an error before register
                    // is called, and onError receives it.
                    if (resp.code != 0) {
                        throw new RuntimeException(resp.msg);
                    }
                    UserManager.getInstance().setSessionId(((SessionModel) resp.data).sessionId);
                    return LotteryApi.getInstance().register(inviteCode, username, password, null,
                            valueOf("realName"), valueOf("qq"), valueOf("phone"), valueOf("email"), valueOf("wechat"));
                })
                .compose(RxSchedulers.ioMain())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<UserModel>(this) {
                    @Override
                    protected void onSuccess(long systemTime, UserModel userModel) {
                        // The visitor flag and user model are stored before the poller is released
                        // and reloaded, so it loads for the new account.
                        UserManager.getInstance().setVisitor(false);
                        UserManager.getInstance().setUserModel(userModel);
                        ToastUtils.showToast("注册成功");
                        LotteryPoller.getInstance().release();
                        LotteryPoller.getInstance().loadLotteries();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // Code 600 shows only its own message and leaves the session id in place;
                        // every other error shows the server message and clears the session id
                        // stored before register.
                        if (code == 600) {
                            ToastUtils.showToast("用户名或者密码含有敏感字符，请修改后重新提交");
                            return;
                        }
                        ToastUtils.showToast(msg);
                        UserManager.getInstance().setSessionId("");
                    }
                });
    }
}
