/*
 * Provides static helpers to start activities, the web view screen and services, and to create
 * fragments that carry one argument in a Bundle. The constants are the keys that target screens
 * must read: URL and TITLE for WebViewActivity, and STRING, LONG, INT or DATA for the matching
 * wrapFragment overload. All the helpers build explicit Intents for the given class, and the
 * methods keep no state between calls.
 */
package com.syvarix.chatroom.feature

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import com.syvarix.chatroom.feature.web.WebViewActivity

object Navigator {

    const val URL = "URL"
    const val TITLE = "TITLE"
    const val STRING = "STRING"
    const val LONG = "LONG"
    const val BOOLEAN = "BOOLEAN"
    const val DATA = "DATA"
    const val INT = "INT"

    fun startActivity(context: Context, cls: Class<*>) {
        this.startActivity(context, cls, null)
    }

    /**
     * A null bundle starts the activity with no extras.
     */
    fun startActivity(context: Context, cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(context, cls)
        if (bundle != null)
            intent.putExtras(bundle)
        // Needed when the context is not an Activity, such as a push receiver's.
        if (context !is Activity)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun startWebViewActivity(context: Context, url: String) {
        startWebViewActivity(context, url, null)
    }

    fun startWebViewActivity(context: Context, url: String, title: String?) {
        val bundle = Bundle()
        bundle.putString(URL, url)
        // A null title is still stored under TITLE, as a null value.
        bundle.putString(TITLE, title)
        startActivity(context, WebViewActivity::class.java, bundle)
    }

    fun startService(context: Context, cls: Class<*>) {
        val intent = Intent(context, cls)
        context.startService(intent)
    }

    fun stopService(context: Context, cls: Class<*>) {
        val intent = Intent(context, cls)
        context.stopService(intent)
    }

    /**
     * newInstance needs an accessible no-argument constructor, otherwise it throws the declared
     * exceptions. Only this overload declares them for Java callers, but the other overloads can
     * throw the same exceptions.
     */
    @Throws(IllegalAccessException::class, InstantiationException::class)
    fun <T : Fragment> wrapFragment(tClass: Class<T>, data: String): T {
        val fragment = tClass.newInstance()
        val bundle = Bundle()
        bundle.putString(STRING, data)
        fragment.arguments = bundle
        return fragment
    }

    fun <T : Fragment> wrapFragment(tClass: Class<T>, data: Long): T {
        val fragment = tClass.newInstance()
        val bundle = Bundle()
        bundle.putLong(LONG, data)
        fragment.arguments = bundle
        return fragment
    }

    fun <T : Fragment> wrapFragment(tClass: Class<T>, data: Int): T {
        val fragment = tClass.newInstance()
        val bundle = Bundle()
        bundle.putInt(INT, data)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * The fragment must read this value with getParcelable(DATA).
     */
    fun <T : Fragment> wrapFragment(tClass: Class<T>, data: Parcelable): T {
        val fragment = tClass.newInstance()
        val bundle = Bundle()
        bundle.putParcelable(DATA, data)
        fragment.arguments = bundle
        return fragment
    }
}
