/*
 * Adapts IEventBusManager to greenrobot's default EventBus, wrapping each name and optional
 * payload in an Event before posting it. The shorter overloads forward with a null payload. Sticky
 * posts keep the latest Event so that subscribers registering later still receive it, while plain
 * posts reach only subscribers that are already registered.
 */
package com.syvarix.chatroom.helper

import android.view.View
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.IEventBusManager
import org.greenrobot.eventbus.EventBus

class EventBusManagerImp : IEventBusManager {
    
    override fun register(subscriber: Any) {
        EventBus.getDefault().register(subscriber)
    }
    
    override fun unRegister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }
    
    override fun postEvent(name: String) {
        postEvent(name, null)
    }
    
    override fun postSticky(name: String) {
        postSticky(name, null)
    }
    
    override fun postEvent(name: String, data: Any?) {
        EventBus.getDefault().post(Event(name, data))
    }
    
    /**
     * Only this overload attaches a view to the Event, and its data cannot be null.
     */
    override fun postEvent(name: String, data: Any, transitionView: View) {
        EventBus.getDefault().post(Event(name, data, transitionView))
    }
    
    override fun postSticky(name: String, data: Any?) {
        EventBus.getDefault().postSticky(Event(name, data))
    }
    
}
