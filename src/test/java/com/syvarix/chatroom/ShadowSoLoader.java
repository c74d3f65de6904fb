package com.syvarix.chatroom;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's app has no native library dir, so SoLoader.init (Fresco.initialize in App.onCreate) can't list
 * where libraries are: here SoLoader is in its own test mode and loads none. Named in robolectric.properties.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
