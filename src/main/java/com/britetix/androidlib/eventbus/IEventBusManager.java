/*
 * Contract for an event bus implementation: register subscribers, and post plain or sticky events
 * by name with optional data and transition view.
 */
package com.britetix.androidlib.eventbus;

import android.view.View;

public interface IEventBusManager {

    void register(Object subscriber);

    void unRegister(Object subscriber);

    void postEvent(String name);

    void postEvent(String name, Object data);

    void postEvent(String name, Object data, View transitionView);

    void postSticky(String name);

    void postSticky(String name, Object data);
}
