/*
 * Minimal view contract for showing and hiding a loading state.
 */
package com.britetix.androidlib.mvp;

/**
 * MVP中View的基础接口
 */
public interface IBaseView<T> {

    void showLoading(String message);

    void hideLoading();
}
