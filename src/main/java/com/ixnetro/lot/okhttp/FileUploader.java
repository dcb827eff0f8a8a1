/*
 * Sends images and files to the server as multipart POSTs on one shared OkHttp client, and reports
 * each outcome. uploadImage wraps the server's reply data with MessageUtil.encryptData and sends
 * it as text over the WebSocket. uploadImageMessage first stores a pending image message, then
 * lets applyImageResult set its final state and image and store it again. Both image methods post
 * a FlagBox event carrying true or false from OkHttp's background thread. uploadFile hands the raw
 * response text to an UploadCallback on the main thread through mainHandler.
 */
package com.ixnetro.lot.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.ixnetro.base.http.ApiClient;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.JsonUtils;
import com.ixnetro.lot.db.DialogueRepository;
import com.ixnetro.lot.entity.ImageBean;
import com.ixnetro.lot.event.FlagBox;
import com.ixnetro.lot.helper.ImageUtil;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.helper.MessageUtil;
import com.ixnetro.lot.helper.PrivateChatHelper;
import com.ixnetro.lot.helper.TokenHolder;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.helper.WebSocketManager;
import com.ixnetro.lot.model.PrivateClientDataModel;
import com.ixnetro.lot.model.UploadModel;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileUploader {
    private String TAG = "UploadFileUtil";
    private OkHttpClient client;
    private Handler mainHandler;


    /**
     * Private, so the only instance is the one SingletonHolder creates; it reuses the client from
     * ApiClient instead of building its own.
     */
    private FileUploader() {
        client = ApiClient.getInstance().getOkHttpClient();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The JVM builds the holder class on the first getInstance call, so creation is lazy and
     * happens once even when several threads call it.
     */
    private static class SingletonHolder {
        static FileUploader instance = new FileUploader();
    }

    public static FileUploader getInstance() {
        return FileUploader.SingletonHolder.instance;
    }

    /**
     * The part is always named "file" and typed image/png, whatever the file's real format.
     */
    public void uploadImage(File file) {
        String requestUrl = AppConfig.getInstance().getFileUrl().concat("/upload/image");
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), requestBody)
                .build();

        Request request = new Request.Builder()
                .url(requestUrl)
                .post(multipartBody)
                .build();

        // OkHttp runs these callbacks on its own worker thread, so the EventBus posts below come
        // from that thread, not the main thread.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logDebug("onFailure=" + e.toString());
                EventBus.getDefault().post(new FlagBox(false));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A failed status closes the response without reading the body and reports
                    // false.
                    if (!response.isSuccessful()) {
                        response.close();
                        EventBus.getDefault().post(new FlagBox(false));
                    } else {
                        String result = response.body().string();
                        UploadModel uploadModel = JsonUtils.fromJson(result, UploadModel.class);
                        // A reply that fails to parse, or has no data, is treated as a failure.
                        if (uploadModel != null && uploadModel.getData() != null) {
                            // The message is built from the uploaded image data plus the current
                            // chat user id and access token.
                            String message = JsonUtils.toJson(MessageUtil.encryptData(uploadModel.getData(),
                                    UserManager.getInstance().chatAccount.userId, TokenHolder.getInstance().accessToken));
                            // Any exception in this block is logged and posted as FlagBox(false).
                            WebSocketManager.getInstance().getSocketManager().sendText(message);
                            // true is posted once sendText returns, which says nothing about
                            // whether the socket delivered the text.
                            EventBus.getDefault().post(new FlagBox(true));
                        } else {
                            EventBus.getDefault().post(new FlagBox(false));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logWarn(e.toString());
                    EventBus.getDefault().post(new FlagBox(false));
                }
            }
        });
    }

    /**
     * Builds a pending image message from the local images and stores it before uploading, so it
     * can show at once. The result later sets its state through applyImageResult. Returns the
     * pending message for the chat screen to show.
     */
    public PrivateClientDataModel uploadImageMessage(File file, String url, final String chatId, final String event) {
        // Big dimensions come from url and small ones from the local file; both maps are read with
        // the keys "height" and "width".
        Map<String, Integer> imageSize = ImageUtil.getImageSize(url);
        Map<String, Integer> imageSizeSmall = ImageUtil.getImageSize(file.getAbsolutePath());

        final ImageBean imageBean = new ImageBean();
        imageBean.setBigHeight(imageSize.get("height"));
        imageBean.setBigWidth(imageSize.get("width"));
        imageBean.setBigUrl(url);
        imageBean.setSmallHeight(imageSizeSmall.get("height"));
        imageBean.setSmallWidth(imageSizeSmall.get("width"));
        imageBean.setSmallUrl(file.getAbsolutePath());
        imageBean.setLocalPath(url);
        // The message is built with state value 3, which applyImageResult later replaces with 0 or
        // 2.
        final PrivateClientDataModel message = PrivateChatHelper.getInstance().buildImageMessage(event, chatId, imageBean,
                3);

        // Storing it before the request starts means the message exists even if the upload never
        // returns.
        DialogueRepository.getInstance().updateMessage(message);

        String requestUrl = AppConfig.getInstance().getFileUrl().concat("/upload/image");
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), requestBody)
                .build();

        Request request = new Request.Builder()
                .url(requestUrl)
                .post(multipartBody)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logDebug("onFailure=" + e.toString());
                // On a network failure the message keeps the local imageBean and is marked with
                // state 2.
                applyImageResult(message, false, imageBean);
                EventBus.getDefault().post(new FlagBox(false));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The status code is not checked here, so an error body goes through the same
                    // parse; unparsable text or missing data ends in the failure branch.
                    String result = response.body().string();
                    UploadModel uploadModel = JsonUtils.fromJson(result, UploadModel.class);
                    if (uploadModel != null && uploadModel.getData() != null) {
                        // The server's ImageBean replaces the local one, and the state becomes 0.
                        applyImageResult(message, true, uploadModel.getData());
                        // With no socket connection the message is neither saved nor sent, yet
                        // FlagBox(true) is still posted below.
                        if (WebSocketManager.getInstance().getSocketManager().isConnected()) {
                            DialogueRepository.getInstance().saveMessage(message, true,
                                    new DialogueRepository.ResultCallback<PrivateClientDataModel>() {
                                        @Override
                                        public void onSuccess(PrivateClientDataModel result) {
                                            // applyImageResult set content to the small URL; it is
                                            // swapped for a fixed placeholder label just before
                                            // the message is sent as JSON.
                                            message.data.content = "[图片消息]";
                                            WebSocketManager.getInstance().getSocketManager().sendText(JsonUtils.toJson(message));
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            LogUtils.logDebug("onFailure=" + e);
                                        }
                                    });
                        }
                        EventBus.getDefault().post(new FlagBox(true));
                    } else {
                        applyImageResult(message, false, imageBean);
                        EventBus.getDefault().post(new FlagBox(false));
                    }
                } catch (Exception e) {
                    LogUtils.logWarn(e.toString());
                    // Nested so that an error while storing the failed state still lets
                    // FlagBox(false) be posted.
                    try {
                        applyImageResult(message, false, imageBean);
                    } catch (Exception saveError) {
                        LogUtils.logWarn(saveError.toString());
                    }
                    EventBus.getDefault().post(new FlagBox(false));
                }
            }
        });
        // Returned at once, before the upload ends; the callbacks later change this same object
        // from a background thread.
        return message;
    }

    /**
     * Sets the image and content from imageBean and maps result to msgState; for example, a failed
     * upload gives state 2 with the local small path as content.
     */
    private void applyImageResult(PrivateClientDataModel message, boolean result, ImageBean imageBean) {
        // update message file path
        message.data.attachment.setImage(imageBean);
        message.data.content = imageBean.getSmallUrl();
        message.msgState = result ? 0 : 2;
        DialogueRepository.getInstance().updateMessage(message);
    }

    /**
     * url is used as given, with no base prefix. length is sent as the "length" form field.
     */
    public void uploadFile(String url, String length, File file, String mediaType, final UploadCallback callback) {
        // The file part is typed multipart/form-data rather than by its real content type.
        RequestBody require = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        RequestBody requestBody =
                new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("length", length).addFormDataPart("file", file.getName(), require).build();

        Request request = new Request.Builder().url(url).post(requestBody).build();

        client.newCall(request).enqueue(new UploadResponseCallback(request, callback));
    }


    /**
     * Keeps the request so the caller can tell which upload a result belongs to.
     */
    class UploadResponseCallback implements Callback {

        private Request request;
        private UploadCallback callback;

        public UploadResponseCallback(Request request, UploadCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            // A null callback skips delivery, but the failure is still reported to Bugly.
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }

            // Body-read errors also come here through the onFailure call below, so they are
            // reported too.
            CrashReport.postCatchedException(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            ResponseBody body = response.body();
            // With a null body, neither callback method runs.
            if (body != null) {
                final String content;
                // The body is read on OkHttp's thread, because the main-thread Runnable may only
                // capture a final String.
                try {
                    content = body.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }

                if (callback != null) {
                    // The status code is not checked, so any body text, including one from an
                    // error response, arrives through onSuccess.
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
     * UploadResponseCallback calls both methods on the main thread, so they may touch views
     * directly.
     */
    public interface UploadCallback {
        void onFailure(Request request, IOException e);
        void onSuccess(Request request, String response);
    }
}
