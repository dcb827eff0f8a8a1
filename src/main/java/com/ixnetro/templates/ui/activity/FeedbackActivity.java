/*
 * Sends feedback text to the server. The submit button checks the text length and sign-in, shows a
 * loading dialog, and then either closes the screen on success or shows the error message on
 * failure. It also overrides the one-argument showLoading, so repeated calls alternate between
 * showing and dismissing the shared loadingDialog.
 */
package com.ixnetro.templates.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.base.widget.LoadingDialog;
import com.ixnetro.lot.R;
import com.ixnetro.templates.net.ApiSubscriber;
import com.ixnetro.templates.api.TemplateRepository;

public class FeedbackActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBarView = findViewById(R.id.title_feedback);
        titleBarView.setOnLeftTextClickListener(v -> finish());
        EditText feedbackEt = findViewById(R.id.feedback_et);
        findViewById(R.id.feedback_tv).setOnClickListener(v -> {
            String feedback = feedbackEt.getText().toString();
            // Bounds are inclusive: 4 characters is rejected, 5 and 400 pass, and 401 is rejected;
            // length counts UTF-16 units.
            if (TextUtils.isEmpty(feedback)) {
                ToastUtils.showCenter("请输入意见");
            } else if (feedback.length() < 5) {
                ToastUtils.showCenter("请输入不少于5个字的意见");
            } else if (feedback.length() > 400) {
                ToastUtils.showCenter("请输入不多于400个字的意见");
            } else if (!UserManager.getInstance().hasAccountUsername()) {
                ToastUtils.showCenter("请先登录");
            } else {
                // This two-argument call is a different overload from the one-argument override
                // below.
                showLoading("正在提交您的反馈，请稍等", false);
                TemplateRepository.getInstance().feedback(this, feedback, new ApiSubscriber<Boolean>() {
                    @Override
                    protected void onSuccess(long systemTime, Boolean aBoolean) {
                        hideLoading();
                        ToastUtils.showCenter("提交成功！我们将认真对待您的意见！");
                        finish();
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        // The base failure handling runs first, then the dialog is hidden and the
                        // message is shown as a toast.
                        super.onFailure(code, message);
                        hideLoading();
                        ToastUtils.showCenter(message);
                    }
                });
            }
        });
    }

    // Toggles the loading dialog: dismisses it if present, otherwise shows a new one
    @Override
    public void showLoading(String msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes the next call build a new dialog.
            loadingDialog = null;
        } else {
            loadingDialog = new LoadingDialog.Builder(this);
            loadingDialog.setMessage(msg);
            loadingDialog.create(false, false).show();
        }
    }

}
