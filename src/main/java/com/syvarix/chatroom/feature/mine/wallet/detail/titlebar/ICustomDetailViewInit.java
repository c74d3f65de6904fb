/*
 * Contract for custom views set up in steps: create child views, apply XML attributes, then
 * refresh with data of type T; DetailTitleBar implements it raw.
 */
package com.syvarix.chatroom.feature.mine.wallet.detail.titlebar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public interface ICustomDetailViewInit<T> {
    /**
     * 初始化视图
     *
     * @param context 上下文
     */
    void initViews(Context context, @Nullable AttributeSet attrs);

    /**
     * 初始化属性
     *
     * @param context 上下文
     */
    void initProperty(Context context, AttributeSet attrs);

    /**
     * 更新视图
     */
    void updateData(T t);
}
