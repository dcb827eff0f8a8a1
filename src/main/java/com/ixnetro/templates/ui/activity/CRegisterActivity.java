/*
 * Registers a new account from a form with a username, a password and its confirmation, plus phone
 * and WeChat rows added at runtime. register() checks the fields one by one. Only when every check
 * passes does doRegister() fetch a token, store it, and send the registration, with empty optional
 * values turned into null. A successful reply replaces the stored token with the account's token
 * and saves the account model before closing. A link switches to the login screen instead.
 */
package com.ixnetro.templates.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixnetro.base.model.AccountModel;
import com.ixnetro.base.model.BaseResp;
import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.helper.ValidationUtils;
import com.ixnetro.templates.net.ApiSubscriber;
import com.ixnetro.templates.api.TemplateRepository;

import org.reactivestreams.Publisher;
import io.reactivex.functions.Function;

public class CRegisterActivity extends BaseActivity {

    /**
     * Inputs that are never bound stay null; register() reads each optional one null-safely as an
     * empty string.
     */
    private EditText usernameInput, passwordInput, confirmPasswordInput, qqInput, phoneInput, emailInput, wechatInput, inviteCodeInput;
    private LinearLayout moreOptionsLayout;
    /**
     * Each flag defaults to false. When a flag is false, its field is not validated in register(),
     * and for phone and WeChat the hint gets an optional suffix.
     */
    private boolean requireQq, requirePhone, requireEmail, requireWechat, requireInvite;
    /**
     * Invite code handed in by the caller; it is used whenever no invite input is bound.
     */
    private String inviteCode = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cregister;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBarView = findViewById(R.id.title_register);
        titleBarView.setLeftVisible(true);
        titleBarView.setOnLeftTextClickListener(v -> finish());
        initInputs();
    }

    private void initInputs() {
        usernameInput = findViewById(R.id.ret_username);
        passwordInput = findViewById(R.id.ret_password);
        confirmPasswordInput = findViewById(R.id.ret_ensure_password);
        moreOptionsLayout = findViewById(R.id.ll_more_options);
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, which overwrites the empty
            // default; the later TextUtils.isEmpty checks treat null and empty alike.
            inviteCode = intent.getStringExtra("key_invite_code");
        }

        View loginText = findViewById(R.id.tv_login);
        loginText.setOnClickListener(view -> {
            startActivity(new Intent(CRegisterActivity.this, CLoginActivity.class));
            finish();
        });
        View registerBtn = findViewById(R.id.btn_register);

        registerBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                register();
            }
        });

        // Each optional row is inflated without a parent and appended to moreOptionsLayout; its
        // hint is marked optional when the matching flag is off.
        View phoneView = View.inflate(CRegisterActivity.this, R.layout.layout_register_item_phone, null);
        phoneInput = phoneView.findViewById(R.id.et_phone);
        if (!requirePhone) {
            phoneInput.setHint(getString(R.string.reg_phone_hint) + "（选填）");
        }
        moreOptionsLayout.addView(phoneView);


        View wechatView = View.inflate(CRegisterActivity.this, R.layout.layout_register_item_wechat, null);
        wechatInput = wechatView.findViewById(R.id.et_wechat);
        if (!requireWechat) {
            wechatInput.setHint(getString(R.string.reg_wechat_hint) + "（选填）");
        }
        moreOptionsLayout.addView(wechatView);
    }

    /**
     * Values are trimmed, so "  abcd " counts as "abcd". Checks run in order, and the first
     * failing one shows its toast and stops.
     */
    private void register() {
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String confirmPassword = confirmPasswordInput.getText().toString().trim();
        String qq = qqInput == null ? "" : qqInput.getText().toString().trim();
        String phone = phoneInput == null ? "" : phoneInput.getText().toString().trim();
        String email = emailInput == null ? "" : emailInput.getText().toString().trim();
        String wechat = wechatInput == null ? "" : wechatInput.getText().toString().trim();
        // This local shadows the field: typed input wins when its view exists, and otherwise the
        // value from the intent is used.
        String inviteCode = inviteCodeInput == null ? this.inviteCode : inviteCodeInput.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            ToastUtils.showCenter("请输入用户名");
        } else if (!username.matches("^[A-Za-z0-9]{4,16}+$")) {
            ToastUtils.showCenter(getString(R.string.account_forbidden));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showCenter(getString(R.string.password_hint));
        } else if (!password.matches("^[a-zA-Z0-9_]{6,12}+$")) {
            ToastUtils.showCenter(getString(R.string.password_forbidden));
        } else if (!confirmPassword.equals(password)) {
            ToastUtils.showCenter(getString(R.string.password_not_con));
        } else if (requireQq && !ValidationUtils.isValidQqNumber(qq)) {
            ToastUtils.showCenter(getString(R.string.verify_limit_qq));
        } else if (requirePhone && !ValidationUtils.isValidPhone(phone)) {
            ToastUtils.showCenter(getString(R.string.verify_limit_mobile));
        } else if (requireEmail && !ValidationUtils.isValidEmail(email)) {
            ToastUtils.showCenter(getString(R.string.verify_limit_email));
        } else if (requireWechat && !ValidationUtils.isValidPassword(wechat)) {
            ToastUtils.showCenter(getString(R.string.verify_limit_wechat));
        } else if (requireInvite && TextUtils.isEmpty(inviteCode)) {
            ToastUtils.showCenter(getString(R.string.verify_limit_invite));
        } else if (!TextUtils.isEmpty(inviteCode) && "00000000".equals(inviteCode)) {
            ToastUtils.showCenter("邀请码不存在");
        } else if (!TextUtils.isEmpty(inviteCode) && inviteCode.length() < 8) {
            ToastUtils.showCenter("邀请码不能少于8位数");
        } else if (!TextUtils.isEmpty(inviteCode) && inviteCode.length() > 8) {
            ToastUtils.showCenter("邀请码不能大于8位数");
        } else if (!TextUtils.isEmpty(inviteCode) && !inviteCode.matches("^[1-9][0-9]{7}")) {
            ToastUtils.showCenter("邀请码只能是8位纯数字(不能0开头)");
        } else {
            // Empty optional values and an empty invite code are sent as null rather than as empty
            // strings.
            doRegister(username, password, TextUtils.isEmpty(inviteCode) ? null : inviteCode,
                    TextUtils.isEmpty(qq) ? null : qq,
                    TextUtils.isEmpty(phone) ? null : phone,
                    TextUtils.isEmpty(email) ? null : email,
                    TextUtils.isEmpty(wechat) ? null : wechat);
        }
    }

    /**
     * Requests a token first and only then the registration; the arguments are passed by position,
     * with null filling the slot after the invite code.
     */
    private void doRegister(String username, String password, String inviteCode,
                            String qq, String mobile, String email, String wechat) {
        TemplateRepository.getInstance().getToken().flatMap((Function) ((Function<BaseResp, Publisher>) resp -> {
            // A non-zero token code throws the server message, ending the chain before register is
            // called; no loading dialog is shown on this path.
            if (resp.code != 0) {
                throw new RuntimeException(resp.msg);
            }
            UserManager.getInstance().setToken((String) resp.data);
            return TemplateRepository.getInstance().register(
                    username, password, inviteCode, null, qq, mobile, email, wechat
            );
        })).compose(RxSchedulers.ioMain()).compose(bindLifecycle()).subscribe(new ApiSubscriber<AccountModel>(this) {
            @Override
            protected void onSuccess(long systemTime, AccountModel accountModel) {
                // The token from getToken is overwritten with the token in the returned account.
                UserManager.getInstance().setToken(accountModel.getToken());
                UserManager.getInstance().setAccountModel(accountModel);
                CRegisterActivity.this.finish();
            }

            @Override
            protected void onFailure(int code, String message) {
                // Code 600 shows a fixed message about sensitive characters in the username or
                // password instead of the server's text.
                if (code == 600) {
                    ToastUtils.showCenter("用户名或者密码含有敏感字符，请修改后重新提交");
                    return;
                }
                ToastUtils.showCenter(message);
            }
        });
    }
}
