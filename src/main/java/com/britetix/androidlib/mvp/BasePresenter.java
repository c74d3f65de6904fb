/*
 * Base class for presenters that keeps the view passed in at construction and returns it.
 */
package com.britetix.androidlib.mvp;

/**
 * MVP中Presenter的基类，持有它服务的View
 */
public abstract class BasePresenter<V> {

    private final V mView;

    public BasePresenter(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }
}
