package com.ixnetro.base.ui;

import io.reactivex.FlowableTransformer;

/**
 * A screen that requests run for: it shows and hides the loading state and ends streams with its
 * own lifetime.
 */
public interface BaseView {

    void showLoading(String msg);

    void hideLoading();

    /**
     * Ends the composed stream when the screen is destroyed.
     */
    <T> FlowableTransformer<T, T> bindLifecycle();
}
