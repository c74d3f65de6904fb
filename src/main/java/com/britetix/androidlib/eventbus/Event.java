/*
 * Immutable value carried on the event bus: a name, an optional payload and an optional view for a
 * transition. Every shorter constructor passes null for the missing parts.
 */
package com.britetix.androidlib.eventbus;

import android.view.View;

/**
 * EventBus上传递的事件：名称、数据和可选的过渡动画View
 */
public class Event {

    private final String name;
    private final Object data;
    private final View transitionView;

    public Event(String name) {
        this(name, null, null);
    }

    public Event(String name, Object data) {
        this(name, data, null);
    }

    public Event(String name, Object data, View transitionView) {
        this.name = name;
        this.data = data;
        this.transitionView = transitionView;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    public View getTransitionView() {
        return transitionView;
    }

    /**
     * 把data转换为clazz类型，类型不符时抛出ClassCastException
     */
    public <T> T getGenericData(Class<T> clazz) {
        return clazz.cast(data);
    }
}
