/*
 * Shows a web page full screen, taking its title and address from the launching intent, and lets
 * page scripts open native screens. The hooks initIntent, initViews and initWebSettings fill the
 * fields, views and bridge that the loadUrl call in onCreate and the load callbacks then use. The
 * load callbacks switch between the loading layout, the progress bar and the error view. A reload
 * from the error view loads the same URL again. Script calls arrive on a background thread and are
 * posted to the UI thread before they reach H5ActionHandler.
 */
package com.syvarix.chatroom.feature.web

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebSettings
import android.widget.ProgressBar
import android.widget.TextView

import com.britetix.androidlib.activity.webview.AbstractWebViewActivity
import com.britetix.androidlib.activity.webview.loading.LoadingLayout
import com.britetix.androidlib.util.LogUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.SystemUtil
import com.syvarix.chatroom.R

import org.json.JSONException
import org.json.JSONObject

import java.lang.ref.WeakReference

class WebViewActivity : AbstractWebViewActivity(), LoadingLayout.OnReloadListener, View.OnClickListener {

	private var mProgressBar: ProgressBar? = null
	private var mLoadingLayout: LoadingLayout? = null
	private var mTvTitle: TextView? = null
	private var mTitle: String? = null
	private var mUrl: String? = null

	companion object {

		private val TAG = WebViewActivity::class.java.simpleName

		private var JS_INTERFACE_NAME = "ChatRoom"
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val window = window
		SystemUtil.setStatusBar(window, false)
		// On Lollipop and above, the placeholder view is given the status bar's height so that the
		// page content sits below the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			val placeHolder = findViewById<View>(R.id.place_holder)
			val layoutParams = placeHolder.layoutParams
			layoutParams.height = SystemUtil.getStatusBarHeight(this)
		}

		// Loads the address that initIntent read from the intent extras.
		loadUrl(mUrl)
	}

	/**
	 * Reads TITLE and URL from the extras. Finishes the activity when the intent, its extras or
	 * the URL is missing, and a URL made only of whitespace counts as missing.
	 */
	override fun initIntent() {
		if (intent == null) {
			LogUtils.debug(TAG, "intent == null")
			finish()
			return
		}

		val intent = intent
		val bundle = intent.extras
		if (bundle == null) {
			LogUtils.debug(TAG, "bundle == null")
			finish()
			return
		}

		mTitle = bundle.getString("TITLE")
		mUrl = bundle.getString("URL")

		if (StringUtils.isTrimEmpty(mUrl)) {
			LogUtils.debug(TAG, "url == null")
			finish()
		}
	}

	override fun initViews(savedInstanceState: Bundle?) {
		setContentView(R.layout.activity_web_view)
		mWebView = findViewById(R.id.web_view)
		mProgressBar = findViewById(R.id.progress_bar)
		mLoadingLayout = findViewById(R.id.loading_layout)
		mTvTitle = findViewById(R.id.tv_title)

		// A blank title leaves the layout's default text until onLoadFinish supplies the page's
		// own title.
		if (!StringUtils.isTrimEmpty(mTitle)) {
			mTvTitle!!.text = mTitle
		}
		mLoadingLayout!!.setOnReloadListener(this)
		findViewById<View>(R.id.ib_back).setOnClickListener(this)
	}

	/**
	 * JavaScript must be enabled, or the page cannot call the bridge registered under
	 * JS_INTERFACE_NAME.
	 */
	@SuppressLint("setJavaScriptEnabled")
	override fun initWebSettings(webSettings: WebSettings) {
		super.initWebSettings(webSettings)
		webSettings.javaScriptEnabled = true
		// Page scripts reach AndroidToJS through a global object with this name. Only methods
		// marked @JavascriptInterface are exposed to them.
		mWebView!!.addJavascriptInterface(AndroidToJS(), JS_INTERFACE_NAME)
	}

	/**
	 * Every load shows the loading view and resets the progress bar to 0.
	 */
	override fun onLoadStart() {
		LogUtils.debug(TAG, "onLoadStart")
		mLoadingLayout!!.showLoading()
		mProgressBar!!.visibility = View.VISIBLE
		mProgressBar!!.progress = 0
	}

	override fun onLoadProgress(progress: Int) {
		LogUtils.debug(TAG, "onLoadProgress : $progress")
		mProgressBar!!.progress = progress
	}

	/**
	 * After a successful load, the page's own title replaces any title taken from the intent.
	 */
	override fun onLoadFinish(title: String) {
		LogUtils.debug(TAG, "onLoadFinish.title : $title")
		mTitle = title
		mTvTitle!!.text = title
		mLoadingLayout!!.hide()
		mProgressBar!!.visibility = View.GONE
	}

	/**
	 * The error view's reload action calls onReload, which loads mUrl again.
	 */
	override fun onLoadError(error: WebResourceError) {
		LogUtils.debug(TAG, "onLoadError : $error")
		mLoadingLayout!!.showNetworkError(true)
		mProgressBar!!.visibility = View.GONE
	}

	override fun onReload() {
		loadUrl(mUrl)
	}

	/**
	 * The header's back button behaves like the system back key.
	 */
	override fun onClick(v: View) {
		if (v.id == R.id.ib_back) {
			onBackPressed()
		}
	}

	/**
	 * Bridge object whose annotated method page scripts can call.
	 */
	inner class AndroidToJS {

		/**
		 * The page calls this with JSON such as {"action":1,"data":"42"}, which opens the profile
		 * of user 42. It returns true at once, before the action runs, because the work is posted
		 * to the UI thread.
		 */
		@JavascriptInterface
		fun H5Action(json: String): Boolean {
			runOnUiThread {
				LogUtils.debug(TAG, "json=$json")
				try {
					val jsonObject = JSONObject(json)
					// A missing action becomes 0, which matches no action code, so nothing is
					// opened.
					val action = jsonObject.optInt("action")
					val data = jsonObject.optString("data")
					val weakReference = WeakReference<WebViewActivity>(this@WebViewActivity)
					val context = weakReference.get()
					doH5Action(context, action, data)
				} catch (e: JSONException) {
					e.printStackTrace()
				}
			}
			return true
		}

		/**
		 * Opens the screen only when the context is non-null, and casts it to Context for
		 * H5ActionHandler.
		 */
		fun doH5Action(context: Any?, action: Int, data: String) {
			if (context != null) {
				com.syvarix.chatroom.feature.web.H5ActionHandler.doH5Action(context as Context, action, data)
			}
		}

	}
}
