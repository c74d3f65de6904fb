/*
 * Lets the user pick up to five hobbies from a server-supplied list and saves the choice. initData
 * fetches the hobby list into mData, counts the items already marked selected, and binds mData to
 * a TagFlowLayout. The layout's click listener toggles isSelected while keeping mSelectedCount
 * within 0..5, and refreshes the count tip after each change. The title bar's right button joins
 * the selected ids and names, then sends the ids through ProfileEditModel.updateProfileData; on
 * success it stores the names in the cached UserInfo and leaves the screen. initData uses the
 * dialog and views set in onViewInflated, so that must run first.
 */
package com.syvarix.chatroom.feature.mine.profile.view.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.profile.adapter.ProfileHobbyAdapter
import com.syvarix.chatroom.feature.mine.profile.model.ProfileEditModel
import com.syvarix.chatroom.feature.mine.profile.model.ProfileModel
import com.syvarix.chatroom.feature.mine.profile.model.bean.HobbyBean
import com.syvarix.chatroom.utils.MapUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

class ProfileEditHobbyFragment : BaseFragment() {

    private lateinit var mTagFlowLayout: TagFlowLayout
    private lateinit var mChooseHobbyTipTv: TextView
    private lateinit var mAdapter: ProfileHobbyAdapter
    val mData = ArrayList<HobbyBean>()

    /**
     * Number of items in mData currently marked selected, as tracked here; it drives the tip text
     * and the 0 and 5 bounds on tag clicks.
     */
    private var mSelectedCount = MIN_SELECTED_COUNT

    companion object {
        private const val MIN_SELECTED_COUNT = 0
        private const val MAX_SELECTED_COUNT = 5

        fun newInstance(): ProfileEditHobbyFragment {
            return ProfileEditHobbyFragment()
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.profile_edit_hobby_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mLoadingDialog = LoadingDialog(rootView.context)
        mTagFlowLayout = rootView.findViewById(R.id.tfl_hobby)
        mChooseHobbyTipTv = rootView.findViewById(R.id.tv_choose_hobby_tip)
        // The tip starts at the minimum, 0, until the hobby list arrives and initData recounts.
        mChooseHobbyTipTv.text = ResourceUtils.getStringWithArgs(R.string.profile_my_hobby_tip, MIN_SELECTED_COUNT)

        rootView.findViewById<TitleBarView>(R.id.title_bar).setOnRightClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mLoadingDialog.show()
                val hobbyMap = MapUtils.getEmptyMap()
                var hobbyIdList = ""
                var hobbyListStr = ""
                // Builds both strings from the same selected items in list order, e.g. ids 3 and 7
                // named Music and Travel give "3,7," and "Music/Travel/" before the trailing
                // separators are cut below.
                mData.forEach {
                    if (it.isSelected) {
                        hobbyIdList += it.id.toString() + ","
                        hobbyListStr += it.hobbyName + "/"
                    }
                }
                if (hobbyIdList.lastOrNull() == ',') {
                    hobbyIdList = hobbyIdList.substring(0, hobbyIdList.length - 1)
                }
                if (hobbyListStr.lastOrNull() == '/') {
                    hobbyListStr = hobbyListStr.substring(0, hobbyListStr.length - 1)
                }
                // With nothing selected the server gets "-1" in place of an empty id list, while
                // the local hobby string stays empty.
                hobbyMap["interest"] = if (StringUtils.isNotEmpty(hobbyIdList)) hobbyIdList else "-1"
                ProfileEditModel.updateProfileData(hobbyMap, object : Callback<Any> {
                    override fun onFailure(response: ResponseFailure?) {
                        mLoadingDialog.dismiss()
                        ToastHelper.showToast(response!!.msg)
                    }

                    override fun onResponse(response: Any?) {
                        mLoadingDialog.dismiss()
                        val userInfo = UserInfo.getUserInfo()
                        // Only the cached user record is updated, with the names joined by "/",
                        // and only after the server accepts the ids.
                        userInfo.setHobby(hobbyListStr)
                        userInfo.save()
                        ToastHelper.showToast(R.string.save_success)
                        activity?.onBackPressed()
                    }
                })
            }
        })
    }

    override fun initData() {
        mAdapter = ProfileHobbyAdapter(mData)
        mTagFlowLayout.adapter = mAdapter
        mTagFlowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // A click on a selected tag is ignored only when the count already sits at 0; a
                // click on an unselected tag is refused once 5 are chosen, so a sixth pick changes
                // nothing.
                if (mData[position].isSelected) {
                    if (mSelectedCount == MIN_SELECTED_COUNT) {
                        return false
                    } else {
                        mSelectedCount--
                    }
                } else {
                    if (mSelectedCount >= MAX_SELECTED_COUNT) {
                        return false
                    } else {
                        mSelectedCount++
                    }
                }
                // Flag and count change together, and the tip is refreshed with the new count.
                mData[position].isSelected = !mData[position].isSelected
                mAdapter.notifyDataChanged()
                mChooseHobbyTipTv.text = ResourceUtils.getStringWithArgs(R.string.profile_my_hobby_tip, mSelectedCount)
                return false
            }
        })

        mLoadingDialog.show()
        ProfileModel.getProfileHobby(object : Callback<List<HobbyBean>> {
            override fun onResponse(response: List<HobbyBean>?) {
                mLoadingDialog.dismiss()
                response?.let {
                    mData.addAll(it)
                    // Preselected items from the server are counted but the count stops at 5, e.g.
                    // seven preselected items leave mSelectedCount at 5.
                    mData.forEach {
                        if (it.isSelected && mSelectedCount < MAX_SELECTED_COUNT) {
                            mSelectedCount++
                        }
                    }
                    mChooseHobbyTipTv.text = ResourceUtils.getStringWithArgs(R.string.profile_my_hobby_tip, mSelectedCount)
                    mAdapter.notifyDataChanged()
                }
            }

            override fun onFailure(response: ResponseFailure?) {
                mLoadingDialog.dismiss()
                ToastHelper.showToast(response!!.msg)
            }
        })
    }
}
