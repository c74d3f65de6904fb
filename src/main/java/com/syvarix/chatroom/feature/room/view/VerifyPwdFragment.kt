/*
 * Shows a password-entry screen for a room and sends the typed code for checking once it reaches
 * the configured length. onViewInflated sets up the views and creates a VerifyRoomPresenter with
 * this fragment as its view. initData reads the owner id from the arguments and attaches the text
 * watcher. From then on, afterTextChanged starts the check, and the presenter reports back through
 * onVerifyRoomPwdSuccess or onVerifyRoomPwdFailed. Success posts the room to other screens and
 * pops this fragment; failure clears the input so the user can try again.
 */
package com.syvarix.chatroom.feature.room.view

import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.SoftKeyBoardUtil
import com.britetix.androidlib.util.SystemUtil
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.feature.room.ChatRoomContract
import com.syvarix.chatroom.feature.room.model.bean.EnterRoomBean
import com.syvarix.chatroom.feature.room.presenter.VerifyRoomPresenter
import com.syvarix.chatroom.widget.PasswordEditText

class VerifyPwdFragment  : BaseFragment(), TextWatcher, ChatRoomContract.IVerifyView {
    companion object {
        fun newInstance(roomOwnerId: Long): VerifyPwdFragment {
            return Navigator.wrapFragment(VerifyPwdFragment::class.java, roomOwnerId)
        }
    }

    /**
     * Stays 0 until initData reads the arguments, and is sent as 0 if the key is absent.
     */
    private var roomOwnerId: Long = 0

    private lateinit var mTextTipTv: TextView
    private lateinit var mInputView: PasswordEditText
    /**
     * Created in onViewInflated; the text watcher that uses it is only attached later, in
     * initData.
     */
    private lateinit var mPresenter: ChatRoomContract.VerifyPresenter

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.room_verify_pwd_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        setSwipeBackEnable(false)
        mLoadingDialog = LoadingDialog(rootView.context)
        mPresenter = VerifyRoomPresenter(this)
        mTextTipTv = findViewById(R.id.tv_tip)
        mInputView = findViewById(R.id.et_input)
        val closeView = findViewById<ImageView>(R.id.iv_close)
        // Closing finishes the whole hosting activity rather than popping just this fragment.
        closeView.setOnClickListener { activity?.finish() }
        // From Lollipop on, the close button's top margin is the status bar height plus the dp_10
        // dimension, so it sits below the status bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val params = closeView.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = SystemUtil.getStatusBarHeight(rootView.context) + ResourceUtils.getDimen(R.dimen.dp_10)
        }
    }

    override fun initData() {
        setStatusBar(true)
        // Posting on the input view with a 200 ms delay lets the view settle before the keyboard
        // is requested.
        mInputView.postDelayed({
            SoftKeyBoardUtil.showInputMethodForQuery(mInputView)
        }, 200)
        mInputView.addTextChangedListener(this)
        arguments?.let {
            roomOwnerId = it.getLong("LONG", 0)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Only an exact match with room_password_length sends a request; with a length of 4, typing
     * the fourth character triggers it, and any other length does nothing.
     */
    override fun afterTextChanged(s: Editable?) {
        if (mInputView.editableText.toString().length == ResourceUtils.getInteger(R.integer.room_password_length)) {
            // The keyboard is hidden before the request so the result toast is not covered.
            SoftKeyBoardUtil.hideInputMethod(mInputView)
            mPresenter.verifyRoomPwd(roomOwnerId, mInputView.editableText.toString())
        }
    }

    override fun onVerifyRoomPwdSuccess(room: EnterRoomBean) {
        ToastHelper.showToast(R.string.room_verify_pwd_success)
        // Subscribers to VERIFY_PWD_SUCCESS get the EnterRoomBean before this fragment is removed.
        EventBusManager.postEvent("VERIFY_PWD_SUCCESS", room)
        // activity!! throws if the fragment is already detached when the callback arrives.
        SupportFragmentManager.Builder(activity!!).setFragment(this).build().popFragment()
    }

    override fun onVerifyRoomPwdFailed(code: Int, msg: String) {
        ToastHelper.showToast(msg)
        // Clearing fires afterTextChanged with length 0, which does not match the configured
        // length, so no new request is sent.
        mInputView.editableText.clear()
        mInputView.postDelayed({
            SoftKeyBoardUtil.showInputMethodForQuery(mInputView)
        }, 50)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Keeps the keyboard from staying open over whatever screen appears next.
        SoftKeyBoardUtil.hideInputMethod(mInputView)
    }
}
