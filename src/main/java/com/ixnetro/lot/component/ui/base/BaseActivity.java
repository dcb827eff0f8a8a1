package com.ixnetro.lot.component.ui.base;

import android.support.v7.app.AppCompatActivity;

import com.ixnetro.base.ui.BaseView;
import com.ixnetro.base.widget.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.processors.BehaviorProcessor;

import org.reactivestreams.Publisher;

/**
 * Base of the lottery app's own screens: the loading dialog, a stream binding that ends with the
 * screen, and text pages read from the assets by {@link ContentLoader}.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    protected LoadingDialog.Builder loadingDialog;

    private final BehaviorProcessor<Object> destroyEvent = BehaviorProcessor.create();

    @Override
    protected void onDestroy() {
        hideLoading();
        destroyEvent.onNext(this);
        super.onDestroy();
    }

    @Override
    public void showLoading(String msg) {
        showLoading(msg, true);
    }

    public void showLoading(String msg, boolean cancelable) {
        hideLoading();
        if (isFinishing()) {
            return;
        }
        loadingDialog = new LoadingDialog.Builder(this);
        loadingDialog.setMessage(msg);
        loadingDialog.create(cancelable, false).show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public <T> FlowableTransformer<T, T> bindLifecycle() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.takeUntil(destroyEvent);
            }
        };
    }

    /**
     * Receives the text that a ContentLoader read: status 1 with the text, or 0 with null when the
     * asset could not be read.
     */
    protected void onContentLoaded(int status, String content) {
    }

    /**
     * Reads a UTF-8 text asset on the thread that runs it and hands it to the screen's
     * onContentLoaded on the main thread, unless the screen has finished by then.
     */
    public static class ContentLoader implements Runnable {
        private final WeakReference<BaseActivity> activityRef;
        private final String assetName;

        public ContentLoader(BaseActivity activity, String assetName) {
            this.activityRef = new WeakReference<>(activity);
            this.assetName = assetName;
        }

        @Override
        public void run() {
            BaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            String text = null;
            try (InputStream in = activity.getAssets().open(assetName)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                text = out.toString("UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String content = text;
            activity.runOnUiThread(() -> {
                BaseActivity target = activityRef.get();
                if (target != null && !target.isFinishing()) {
                    target.onContentLoaded(content == null ? 0 : 1, content);
                }
            });
        }
    }

}
