/*
 * Shows a server-supplied list of professions in a RecyclerView and saves the selected one.
 * initData fetches the list into mData, the same list handed to ProfileJobAdapter. The title bar's
 * right button reads the isSelected flags from mData and sends the profession id through
 * ProfileEditModel.updateProfileData. On success it writes the profession name into the cached
 * UserInfo and leaves the screen. initData relies on the dialog and RecyclerView created in
 * onViewInflated.
 */
package com.syvarix.chatroom.feature.mine.profile.view.edit

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.profile.adapter.ProfileJobAdapter
import com.syvarix.chatroom.feature.mine.profile.model.ProfileEditModel
import com.syvarix.chatroom.feature.mine.profile.model.ProfileModel
import com.syvarix.chatroom.feature.mine.profile.model.bean.HobbyBean
import com.syvarix.chatroom.utils.MapUtils

class ProfileEditJobFragment : BaseFragment() {

    private lateinit var mRecycleView: RecyclerView
    private lateinit var mAdapter: ProfileJobAdapter
    val mData = ArrayList<HobbyBean>()

    companion object {
        fun newInstance(): ProfileEditJobFragment {
            return ProfileEditJobFragment()
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.profile_edit_job_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mLoadingDialog = LoadingDialog(rootView.context)
        mRecycleView = rootView.findViewById(R.id.recycleView)
        mRecycleView.layoutManager = LinearLayoutManager(context)
        rootView.findViewById<TitleBarView>(R.id.title_bar).setOnRightClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mLoadingDialog.show()

                val jobMap = MapUtils.getEmptyMap()
                var jobName = ""
                // Each selected item overwrites the previous one, so if several are flagged the
                // last in list order wins; with none flagged the map has no "profession" entry and
                // an empty name is saved locally.
                mData.forEach {
                    if (it.isSelected) {
                        jobMap["profession"] = it.id
                        jobName = it.hobbyName
                    }
                }
                ProfileEditModel.updateProfileData(jobMap, object : Callback<Any> {
                    override fun onFailure(response: ResponseFailure?) {
                        mLoadingDialog.dismiss()
                        ToastHelper.showToast(response!!.msg)
                    }

                    override fun onResponse(response: Any?) {
                        mLoadingDialog.dismiss()
                        val userInfo = UserInfo.getUserInfo()
                        // The name is written locally only after the server call succeeds; a
                        // failure leaves UserInfo untouched and keeps the screen open.
                        userInfo.setJob(jobName)
                        userInfo.save()
                        ToastHelper.showToast(R.string.save_success)
                        activity?.onBackPressed()
                    }
                })
            }
        })
    }

    override fun initData() {
        mAdapter = ProfileJobAdapter(mData)
        mRecycleView.adapter = mAdapter

        mLoadingDialog.show()
        ProfileModel.getProfileJob(object : Callback<List<HobbyBean>> {
            override fun onResponse(response: List<HobbyBean>?) {
                mLoadingDialog.dismiss()
                // The adapter is refreshed even when the response is null, in which case mData
                // stays as it was.
                response?.let { mData.addAll(it) }
                mAdapter.notifyDataSetChanged()
            }

            override fun onFailure(response: ResponseFailure?) {
                // On failure mData stays as it was and only the message is shown.
                mLoadingDialog.dismiss()
                ToastHelper.showToast(response!!.msg)
            }
        })
    }
}
