/*
 * Re-dispatches the held value so observers rerun after in-place mutation, on the main thread.
 */
package com.syvarix.chatroom.helper

import android.arch.lifecycle.MutableLiveData

class EventLiveData<T> : MutableLiveData<T>() {
    
    fun notifyChanged() {
        value = value
    }
    
}
