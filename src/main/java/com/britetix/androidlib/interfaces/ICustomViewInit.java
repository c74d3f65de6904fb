/*
 * Three-step setup contract for custom views: read attributes, create child views, then bind data.
 */
package com.britetix.androidlib.interfaces;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自定义View的初始化步骤：读取属性、初始化子View、更新数据
 */
public interface ICustomViewInit<T> {

    void initProperty(Context context, AttributeSet attrs);

    void initViews(Context context, AttributeSet attrs);

    void updateData(T data);
}
