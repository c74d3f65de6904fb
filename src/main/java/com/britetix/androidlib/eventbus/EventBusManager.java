/*
 * Static facade over a single IEventBusManager installed with init. It forwards register,
 * unregister and the two plain postEvent forms. Any call made before init throws
 * IllegalStateException instead of failing later with a null pointer.
 */
package com.britetix.androidlib.eventbus;

/**
 * 事件总线入口，转给Utils.initEventBusManager设置的实现
 */
public final class EventBusManager {

    /**
     * Shared by all callers; a later init call replaces the implementation in use.
     */
    private static IEventBusManager sManager;

    private EventBusManager() {
    }

    public static void init(IEventBusManager manager) {
        sManager = manager;
    }

    /**
     * Every public method goes through this check, so init must be called before anything is
     * registered or posted.
     */
    private static IEventBusManager manager() {
        if (sManager == null) {
            throw new IllegalStateException("Utils.initEventBusManager(IEventBusManager) has not been called");
        }
        return sManager;
    }

    public static void register(Object subscriber) {
        manager().register(subscriber);
    }

    public static void unRegister(Object subscriber) {
        manager().unRegister(subscriber);
    }

    public static void postEvent(String name) {
        manager().postEvent(name);
    }

    public static void postEvent(String name, Object data) {
        manager().postEvent(name, data);
    }
}
