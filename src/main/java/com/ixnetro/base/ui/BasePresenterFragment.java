package com.ixnetro.base.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A page with a presenter: the presenter class is the type argument P of the subclass. It is
 * created in onCreate, given this page as its view, and let go in onDestroy.
 */
public abstract class BasePresenterFragment<P extends BasePresenter> extends BaseFragment {

    protected P presenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        Class<?> type = getClass();
        while (type != null && type.getSuperclass() != BasePresenterFragment.class) {
            type = type.getSuperclass();
        }
        Type superType = type == null ? null : type.getGenericSuperclass();
        if (!(superType instanceof ParameterizedType)) {
            throw new IllegalStateException(getClass().getName() + " names no presenter type");
        }
        Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
        try {
            return ((Class<P>) arg).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create presenter " + arg, e);
        }
    }
}
