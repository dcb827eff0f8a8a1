package com.ixnetro.base.http2;

import com.google.gson.JsonParseException;
import com.ixnetro.base.model.BaseResp;
import com.ixnetro.base.ui.BaseView;
import com.ixnetro.base.widget.LoadingDialog;

import org.json.JSONException;

import java.io.IOException;
import java.text.ParseException;

import io.reactivex.subscribers.DisposableSubscriber;
import retrofit2.HttpException;

/**
 * Subscriber for a request's BaseResp: code 0 goes to onSuccess with the server time and the data,
 * every other code and every failure to onError. A failure without a reply (no network, refused
 * connection, unknown host, timeout) is code 10000, any other failure 10001. Given a view, it shows
 * the view's loading state from the start of the request to its end.
 */
public abstract class BaseSubscriber<T> extends DisposableSubscriber<BaseResp<T>> {

    private BaseView requestView;
    protected LoadingDialog loadingDialog;

    public BaseSubscriber() {
    }

    public BaseSubscriber(BaseView view) {
        this.requestView = view;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (requestView != null) {
            requestView.showLoading("正在请求数据...");
        }
    }

    @Override
    public void onNext(BaseResp<T> resp) {
        handleResponse(resp);
    }

    public void handleResponse(BaseResp<T> resp) {
        endRequestLoading();
        if (resp.code != null && resp.code == 0) {
            onSuccess(resp.system_time, resp.data);
        } else {
            // A missing code becomes 10001, and a missing message becomes "".
            onError(resp.code == null ? 10001 : resp.code, resp.msg == null ? "" : resp.msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        endRequestLoading();
        if (e instanceof HttpException) {
            onError(10001, "服务器异常(" + ((HttpException) e).code() + ")，请稍后重试");
        } else if (e instanceof JSONException || e instanceof JsonParseException || e instanceof ParseException) {
            onError(10001, "数据解析错误");
        } else if (e instanceof IOException) {
            onError(10000, "网络连接失败，请检查网络后重试");
        } else {
            onError(10001, "请求失败，请稍后重试");
        }
    }

    @Override
    public void onComplete() {
        endRequestLoading();
    }

    private void endRequestLoading() {
        if (requestView != null) {
            requestView.hideLoading();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected abstract void onSuccess(long systemTime, T data);

    protected void onError(int code, String msg) {
    }
}
