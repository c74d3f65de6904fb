/*
 * Shows the app's current version on an about screen and offers a tap target that runs an update
 * check. initData does nothing, so all setup happens in onViewInflated.
 */
package com.syvarix.chatroom.feature.mine.setting.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.util.ClickUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.system.SystemHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.helper.UpdateManager

class AboutUsFragment : BaseFragment() {

    companion object {
        fun newInstance() =
                AboutUsFragment().apply {
                }
    }

    private lateinit var mUpdateManager: UpdateManager

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.about_us_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        // Formats the current_version string with the installed version name read from
        // SystemHelper.
        findViewById<TextView>(R.id.tv_version_name).text = ResourceUtils.getStringWithArgs(R.string.current_version, SystemHelper.getInstance().appInfo.versionName)
        findViewById<TextView>(R.id.tv_check_update).setOnClickListener(View.OnClickListener {
            // ClickUtils.isNormalClick gates the tap, and each accepted tap builds a fresh
            // UpdateManager bound to the host activity before checking with true.
            if (ClickUtils.isNormalClick(it)) {
                mUpdateManager = UpdateManager(activity)
                mUpdateManager.checkUpdate(true)
            }
        })
    }

    override fun initData() {

    }
}
