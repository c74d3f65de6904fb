/*
 * Lets the user edit either their nickname or their signature on one screen, chosen by an Int
 * argument stored under EditType.KEY. initData reads that argument, sets the title, the limit and
 * the prefilled text of the matching input, shows that input, and wires the title bar's right
 * button to updateData. updateData sends only the chosen field to ProfileEditModel while a loading
 * dialog is shown. On success it saves the value locally, shows a toast and goes back. mEditType
 * is the shared state that decides which field is sent and saved.
 */
package com.syvarix.chatroom.feature.mine.profile.view.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.ViewHelper
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.profile.model.ProfileEditModel
import com.syvarix.chatroom.utils.MapUtils
import com.syvarix.chatroom.widget.CustomEditTextView
import com.syvarix.chatroom.widget.SingleLineEditView

/**
 * 编辑个人数据
 */
class ProfileEditDataFragment : BaseFragment() {

    private lateinit var mTitleBarView: TitleBarView
    private lateinit var mNickNameInput: SingleLineEditView
    private lateinit var mSignatureInput: CustomEditTextView

    /**
     * Stays NICK_NAME when arguments are missing or carry an unknown type, so a save then sends
     * the nickname input's text.
     */
    private var mEditType: Int = EditType.NICK_NAME

    companion object {
        fun newInstance() = ProfileEditDataFragment()
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.profile_edit_data_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        // updateData shows this dialog before the request and dismisses it in both callbacks.
        mLoadingDialog = LoadingDialog(rootView.context)
        mTitleBarView = rootView.findViewById(R.id.title_bar)
        mNickNameInput = rootView.findViewById(R.id.input_nick_name)
        mSignatureInput = rootView.findViewById(R.id.input_signature)
    }

    override fun initData() {
        val bundle = arguments
        if (bundle != null) {
            val userInfo = UserInfo.getUserInfo()
            // Bundle.get returns the boxed value, so a branch matches only when the caller stored
            // an Int 1 or 2. Any other value configures neither input.
            when (bundle.get(EditType.KEY)) {
                EditType.NICK_NAME -> {
                    mEditType = EditType.NICK_NAME
                    mTitleBarView.setTitle("修改昵称")
                    mNickNameInput.setMaxLength(EditType.NICK_NAME_MAX_LENGTH)
                    mNickNameInput.setCountText(ResourceUtils.getStringWithArgs(R.string.text_count, 0, EditType.NICK_NAME_MAX_LENGTH))
                    mNickNameInput.setText(userInfo.nickName)
                    mNickNameInput.visibility = View.VISIBLE
                    ViewHelper.setEditTextInhibitInputSpace(mNickNameInput.getEditText()) //禁止输入空格
                }
                EditType.SIGNATURE -> {
                    mEditType = EditType.SIGNATURE
                    mTitleBarView.setTitle("修改个性签名")
                    mSignatureInput.setCountText(ResourceUtils.getStringWithArgs(R.string.text_count, 0, EditType.SIGNATURE_MAX_LENGTH))
                    mSignatureInput.setText(userInfo.getSignature())
                    mSignatureInput.visibility = View.VISIBLE
                }
            }
        }

        // Wired even when no arguments were given, so the button always starts a save.
        mTitleBarView.setOnRightClickListener { updateData() }
    }

    private fun updateData() {
        mLoadingDialog.setLoadingTip(ResourceUtils.getString(R.string.saving))
        mLoadingDialog.show()

        // Both inputs are read, but only the field matching mEditType goes into the request map.
        // For example, a signature edit sends just {"signature": text}.
        val map = MapUtils.getEmptyMap()
        val nickName = mNickNameInput.getText()
        val signature = mSignatureInput.getText()
        if (mEditType == EditType.NICK_NAME) {
            map.put("nickName", nickName)
        } else {
            map.put("signature", signature)
        }

        ProfileEditModel.updateProfileData(map, object : Callback<Any> {
            override fun onFailure(responseFailure: ResponseFailure?) {
                ToastHelper.showToast(responseFailure!!.msg)
                mLoadingDialog.dismiss()
            }

            override fun onResponse(response: Any?) {
                mLoadingDialog.dismiss()
                // The value sent is the one stored locally. Local user info is only updated after
                // the server accepts the change.
                if (mEditType == EditType.NICK_NAME) {
                    UserInfo.saveNickName(nickName)
                } else {
                    UserInfo.saveSignature(signature)
                }

                // The local save above still happens when the fragment is no longer attached. Only
                // the toast and the navigation are skipped.
                if (!isAdded) return
                ToastHelper.showToast(R.string.save_success)
                activity?.onBackPressed()
            }
        })

    }

    /**
     * Holds the argument key and the type codes that a caller puts in the arguments bundle. Both
     * max lengths feed the count text, but only the nickname limit is applied to its input.
     */
    object EditType {
        const val KEY: String = "ProfileEditDataFragment"

        const val NICK_NAME: Int = 1
        const val NICK_NAME_MAX_LENGTH = 10
        const val SIGNATURE: Int = 2
        const val SIGNATURE_MAX_LENGTH = 50
    }

}
