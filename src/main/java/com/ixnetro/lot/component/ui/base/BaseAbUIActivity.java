package com.ixnetro.lot.component.ui.base;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.widget.LoadingDialog;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;

/**
 * Base of the screens with the app's title bar ({@code title_bar}): the back hook, the title, the
 * content/loading/error/empty panels of a page, a loading dialog, and one click listener that
 * hands the shared buttons to their hooks.
 */
public abstract class BaseAbUIActivity extends BaseActivity {

    protected TitleBarView titleBar;
    protected View contentView;
    protected View loadingView;
    protected View errorView;
    protected View emptyView;

    private LoadingDialog loadingStateDialog;

    protected final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_modify_login_pwd) {
                onTabChanged(0);
            } else if (id == R.id.tv_modify_trade_pwd) {
                onTabChanged(1);
            } else if (id == R.id.btn_modify_login_ok) {
                onConfirmLogin();
            } else if (id == R.id.btn_modify_trade_ok) {
                onConfirmTrade();
            }
        }
    };

    protected void initView() {
    }

    protected void initData() {
    }

    /**
     * Binds the title bar's back button to onBack, unless initTitleBar has already.
     */
    protected void initListener() {
        if (titleBar == null) {
            initTitleBar();
        }
    }

    /**
     * Finds the title bar and binds its back button to onBack; the overridable initListener is not
     * called from here, as a subclass's may need views found after the title bar.
     */
    protected void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setOnLeftTextClickListener(v -> onBack());
        }
    }

    protected void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.theme_color));
        }
    }

    protected void setTitleText(String title) {
        if (titleBar == null) {
            initTitleBar();
        }
        if (titleBar != null) {
            titleBar.setTitleMainText(title);
        }
    }

    /**
     * Finds the page's four panels; a layout without one leaves its field null.
     */
    protected void initBaseViews() {
        initTitleBar();
        contentView = findViewById(R.id.content_view);
        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.error_view);
        emptyView = findViewById(R.id.empty_view);
    }

    protected void showLoadingState(String message, boolean cancelable, boolean cancelOnTouchOutside) {
        hideLoadingState();
        if (isFinishing()) {
            return;
        }
        LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
        builder.setMessage(message);
        loadingStateDialog = builder.create(cancelable, cancelOnTouchOutside);
        loadingStateDialog.show();
    }

    protected void hideLoadingState() {
        if (loadingStateDialog != null) {
            if (loadingStateDialog.isShowing()) {
                loadingStateDialog.dismiss();
            }
            loadingStateDialog = null;
        }
    }

    protected boolean isLoggedIn() {
        return UserManager.getInstance().isLogin();
    }

    protected void onTabChanged(int position) {
    }

    protected void onConfirmLogin() {
    }

    protected void onConfirmTrade() {
    }

    /**
     * The title bar's back button and the back key land here.
     */
    protected void onBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onDestroy() {
        hideLoadingState();
        super.onDestroy();
    }
}
