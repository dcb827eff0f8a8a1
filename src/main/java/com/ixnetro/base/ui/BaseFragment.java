package com.ixnetro.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnetro.base.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.processors.BehaviorProcessor;

import org.reactivestreams.Publisher;

/**
 * Base page: inflates getLayoutId, runs initView on the new view, and runs loadData once per view,
 * as soon as the view exists and the page is visible to the user (pages of a ViewPager load when
 * first shown).
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    protected FragmentActivity mActivity;
    protected LoadingDialog.Builder loadingDialog;
    /**
     * Set once initView has run, cleared when the view is destroyed.
     */
    protected boolean viewCreated;
    /**
     * Set once loadData has run for the current view, cleared with the view.
     */
    protected boolean firstLoad;

    private Bundle savedState;
    private final BehaviorProcessor<Object> destroyEvent = BehaviorProcessor.create();

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void loadData(@Nullable Bundle savedInstanceState);

    protected boolean useEventBus() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        savedState = savedInstanceState;
        initView(view);
        viewCreated = true;
        // Registered while the view exists, so events (sticky ones on registering too) find it.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getUserVisibleHint()) {
            loadOnce();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewCreated) {
            loadOnce();
        }
    }

    private void loadOnce() {
        if (!firstLoad) {
            firstLoad = true;
            loadData(savedState);
        }
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        firstLoad = false;
        if (useEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        hideLoading();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroyEvent.onNext(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void showLoading(String msg) {
        showLoading(msg, true);
    }

    /**
     * Replaces any dialog already shown. cancelable lets the back key close it.
     */
    public void showLoading(String msg, boolean cancelable) {
        hideLoading();
        if (getContext() == null) {
            return;
        }
        loadingDialog = new LoadingDialog.Builder(getContext());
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
