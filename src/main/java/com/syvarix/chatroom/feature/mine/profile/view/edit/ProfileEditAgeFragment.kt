/*
 * Lets the user change age and zodiac sign by choosing a birth date in a time picker. Both fields
 * start from the stored UserInfo and are recomputed from the picked date on every scroll and on
 * confirm. Tapping the title bar's right button sends the displayed values through
 * ProfileEditModel; on success they are saved into UserInfo and the screen closes. initData builds
 * mTimePickerView and shows it at once, and the click handlers set in onViewInflated use that
 * field.
 */
package com.syvarix.chatroom.feature.mine.profile.view.edit

import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.TimeUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.profile.model.ProfileEditModel
import com.syvarix.chatroom.utils.ConstellationUtil
import com.syvarix.chatroom.utils.MapUtils
import java.util.Date

class ProfileEditAgeFragment : BaseFragment() {

    private lateinit var mAge: TextView
    private lateinit var mConstellation: TextView

    /**
     * Created in initData; the age and constellation click handlers touch it, so they need
     * initData to have run first.
     */
    private lateinit var mTimePickerView: TimePickerView

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.profile_edit_age_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        // Shown while the save request is in flight and dismissed on both failure and success.
        mLoadingDialog = LoadingDialog(rootView.context)

        mAge = rootView.findViewById(R.id.tv_profile_age)
        mConstellation = rootView.findViewById(R.id.tv_profile_constellation)

        // Both text views open the same picker; the isShowing check keeps a second tap from
        // showing it again.
        mAge.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!mTimePickerView.isShowing) {
                    mTimePickerView.show()
                }
            }
        })
        mConstellation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!mTimePickerView.isShowing) {
                    mTimePickerView.show()
                }
            }
        })
        // The starting values come from locally stored user info; age is formatted through
        // age_with_argument.
        val userInfo: UserInfo = UserInfo.getUserInfo()
        mAge.text = ResourceUtils.getStringWithArgs(R.string.age_with_argument, userInfo.age)
        mConstellation.text = userInfo.constellation

        val titleBarView: TitleBarView = rootView.findViewById(R.id.title_bar)
        titleBarView.setOnRightClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mLoadingDialog.show()
                val hashMap: ArrayMap<String, Any> = MapUtils.getEmptyMap()
                // The age is taken back from the displayed text by removing "岁", so "25岁" is sent
                // as "25"; this depends on age_with_argument producing that suffix.
                hashMap.put("age", mAge.text.toString().replace("岁", ""))
                hashMap.put("constellation", mConstellation.text.toString())
                ProfileEditModel.updateProfileData(hashMap, object : Callback<Any> {
                    override fun onFailure(response: ResponseFailure?) {
                        mLoadingDialog.dismiss()
                        ToastHelper.showToast(response!!.msg)
                    }

                    override fun onResponse(response: Any?) {
                        mLoadingDialog.dismiss()
                        // The same stripped text is parsed into an Int, so the stored age matches
                        // what was sent.
                        userInfo.age = mAge.text.toString().replace("岁", "").toInt()
                        userInfo.constellation = mConstellation.text.toString()
                        userInfo.save()
                        ToastHelper.showToast(R.string.save_success)
                        // Leaves the screen only after the server accepts the change and the local
                        // copy has been saved.
                        activity?.onBackPressed()
                    }
                })
            }
        })
    }

    override fun initData() {
        // Runs on confirm. The date is formatted as yyyy-MM-dd and given to ConstellationUtil for
        // both the age and the sign, so the two fields always come from the same date.
        val timePickerBuilder: TimePickerBuilder = TimePickerBuilder(activity, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, view: View?) {
                mAge.text = ResourceUtils.getStringWithArgs(
                        R.string.age_with_argument, ConstellationUtil.getAgeByBirth(TimeUtils.parseTime(date.time, "yyyy-MM-dd")))
                mConstellation.text = ConstellationUtil.getConstellation(TimeUtils.parseTime(date.time, "yyyy-MM-dd"))
            }
        })
        // Updates both fields live while the wheels move; a null date leaves the current text
        // unchanged.
        timePickerBuilder.setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
            override fun onTimeSelectChanged(date: Date?) {
                if (date == null) {
                    return
                }
                mAge.text = ResourceUtils.getStringWithArgs(
                        R.string.age_with_argument, ConstellationUtil.getAgeByBirth(TimeUtils.parseTime(date.time, "yyyy-MM-dd")))
                mConstellation.text = ConstellationUtil.getConstellation(TimeUtils.parseTime(date.time, "yyyy-MM-dd"))
            }
        })
        mTimePickerView = timePickerBuilder.build()
        // Opens the picker as soon as data initialises, before the user taps either field.
        mTimePickerView.show()
    }

    companion object {

        /**
         * Takes no arguments; everything shown is read from UserInfo.
         */
        fun newInstance(): ProfileEditAgeFragment {
            return ProfileEditAgeFragment()
        }
    }
}
