package com.ixnetro.base.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ixnetro.base.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.processors.BehaviorProcessor;

import org.reactivestreams.Publisher;

/**
 * Base screen: sets the layout from getLayoutId, then runs initView. Screens that return true from
 * useEventBus are registered with EventBus from then until they are destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    protected LoadingDialog.Builder loadingDialog;

    /**
     * Emits once, in onDestroy. It replays that event, so a stream bound after the screen died
     * ends at once.
     */
    private final BehaviorProcessor<Object> destroyEvent = BehaviorProcessor.create();

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected boolean useEventBus() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView(savedInstanceState);
        // After initView, so sticky events delivered on registering find the views ready.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        destroyEvent.onNext(this);
        if (useEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void showLoading(String msg) {
        showLoading(msg, true);
    }

    /**
     * Replaces any dialog already shown. cancelable lets the back key close it; a touch outside
     * never does.
     */
    public void showLoading(String msg, boolean cancelable) {
        hideLoading();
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
}
