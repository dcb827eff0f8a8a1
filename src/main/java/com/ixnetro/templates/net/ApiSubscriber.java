/*
 * Base RxJava subscriber that turns each network call into onSuccess or onFailure(code, msg)
 * callbacks. onStart checks connectivity first: when offline it cancels and reports code 10000,
 * otherwise an optional BaseView shows a loading indicator that handleResponse, onError and
 * onComplete hide again. Each item is a BaseResp sorted by its code, where 0 goes to onSuccess
 * with the server time and data and anything else goes to onFailure. Transport and parse
 * exceptions are mapped in onError to a code and a fixed message, then posted to Bugly crash
 * reporting.
 */
package com.ixnetro.templates.net;

import android.text.TextUtils;

import com.ixnetro.base.model.BaseResp;
import com.ixnetro.base.ui.BaseView;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.NetworkUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.google.gson.JsonParseException;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class ApiSubscriber<T> extends io.reactivex.subscribers.DisposableSubscriber {

    /**
     * Optional view for the loading indicator; it stays null with the no-argument constructor, so
     * every view call below is guarded.
     */
    private BaseView mView;

    public ApiSubscriber() {
    }

    public ApiSubscriber(BaseView view) {
        mView = view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs when the subscription begins, before any item; the loading indicator is shown only
        // after the network check passes, so an offline call never shows it.
        if (!NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getApplication())) {
            // No network: stop the request and report code 10000
            cancel();
            onFailure(10000, "当前网络不可用, 请检查网络连接后重试!");
            return;
        }
        if (mView != null) {
            mView.showLoading("正在请求数据...");
        }
    }

    @Override
    public void onNext(Object o) {
        // Unchecked cast: the upstream must emit BaseResp objects whose data matches T.
        handleResponse((BaseResp<T>) o);
    }

    /**
     * Code 0 is success. Codes 300 to 399 show the server msg as a toast here and pass an empty
     * msg to onFailure. Any other code goes to onFailure, with a null code becoming 10001 and a
     * null msg becoming empty. Example: code 302 with msg "x" toasts "x" and then calls
     * onFailure(302, "").
     */
    public void handleResponse(BaseResp<T> resp) {
        if (mView != null) {
            mView.hideLoading();
        }
        // code is a boxed Integer, so testing null first avoids an unboxing NullPointerException.
        if (resp.code != null && resp.code == 0) {
            onSuccess(resp.system_time, resp.data);
        } else if (resp.code != null && resp.code >= 300 && resp.code < 400) {
            if (!TextUtils.isEmpty(resp.msg)) {
                ToastUtils.showToast(resp.msg);
            }
            onFailure(resp.code, "");
        } else {
            onFailure(resp.code == null ? 10001 : resp.code, resp.msg == null ? "" : resp.msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mView != null) {
            mView.hideLoading();
        }
        // Most HTTP statuses map to code 10001 with a fixed message per status. 600 and 603 keep
        // the status as the code, and 603 passes the exception's own message.
        if (e instanceof HttpException) {//HTTP错误
            HttpException httpException = (HttpException) e;
            int code = httpException.code();
            switch (code) {
                case 401:
                    onFailure(10001, "访问被服务器拒绝啦~");
                    break;
                case 403:
                    onFailure(10001, "服务器资源不可用");
                    break;
                case 404:
                    onFailure(10001, "我们好像迷路了，找不到服务器");
                    break;
                case 408:
                case 504:
                    onFailure(10001, "糟糕，请求超时了，请检查网络连接后重试");
                    break;
                case 500:
                    onFailure(10001, "服务器正在开小差，请稍后重试");
                    break;
                case 502:
                    onFailure(10001, "服务器正在开小差，请稍后重试");
                    break;
                case 503:
                    onFailure(10001, "服务器可能正在维护，请稍后重试");
                    break;
                case 600:
                    onFailure(code, "您的提交含有敏感字符，请修改后重新提交");
                    break;
                case 603:
                    onFailure(code, e.getMessage());
                    break;
                default:
                    onFailure(10001, "网络异常，请检查网络连接后重试");
                    break;
            }
        } else if (e instanceof JSONException || e instanceof JsonParseException || e instanceof ParseException) {
            onFailure(10001, "数据解析错误");
        } else if (e instanceof ConnectException) {
            onFailure(10001, "连接失败，网络连接可能存在异常，请检查网络后重试");
        } else if (e instanceof SSLHandshakeException) {
            onFailure(10001, "证书验证失败");
        } else if (e instanceof UnknownHostException) {
            onFailure(10001, "无法连接到服务器，请检查你的网络或稍后重试");
        } else if (e instanceof SocketTimeoutException) {
            onFailure(10001, "糟糕，请求超时了，请检查网络连接后重试");
        } else {
            // Unrecognised errors still reach onFailure, with an empty message.
            onFailure(10001, "");
        }
        // Reported after onFailure for every error type, HTTP status errors included.
        CrashReport.postCatchedException(e);
    }

    @Override
    public void onComplete() {
        // Also hides loading on normal completion, which repeats the hide already done in
        // handleResponse.
        if (mView != null) {
            mView.hideLoading();
        }
    }

    /**
     * Receives the server time and payload of a code-0 response only.
     */
    protected abstract void onSuccess(long systemTime, T data);

    /**
     * Empty by default. Codes seen here are 10000 when offline, 10001 for most transport errors or
     * a missing code, and otherwise the server or HTTP code.
     */
    protected void onFailure(int code, String msg) {
    }

}
