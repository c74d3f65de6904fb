/*
 * Base for a helper that builds UI into a given parent rather than being a View itself: the
 * constructor inflates the subclass layout, lets it bind views, then passes any XML attributes to
 * it. Subclass hooks run inside this constructor, before subclass field initializers.
 */
package com.britetix.androidlib.abstracts;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class AbstractCustomView {

    /**
     * The order is fixed: views must exist before initProperties styles them. A zero layout id
     * skips inflation. With null attrs, initProperties never runs. The TypedArray is recycled
     * right after initProperties, so it must not be kept.
     */
    public AbstractCustomView(@NonNull Context context,
                              @Nullable AttributeSet attrs,
                              @Nullable ViewGroup parent) {
        // 1 绑定布局
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), parent);
        }
        // 2 初始化UI元素
        initView(context);
        // 3 获取用户配置，并初始化UI元素属性
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, getAttrsId());
            initProperties(context, typedArray);
            typedArray.recycle();
        }
    }

    public abstract void initView(Context context);

    public abstract int getLayoutId();

    public abstract int[] getAttrsId();

    public abstract void initProperties(@NonNull Context context, @NonNull TypedArray typedArray);
}
