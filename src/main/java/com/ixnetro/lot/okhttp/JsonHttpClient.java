/*
 * Posts JSON strings to the server and returns the raw response text to a ResultCallback on the
 * main thread. postJson picks the base URL from the visitor state and a fixed list of paths, then
 * queues the call on the shared OkHttp client. JsonCallback follows the same pattern as the upload
 * callback: it reads the body on OkHttp's thread, posts the result through mainHandler, and
 * reports every failure to Bugly.
 */
package com.ixnetro.lot.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.ixnetro.base.http.ApiClient;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.utils.AppConfig;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class JsonHttpClient {
    private Handler mainHandler;
    private OkHttpClient client;


    /**
     * Private, so callers only reach it through getInstance; it shares ApiClient's OkHttp client.
     */
    private JsonHttpClient() {
        client = ApiClient.getInstance().getOkHttpClient();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private static class SingletonHolder {
        static JsonHttpClient instance = new JsonHttpClient();
    }

    public static JsonHttpClient getInstance() {
        return JsonHttpClient.SingletonHolder.instance;
    }

    /**
     * url must be a path; for example, a visitor posting "/front/get_config.do" gets the normal
     * base, a visitor posting any other path gets the message base, and a logged-in user always
     * gets the normal base.
     */
    public void postJson(String url, String json, ResultCallback callback) {
        // Both candidate URLs are built before the original path is overwritten.
        String onlineUrl = AppConfig.getInstance().getNormalUrl() + url;
        String messageUrl = AppConfig.getInstance().getMessageUrl() + url;
        if (UserManager.getInstance().isVisitor()) {
            if (url.equals("/front/discountoff/list.do") || url.equals("/upload/image_bin.do")
                    || url.equals("/im/customer_service/pull_message.do")
                    || url.equals("/im/customer_service/customer_heartbeat.do")
                    || url.equals("/im/customer_service/online_customer_service.do")
                    || url.equals("/im/customer_service/message.do")
                    || url.equals("/front/get_config.do")) {
                // 以下接口试玩模式不能使用试玩域名
                url = AppConfig.getInstance().getNormalUrl() + url;
            } else {
                url = messageUrl;
            }
        } else {
            url = onlineUrl;
        }

        // The JSON string is sent as given, with no check that it is valid.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url(url).method("POST", requestBody).build();

        client.newCall(request).enqueue(new JsonCallback(request, callback));
    }


    class JsonCallback implements Callback {
        private Request request;
        private ResultCallback callback;

        public JsonCallback(Request request, ResultCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            // A null callback still reports the failure to Bugly.
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }

            CrashReport.postCatchedException(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            ResponseBody body = response.body();
            // With a null body, neither callback method is called.
            if (body != null) {
                final String content;
                try {
                    content = body.string();
                } catch (IOException e) {
                    // A failed body read is routed to onFailure, so it is delivered and reported
                    // like a network error.
                    onFailure(call, e);
                    return;
                }

                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(request, content);
                        }
                    });
                }
            }
        }
    }

    /**
     * Both methods run on the main thread.
     */
    public interface ResultCallback {
        void onFailure(Request request, IOException e);
        void onSuccess(Request request, String json);
    }
}
