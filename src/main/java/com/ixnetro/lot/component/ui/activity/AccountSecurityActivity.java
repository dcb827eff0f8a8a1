/*
 * Lets a logged-in user change the login password or the trade password, each on its own page of a
 * two-page ViewPager with tabs above it. Tab clicks and page swipes both go through selectTab,
 * which keeps the underline and text colour in step with the page, and swipes also switch the
 * title. Each password field feeds a BridgeEntity through a BridgeTextWatcher. The confirm
 * handlers check login state, validate those entities in a fixed order, then submit and close the
 * screen on success.
 */
package com.ixnetro.lot.component.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.chatinput.util.InputMethodUtils;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.ViewPagerAdapter;
import com.ixnetro.lot.component.ui.base.BaseAbUIActivity;
import com.ixnetro.lot.entity.BridgeEntity;
import com.ixnetro.lot.helper.ToastUtils;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/wwc/securityCenter")
public class AccountSecurityActivity extends BaseAbUIActivity {
    /**
     * 修改内容页
     */
    private ViewPager viewPager;
    /**
     * 修改内容适配器
     */
    private ViewPagerAdapter pagerAdapter;
    /**
     * 当前选中item之间的下划线
     */
    private List<View> navViews;
    /**
     * 修改的文本view
     */
    private List<TextView> tabTexts;
    /**
     * 通用标题栏
     */
    private TitleBarView titleBar;

