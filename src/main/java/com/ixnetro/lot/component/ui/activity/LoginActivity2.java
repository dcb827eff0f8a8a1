/*
 * Logs in with a typed username and password or as a guest, and keeps the login preferences.
 * initView restores the last account, and the saved password when remembering is on. It sends
 * button clicks through a debounced listener and clears chat-socket data when launched after a
 * kick-out. login first fetches a session and stores its id, then chains into guest registration
 * or account login. On success it binds the push alias, saves the credentials, stores the user
 * model and restarts lottery loading. On failure it resets the session id and visitor flag, except
 * for error code 600.
 */
package com.ixnetro.lot.component.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.chatinput.util.InputMethodUtils;
import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.model.BaseResp;
import com.ixnetro.base.model.UserModel;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.helper.AppVersion;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.helper.LotteryPoller;
import com.ixnetro.lot.helper.WebSocketManager;
import com.ixnetro.lot.model.SessionModel;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.reactivex.functions.Function;

@Route(path = "/wwc/login")
public class LoginActivity2 extends BaseActivity {

    private EditText usernameEdit;
    private EditText passwordEdit;
    private ImageView savePasswordView;
    /**
     * Set by attemptLogin and read later in login's chain and success handler; a guest login does
     * not touch them.
     */
    private String username;
    private String password;
    /**
     * Holds the last alias callback from the push agent; set only once the push service answers,
     * and cleared in onDestroy.
     */
    private UTrack.ICallBack aliasCallback;

    /**
     * Handles the register, password-visibility, login and guest buttons, with rapid repeat clicks
     * filtered out.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        protected void onDebouncedClick(View v) {
            onViewClick(v);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login2;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBar = findViewById(R.id.tbv_login);
        titleBar.setOnLeftTextClickListener(v -> onBackPressed());
        usernameEdit = findViewById(R.id.et_username);
        passwordEdit = findViewById(R.id.et_password);
        savePasswordView = findViewById(R.id.iv_save_password);
        findViewById(R.id.tv_register).setOnClickListener(clickListener);
        findViewById(R.id.iv_pwd_visibility).setOnClickListener(clickListener);
        findViewById(R.id.btn_login).setOnClickListener(clickListener);
        findViewById(R.id.btn_free_try_login).setOnClickListener(clickListener);

        // The last logged-in account is prefilled; it is empty before any successful non-guest
        // login.
        String lastAccount = PreferenceUtils.getString("sp_account", "");

        usernameEdit.setText(lastAccount);

        boolean isSaved = PreferenceUtils.getBoolean("sp_save_password", false);
        savePasswordView.setSelected(isSaved);
        String savedPassword = PreferenceUtils.getString("sp_password", "");
        // The saved password is prefilled only when the remember flag is set.
        if (isSaved) {
            passwordEdit.setText(savedPassword);
        }

        // Turning remembering off erases the stored password at once; turning it on stores nothing
        // until the next successful login.
        savePasswordView.setOnClickListener(v -> {
            savePasswordView.setSelected(!savePasswordView.isSelected());
            PreferenceUtils.putBoolean("sp_save_password", savePasswordView.isSelected());
            if (!savePasswordView.isSelected()) {
                PreferenceUtils.putString("sp_password", "");
            }
        });

        // Chat data is cleared and the socket torn down only when the kick-out extra and the chat
        // room preference are both true.
        if (getIntent() != null &&
                getIntent().getBooleanExtra("is_kick_out", false) &&
                PreferenceUtils.getBoolean("key_show_chat_room", false)) {
            WebSocketManager.getInstance().clearChatData();
            WebSocketManager.getInstance().onDestroy();
        }

        findViewById(R.id.iv_logo).setOnClickListener(new View.OnClickListener() {
            // Keeps the last 10 tap times as a sliding window: shift left, append now. If the
            // oldest is within 3000 ms, 10 taps fit in 3 s and the version name is shown; taps at
            // 0, 300, ... 2700 ms pass because 0 ≥ 2700 - 3000.
            long[] clickTimes = new long[10];
            @Override
            public void onClick(View v) {
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                if (clickTimes[0] >= (SystemClock.uptimeMillis() - 3000)) {
                    com.ixnetro.lot.helper.ToastUtils.showToast(LoginActivity2.this, AppVersion.getVersionName(LoginActivity2.this));
                }
            }
        });

        // Lottery polling is stopped while this screen is open; a successful login starts it
        // again.
        LotteryPoller.getInstance().cancelRefresh();
    }

    private boolean isPasswordSaved() {
        return this.savePasswordView.isSelected();
    }

    private void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            onBackPressed();
        } else if (id == R.id.tv_register) {
            startActivity(new Intent(this, RegisterActivity2.class));
            finish();
        } else if (id == R.id.iv_pwd_visibility) {
            // Selected shows the password as plain text; unselected masks it.
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (id == R.id.btn_login) {
            attemptLogin();
        } else if (id == R.id.btn_free_try_login) {
            login(true);
        }
    }

    /**
     * Both fields are trimmed and checked in order: empty username, empty password, then the
     * format rule of 6 to 12 letters, digits or underscores. A 5-character "abc12" is rejected
     * before any request is sent.
     */
    private void attemptLogin() {
        username = usernameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();


        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(getString(R.string.username_hint));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(getString(R.string.password_hint));
            return;
        }

