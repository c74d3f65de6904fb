/*
 * Static helpers that style the status bar, resolve its height and read values from an
 * AttributeSet. The height is found once, by reflection on the platform's internal dimension class
 * or from a density estimate if that fails. It is then cached in two companion fields that every
 * later call returns, and setPaddingToStatusBar reads it through getStatusBarHeight. The two
 * attribute readers share one linear index search.
 */
package com.britetix.androidlib.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * 状态栏相关
 */
class SystemUtil {
  companion object {
    @JvmStatic
    fun isMIPhone(): Boolean = Build.MANUFACTURER.contains("Xiaomi");

    /**
     * 沉浸式状态栏
     */
    fun setPaddingToStatusBar(placeHolder: View) {
      // Sets the placeholder's height, not its padding, to the status bar height; below API 21 the
      // view is left untouched.
      if (Build.VERSION.SDK_INT >= 21) {
        placeHolder.layoutParams.apply {
          height = getStatusBarHeight(placeHolder.context)
        }
      }
    }

    /**
     * 设置状态栏的文字颜色
     *
     * @param window
     * @param isLight
     */
    fun setStatusBar(window: Window, isLight: Boolean) {
      // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so the full styling runs there;
      // on 21 and 22 the bar is just set black, and below that nothing changes.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (isLight) {
          //取消状态栏透明
          window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
          //取消导航栏透明
          window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
          //设置状态栏为亮色模式
          window.decorView.systemUiVisibility =
              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
          //取消状态栏透明
          window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
          //取消导航栏透明
          window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
          //设置状态栏为暗色模式
          window.decorView.systemUiVisibility =
              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // statusBarColor takes effect only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so the
        // flag is added before the bar is made transparent.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.statusBarColor = Color.BLACK
      }
    }

    /**
     * Cached height in pixels, valid only once sHasCheckStatusBarHeight is true; being companion
     * state, one value serves every context for the life of the process.
     */
    private var sStatusBarHeight = 0
    private var sHasCheckStatusBarHeight = false

    /**
     * 获取状态栏高度
     *
     * @param context the context
     * @return the status bar height
     */
    fun getStatusBarHeight(context: Context): Int {
      if (sHasCheckStatusBarHeight) {
        return sStatusBarHeight
      }
      var statusBarHeight = 0
      try {
        // Reads the status_bar_height resource ID by reflection, then resolves it to pixels with
        // this context's resources.
        val c = Class.forName("com.android.internal.R\$dimen")
        val o = c.newInstance()
        val field = c.getField("status_bar_height")
        val x = field[o] as Int
        statusBarHeight = context.resources.getDimensionPixelSize(x)
        sStatusBarHeight = statusBarHeight
        sHasCheckStatusBarHeight = true
      } catch (e: Exception) {
        // The fallback estimate is cached too, so a failed lookup is never retried.
        sStatusBarHeight = guessStatusBarHeight(context)
        sHasCheckStatusBarHeight = true
        e.printStackTrace()
      }

      return sStatusBarHeight
    }

    private fun guessStatusBarHeight(context: Context?): Int {
      if (context == null) return 0
      try {
        val resources = context.resources
        // 25 dp in pixels: density 2.75 gives 68.75, which rounds to 69.
        return Math.round(25 * resources.displayMetrics.density)
      } catch (e: Exception) {
        e.printStackTrace()
      }
      return 0
    }

    /**
     * 修改当前窗口状态栏颜色
     *
     * @param activity
     * @param colorResId
     */
    fun setWindowStatusBarColor(activity: Activity, colorResId: Int) {
      try {
        if (Build.VERSION.SDK_INT >= 21) {
          val window = activity.window
          window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
          // An unknown colour ID throws here; the catch prints it, leaving the flag added but the
          // colour unchanged.
          window.statusBarColor = activity.resources.getColor(colorResId)
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }

    }

    fun getAttributeBooleanValue(
      attrs: AttributeSet,
      attrResId: Int,
      defaultValue: Boolean
    ): Boolean {
      val index = getAttrsIndex(attrs, attrResId)
      return if (index != -1) {
        attrs.getAttributeBooleanValue(index, defaultValue)
      } else defaultValue
    }

    fun getAttributeResourceValue(attrs: AttributeSet, attrResId: Int, defaultValue: Int): Int {
      val index = getAttrsIndex(attrs, attrResId)
      return if (index != -1) {
        attrs.getAttributeResourceValue(index, defaultValue)
      } else defaultValue
    }

    /**
     * Returns the first position whose name resource ID equals the given ID, for example 2 when it
     * is the third attribute, or -1 when none match.
     */
    private fun getAttrsIndex(attrs: AttributeSet, index: Int): Int {
      val count = attrs.attributeCount
      for (position in 0 until count) {
        if (index == attrs.getAttributeNameResource(position)) {
          return position
        }
      }
      return -1
    }

    // 获取App名称
    val appName: String
      get() {
        try {
          val instance = ApplicationUtils.getApplication()
          val packageManager = instance.packageManager
          // Reads the label of a fixed package name, not necessarily the running app's; any
          // failure falls through to the literal fallback below.
          val applicationInfo = packageManager.getApplicationInfo("com.syvarix.chatroom", 0)
          return applicationInfo.loadLabel(packageManager).toString()
        } catch (e: Exception) {
          e.printStackTrace()
        }

        return "Cache"
      }

    /**
     * 透明状态栏
     *
     * @param lp
     */
    fun configTransparentStatusBar(
      lp: WindowManager.LayoutParams?
    ) {
      if (lp == null) {
        return
      }
      var lp = lp
      // Clearing and then setting the same bit nets out to flags OR FLAG_TRANSLUCENT_STATUS, with
      // all other bits kept.
      lp!!.flags = 0 or (lp.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv())
          .or(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
  }
}
