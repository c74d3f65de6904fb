/*
 * MutableLiveData that holds the constructor argument from the start; init calls setValue, so
 * build it on the main thread.
 */
package com.syvarix.chatroom.helper

import android.arch.lifecycle.MutableLiveData

class IMutableLiveData<T>(t: T) : MutableLiveData<T>() {
    
    init {
        value = t
    }
    
}