        if (!password.matches("^[a-zA-Z0-9_]{6,12}+$")) {
            ToastUtils.showToast("密码错误");
            return;
        }

        login(false);
    }

    @Override
    public void onBackPressed() {
        // The first back hides a visible keyboard; only a back with no keyboard showing opens
        // MainActivity and leaves this screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (InputMethodUtils.isSoftInputVisible(LoginActivity2.this)) {
            imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            super.onBackPressed();
        }
    }

    private void login(boolean isGuest) {
        // The visitor flag is set before the request starts and reset in onError on failure.
        UserManager.getInstance().setVisitor(isGuest);

        // The raw Function casts drop the generics, so the lambda can return either the
        // guest-registration or the login publisher; the subscriber takes the result as a
        // UserModel.
        LotteryApi.getInstance()
                .fetchSession()
                .flatMap((Function) (Function<BaseResp, org.reactivestreams.Publisher>) resp -> {
                    // A nonzero code is thrown with the server message and reaches onError through
                    // the stream.
                    if (resp.code != 0) {
                        throw new RuntimeException(resp.msg);
                    }

                    // The session id is stored before the second request is built.
                    UserManager.getInstance().setSessionId(((SessionModel) resp.data).sessionId);

                    org.reactivestreams.Publisher observable;
                    if (isGuest) {
                        // The guest account name is "gu" plus the server's system_time;
                        // system_time 12345 gives "gu12345".
                        String account = "gu" + resp.system_time;
                        observable = LotteryApi.getInstance().registerGuest(null, account, "123456", null, null, null, "123456790", null, null);
                    } else {
                        observable = LotteryApi.getInstance().login(username, password);
                    }
                    return observable;
                })
                .compose(RxSchedulers.ioMain())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<UserModel>(this) {
                    @Override
                    protected void onSuccess(long systemTime, UserModel userModel) {
                        // Called before sp_account is written below, so on a first login bindAlias
                        // sees an empty account and adds the alias; later logins replace it.
                        bindAlias(isGuest, userModel.account);
                        if (!isGuest) { // 非游客记录其用户名密码
                            PreferenceUtils.putString("sp_account", userModel.account);
                            // The password is stored only if remembering is selected at the moment
                            // of success.
                            if (isPasswordSaved()) {
                                PreferenceUtils.putString("sp_password", password);
                            }
                        }

                        UserManager.getInstance().setUserModel(userModel);
                        ToastUtils.showToast("登录成功");
                        finish();
                        LotteryPoller.getInstance().release();
                        LotteryPoller.getInstance().loadLotteries(); // 读取彩种
                        // Any existing chat socket is torn down when the chat room preference is
                        // set.
                        if (PreferenceUtils.getBoolean("key_show_chat_room", false)) {
                            WebSocketManager.getInstance().onDestroy();
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // Code 600 shows the sensitive-character message and returns early,
                        // without resetting the session id or visitor flag.
                        if (code == 600) {
                            ToastUtils.showToast("用户名或者密码含有敏感字符，请修改后重新提交");
                            return;
                        }
                        ToastUtils.showToast(msg);
                        UserManager.getInstance().setSessionId("");
                        UserManager.getInstance().setVisitor(false);
                    }
                });
    }

    /**
     * 别名绑定  (第一次登录绑定别名,切换账号重新绑定别名)
     */
    private void bindAlias(boolean isGuest, String userName) {
        // An empty stored account means no earlier login, so the alias is added; otherwise
        // setAlias replaces it for the new account.
        if (TextUtils.isEmpty(PreferenceUtils.getString("sp_account", ""))) {
            PushAgent.getInstance(getApplicationContext()).addAlias(userName, "alias.example", new UTrack.ICallBack(){
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    LogUtils.logInfo("GlobalApplication--->addAlias->" + message);
                    LogUtils.logInfo("GlobalApplication--->isSuccess->" + isSuccess);
                    aliasCallback = this;
                }
            });
        } else {
            PushAgent.getInstance(getApplicationContext()).setAlias(userName,"alias.example", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    LogUtils.logInfo("GlobalApplication--->addAlias->" + message);
                    LogUtils.logInfo("GlobalApplication--->isSuccess->" + isSuccess);
                    aliasCallback = this;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (aliasCallback != null) {
            aliasCallback = null;
        }
    }
}
