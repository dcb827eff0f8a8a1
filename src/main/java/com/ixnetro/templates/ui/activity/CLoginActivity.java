/*
 * Signs a user in through one reactive chain. After local checks on the username and password, it
 * fetches a token, stores it, and then posts the credentials. On success it saves the account
 * token, optionally the password, and the account model, then closes the screen. On failure it
 * shows the message and clears the session id. The register link swaps this screen for the
 * registration screen.
 */
package com.ixnetro.templates.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ixnetro.base.model.AccountModel;
import com.ixnetro.base.model.BaseResp;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.templates.net.ApiSubscriber;
import com.ixnetro.templates.api.TemplateRepository;

import java.util.HashMap;
import java.util.Map;

import org.reactivestreams.Publisher;
import io.reactivex.functions.Function;

public class CLoginActivity extends BaseActivity {

    private EditText usernameInput;
    private EditText passwordInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clogin;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        usernameInput = findViewById(R.id.let_username);
        passwordInput = findViewById(R.id.let_password);
        TitleBarView titleBarView = findViewById(R.id.title_login);
        titleBarView.setLeftVisible(true);
        titleBarView.setOnLeftTextClickListener(v -> finish());
        findViewById(R.id.login).setOnClickListener(v -> login());
        // Calling finish() after starting registration removes this screen from the back stack, so
        // backing out of registration does not return here.
        findViewById(R.id.register).setOnClickListener(v -> {
            startActivity(new Intent(CLoginActivity.this, CRegisterActivity.class));
            finish();
        });
    }

    private void login() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Checks run in order, and the first failure shows a centered toast and stops; no request
        // is sent until all of them pass.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showCenter("请输入用户名");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showCenter("请输入登录密码");
        } else if (!password.matches("^[a-zA-Z0-9_]{6,12}+$")) {
            ToastUtils.showCenter("密码错误");
        } else {
            showLoading("正在登录...", false);
            // The visitor flag is cleared before the requests start and stays cleared even if
            // login fails.
            UserManager.getInstance().setVisitor(false);
            TemplateRepository.getInstance()
                    .getToken()
                    .flatMap((Function) ((Function<BaseResp, Publisher>) resp -> {
                        if (resp.code != 0) {
                            hideLoading();
                            throw new RuntimeException(resp.msg);
                        }
                        // The token is stored before the login request is built, and the
                        // credentials are the values read at the start of login().
                        UserManager.getInstance().setToken((String) resp.data);
                        Map<String, String> params = new HashMap<>();
                        params.put("username", username);
                        params.put("password", password);
                        return TemplateRepository.getInstance().login(params);
                    }))
                    .compose(RxSchedulers.ioMain())
                    .compose(bindLifecycle())
                    .subscribe(new ApiSubscriber<AccountModel>() {
                        @Override
                        protected void onSuccess(long systemTime, AccountModel accountModel) {
                            hideLoading();
                            ToastUtils.showCenter("登录成功");
                            // "sp_account" holds the returned account token; the password is kept
                            // only when "sp_save_password" is already true, and that flag defaults
                            // to false.
                            PreferenceUtils.putString("sp_account", accountModel.getToken());
                            if (PreferenceUtils.getBoolean("sp_save_password", false)) {
                                PreferenceUtils.putString("sp_password", password);
                            }
                            UserManager.getInstance().setAccountModel(accountModel);
                            finish();
                        }

                        @Override
                        protected void onFailure(int code, String message) {
                            hideLoading();
                            ToastUtils.showCenter(message);
                            UserManager.getInstance().setSessionId("");
                        }
                    });
        }
    }
}