    /**
     * 原登录密码
     */
    private BridgeEntity oldLoginPwd = new BridgeEntity();
    /**
     * 新登录密码
     */
    private BridgeEntity newLoginPwd = new BridgeEntity();
    /**
     * 确认新登录密码
     */
    private BridgeEntity confirmLoginPwd = new BridgeEntity();
    /**
     * 原交易密码
     */
    private BridgeEntity oldTradePwd = new BridgeEntity();
    /**
     * 新交易密码
     */
    private BridgeEntity newTradePwd = new BridgeEntity();
    /**
     * 确认新交易密码
     */
    private BridgeEntity confirmTradePwd = new BridgeEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        // initPages must follow initView, which sets viewPager, and selectTab(0) must follow
        // initPages, which fills the lists it walks.
        initView();
        initPages();
        selectTab(0);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.tbv_security);
        titleBar.setTitleMainText(getString(R.string.modify_login_pwd));
        // The left title-bar text closes the screen directly, skipping the keyboard check in
        // onBack.
        titleBar.setOnLeftTextClickListener(v -> finish());

        viewPager = findViewById(R.id.vp_modify_content);
        findViewById(R.id.tv_modify_login_pwd).setOnClickListener(clickListener);
        findViewById(R.id.tv_modify_trade_pwd).setOnClickListener(clickListener);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                // Page 0 is the login page and any other is the trade page, matching the order of
                // viewList in initPages.
                if (position == 0) {
                    titleBar.setTitleMainText(getString(R.string.modify_login_pwd));
                } else {
                    titleBar.setTitleMainText(getString(R.string.modify_trade_pwd));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 页面按照item设置
     */
    private void initPages() {
        // Index i in navViews, tabTexts and the pager's page list all refer to the same tab, 0 for
        // login and 1 for trade; selectTab relies on this order.
        navViews = new ArrayList<>();
        tabTexts = new ArrayList<>();
        tabTexts.add(findViewById(R.id.tv_modify_login_pwd));
        tabTexts.add(findViewById(R.id.tv_modify_trade_pwd));
        navViews.add(findViewById(R.id.v_nav_login_pwd));
        navViews.add(findViewById(R.id.v_nav_trade_pwd));
        List<View> viewList = new ArrayList<>();
        // Both pages are inflated without a parent and handed to the adapter, so their fields are
        // looked up on these containers rather than on the activity.
        View loginContainer = LayoutInflater.from(this).inflate(R.layout.layout_modify_login_pwd, null);
        View tradeContainer = LayoutInflater.from(this).inflate(R.layout.layout_modify_trade_pwd, null);
        viewList.add(loginContainer);
        viewList.add(tradeContainer);
        pagerAdapter = new ViewPagerAdapter(viewList);
        viewPager.setAdapter(pagerAdapter);

        EditText etOldLoginPwd = loginContainer.findViewById(R.id.et_old_login_pwd);
        // Each watcher gets the entity that validation and submission later read through its
        // message field.
        etOldLoginPwd.addTextChangedListener(new BridgeTextWatcher(oldLoginPwd));
        EditText etNewLoginPwd = loginContainer.findViewById(R.id.et_new_login_pwd);
        etNewLoginPwd.addTextChangedListener(new BridgeTextWatcher(newLoginPwd));
        EditText etConfirmLoginPwd = loginContainer.findViewById(R.id.et_confirm_login_pwd);
        etConfirmLoginPwd.addTextChangedListener(new BridgeTextWatcher(confirmLoginPwd));
        loginContainer.findViewById(R.id.btn_modify_login_ok).setOnClickListener(clickListener);

        EditText etOldTradePwd = tradeContainer.findViewById(R.id.et_old_trade_pwd);
        etOldTradePwd.addTextChangedListener(new BridgeTextWatcher(oldTradePwd));
        EditText etNewTradePwd = tradeContainer.findViewById(R.id.et_new_trade_pwd);
        etNewTradePwd.addTextChangedListener(new BridgeTextWatcher(newTradePwd));
        EditText etConfirmTradePwd = tradeContainer.findViewById(R.id.et_confirm_trade_pwd);
        etConfirmTradePwd.addTextChangedListener(new BridgeTextWatcher(confirmTradePwd));
        tradeContainer.findViewById(R.id.btn_modify_trade_ok).setOnClickListener(clickListener);
    }

    /**
     * 更新选中标签的下划线和文字颜色
     */
    private void selectTab(int position) {
        // Unselected underlines are set to INVISIBLE rather than GONE, so they keep their space
        // and the tabs do not shift.
        for (int i = 0; i < navViews.size(); i++) {
            if (i == position) {
                navViews.get(i).setVisibility(View.VISIBLE);
                tabTexts.get(i).setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                navViews.get(i).setVisibility(View.INVISIBLE);
                tabTexts.get(i).setTextColor(getResources().getColor(R.color.tv_gray));
            }
        }
    }

    /**
     * 提交交易密码修改
     */
    @Override
    protected void onConfirmTrade() {
        //判断是否已经是登录状态，没有去登录状态登录
        if (!isLoggedIn()) {
            startActivity(new Intent(AccountSecurityActivity.this, LoginActivity2.class));
            return;
        }
        // Only a passing validation shows the loading state and sends the request; a failed check
        // has already shown its own toast.
        if (validateTradePwd()) {
            // The loading state is hidden again in both callbacks of submitTradePwd.
            showLoadingState(getString(R.string.loading_show), true, false);
            // Only the old and new trade passwords are sent; the confirm value is used only for
            // validation.
            submitTradePwd(oldTradePwd.message, newTradePwd.message);
        }
    }

    /**
     * 提交登录密码修改
     */
    @Override
    protected void onConfirmLogin() {
        //判断是否已经是登录状态，没有去登录状态登录
        if (!isLoggedIn()) {
            startActivity(new Intent(AccountSecurityActivity.this, LoginActivity2.class));
            return;
        }
        if (validateLoginPwd()) {
            showLoadingState(getString(R.string.loading_show), true, false);
            // As with the trade password, only the old and new values are sent.
            submitLoginPwd(oldLoginPwd.message, newLoginPwd.message);
        }
    }

    /***
     * 校验交易密码
     */
    private boolean validateTradePwd() {
        // Checks run in order and stop at the first failure, which shows its own toast: old, new
        // and confirm must be non-empty, new must differ from old, and confirm must equal new. For
        // example, old "a1", new "a1", confirm "a1" fails the differ check.
        boolean match = false;
        if (oldTradePwd.message.equals("")) {
            ToastUtils.showToast(AccountSecurityActivity.this, R.string.old_pwd_not_null);
        } else if (newTradePwd.message.equals("")) {
            ToastUtils.showToast(AccountSecurityActivity.this, R.string.new_pwd_not_null);
        } else if (confirmTradePwd.message.equals("")) {
            ToastUtils.showToast(AccountSecurityActivity.this, R.string.confirm_new_pwd_not_null);
        } else if (oldTradePwd.message.equals(newTradePwd.message)) {
            ToastUtils.showToast(AccountSecurityActivity.this, R.string.old_new_pwd_not_same);
        } else if (!confirmTradePwd.message.equals(newTradePwd.message)) {
            ToastUtils.showToast(AccountSecurityActivity.this, R.string.confirm_new_pwd_not_same);
        } else {
            match = true;
        }
        return match;
    }

    /**
     * 校验登录密码
     */
    private boolean validateLoginPwd() {
        boolean match = false;
        // Same order as the trade check, but the empty-confirm case uses its own message resource
        // and a format rule is added.
        if (oldLoginPwd.message.equals("")) {
            ToastUtils.showToast(AccountSecurityActivity.this, R.string.old_pwd_not_null);
        } else if (newLoginPwd.message.equals("")) {
            ToastUtils.showToast(AccountSecurityActivity.this, R.string.new_pwd_not_null);
        } else if ("".equals(confirmLoginPwd.message)) {
            ToastUtils.showToast(AccountSecurityActivity.this, R.string.modify_confirm_pwd_in);
        } else if (!newLoginPwd.message.matches("^[a-zA-Z0-9_]{6,12}+$") || newLoginPwd.message.length() < 6) {
            ToastUtils.showToast(AccountSecurityActivity.this, R.string.pwd_limit_612);
        } else if (oldLoginPwd.message.equals(newLoginPwd.message)) {
            ToastUtils.showToast(AccountSecurityActivity.this, R.string.old_new_pwd_not_same);
        } else if (!confirmLoginPwd.message.equals(newLoginPwd.message)) {
            ToastUtils.showToast(AccountSecurityActivity.this, R.string.confirm_new_pwd_not_same);
        } else {
            match = true;
        }
        return match;
    }

    /**
     * 修改item
     *
     * @param position position
     */
    @Override
    protected void onTabChanged(int position) {
        // Keeps the tabs and the pager in step when a tab is chosen; when the position changes,
        // setCurrentItem also fires onPageSelected, which updates the title.
        selectTab(position);
        viewPager.setCurrentItem(position);
    }

    /**
     * 返回：软键盘弹出时先切换软键盘，否则关闭页面
     */
    @Override
    protected void onBack() {
        // When the keyboard is showing, toggleSoftInput hides it and the screen stays open, so a
        // second back press is needed to finish.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 判断软键盘是否已弹出
        boolean isOpen = InputMethodUtils.isSoftInputVisible(this);
        if (isOpen) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            finish();
        }
    }

    /**
     * 提交修改密码
     *
     * @param password    password
     * @param payPassword payPassword
     */
    private void submitLoginPwd(String password, String payPassword) {
        Map<String, String> map = new HashMap<>();
        // The current login password goes under the key "password" and the new one under
        // "payPassword".
        map.put("password", password);
        map.put("payPassword", payPassword);
        LotteryApi.getInstance().updateLoginPwd(map)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<JsonElement>() {
                    @Override
                    protected void onSuccess(long timeMillis, JsonElement result) {
                        // Success and error both hide the loading state first; only success closes
                        // the screen, so after an error the entered values stay for another try.
                        hideLoadingState();
                        ToastUtils.showToast(AccountSecurityActivity.this, R.string.new_pwd_suc);
                        finish();
                    }

                    @Override
                    protected void onError(int code, String message) {
                        hideLoadingState();
                        ToastUtils.showToast(AccountSecurityActivity.this, message);
                    }
                });
    }

    /**
     * 交易密码提交
     *
     * @param password    password
     * @param payPassword payPassword
     */
    private void submitTradePwd(String password, String payPassword) {
        Map<String, String> map = new HashMap<>();
        // Same key layout as the login request: the old trade password as "password" and the new
        // one as "payPassword", sent through setPayPassword.
        map.put("password", password);
        map.put("payPassword", payPassword);
        LotteryApi.getInstance().setPayPassword(map)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<JsonElement>() {
                    @Override
                    protected void onSuccess(long timeMillis, JsonElement result) {
                        hideLoadingState();
                        ToastUtils.showToast(AccountSecurityActivity.this, R.string.new_trade_pwd_suc);
                        finish();
                    }

                    @Override
                    protected void onError(int code, String message) {
                        hideLoadingState();
                        ToastUtils.showToast(AccountSecurityActivity.this, message);
                    }
                });
    }
}
