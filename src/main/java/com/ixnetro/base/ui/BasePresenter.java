package com.ixnetro.base.ui;

/**
 * Holds its view between attachView and detachView; mView is null outside that span.
 */
public class BasePresenter<V> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
