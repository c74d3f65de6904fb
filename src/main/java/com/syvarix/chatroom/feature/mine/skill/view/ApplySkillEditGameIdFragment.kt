/*
 * Lets the user type a game account ID and hands it back to the earlier screen through the event
 * bus rather than as an activity result. It reuses the profile edit layout and sets the title,
 * hint and a length cap, then opens the keyboard as soon as data is initialised. Tapping the title
 * bar's right action posts the text and goes back, and destroying the view closes the keyboard.
 */
package com.syvarix.chatroom.feature.mine.skill.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.SoftKeyBoardUtil
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.widget.SingleLineEditView

/**
 * 填写游戏账号ID页面
 */
class ApplySkillEditGameIdFragment : BaseFragment() {
    private var mEditType: Int = EditType.GAME_ID
    private lateinit var mTitleBarView: TitleBarView
    private lateinit var mNickNameInput: SingleLineEditView

    /**
     * Keys
     */
    object EditType {
        const val KEY = "ApplySkillEditGameIdFragment"
        const val GAME_ID = 1
        /**
         * Input is capped at 20 characters through setMaxLength in initData.
         */
        const val GAME_ID_MAX_LENGTH = 20
    }

    companion object {

        fun newInstance(): ApplySkillEditGameIdFragment {
            return ApplySkillEditGameIdFragment()
        }
    }

    override fun setContextView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.profile_edit_data_fragment,
            container,
            false
        )
    }

    override fun onViewInflated(rootView: View) {
        mLoadingDialog = LoadingDialog(rootView.context)
        mTitleBarView = rootView.findViewById(R.id.title_bar)
        mNickNameInput = rootView.findViewById(R.id.input_nick_name)
    }

    override fun initData() {
        mTitleBarView.setTitle("填写游戏ID")

        val hint = ResourceUtils.getString(R.string.skill_edit_name_id_hint)
        mNickNameInput.setHint(hint)
        mNickNameInput.setMaxLength(EditType.GAME_ID_MAX_LENGTH)
        mNickNameInput.setVisibility(View.VISIBLE)
        // The keyboard opens at once; onDestroyView closes it so that it does not stay up over the
        // previous screen.
        mNickNameInput.showInputMethod()

        mTitleBarView.setOnRightClickListener(View.OnClickListener {
            updateData()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SoftKeyBoardUtil.hideInputMethod(mNickNameInput)
    }

    private fun updateData() {

        // GAME_ID_UPDATED is a plain string key that subscribers must match exactly; the text is
        // posted as typed, empty input included, with no check here.
        EventBusManager.postEvent(
            "GAME_ID_UPDATED",
            mNickNameInput.getText()
        )
        // The event is posted before going back; activity!! throws if the fragment is no longer
        // attached.
        activity!!.onBackPressed()
    }
}
