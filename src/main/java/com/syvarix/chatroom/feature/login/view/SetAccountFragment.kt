/*
 * Lets a user finish setting up an account with a profile photo, nickname, birthday and sex, then
 * hands those values to the login presenter. Fields start from the stored UserInfo and can be
 * refilled from a QQ or WeChat authorization through importData. A picked photo is cropped and
 * decoded by PhotoUtil, shown at once and uploaded, and only a successful upload stores the path
 * that the save button later sends. The QQ result comes back through a direct callback, while the
 * WeChat result arrives later as an EventBus event handled in onEvent. When the presenter reports
 * success, the main screen opens and the hosting activity closes.
 */
package com.syvarix.chatroom.feature.login.view

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.listener.OnDebounceClickListener
import com.britetix.androidlib.upload.OnUploadListener
import com.britetix.androidlib.upload.UploadManager
import com.britetix.androidlib.util.LogUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.SoftKeyBoardUtil
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.TimeUtils
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.britetix.androidlib.util.photoutil.IDecodeResultListener
import com.britetix.androidlib.util.photoutil.IPhotoUtil
import com.britetix.androidlib.util.photoutil.PhotoUtil
import com.britetix.androidlib.util.toast.ToastHelper
import com.rengwuxian.materialedittext.MaterialEditText
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.syvarix.chatroom.R
import com.syvarix.chatroom.dialog.ImportUserInfoDialog
import com.syvarix.chatroom.feature.login.LoginContact
import com.syvarix.chatroom.feature.login.model.UserBean
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.login.presenter.ISetAccountPresenter
import com.syvarix.chatroom.feature.login.presenter.LoginPresenter
import com.syvarix.chatroom.feature.main.view.MainActivity
import com.syvarix.chatroom.helper.ThirdPlatformLoginHelper
import com.syvarix.chatroom.model.SettingModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the set-account view for the presenter and as the decode listener for PhotoUtil, so both
 * report back into this fragment.
 */
class SetAccountFragment : BaseFragment(), LoginContact.ISetAccountView, IDecodeResultListener {

    private lateinit var mNickNameInput: MaterialEditText
    private lateinit var mBirthdaySelectionTv: MaterialEditText
    private lateinit var mSexSelectionRg: RadioGroup
    private lateinit var mProfilePhoto: ImageView
    private lateinit var mPresenter: ISetAccountPresenter
    private lateinit var mPhotoUtil: IPhotoUtil
    private lateinit var mImportUserInfoDialog: ImportUserInfoDialog

    /**
     * Sex code sent to the presenter: 1 for male, 2 for female. initData overwrites this default
     * from the stored profile.
     */
    private var mSex = 1
    /**
     * Path sent as the head image on save. It stays null until a profile image is imported or an
     * upload succeeds, and while it is null saving is refused.
     */
    var mHeadImagePath: String? = null

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Called for its side effects only; nothing it might return is used.
        SettingModel.getOssToken()
        return inflater.inflate(R.layout.login_set_account_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mLoadingDialog = LoadingDialog(context)
        mImportUserInfoDialog = ImportUserInfoDialog(context!!)
        mPresenter = LoginPresenter(this)
        // Cropping is on, and this fragment is the target for both activity results and decode
        // results. onActivityResult forwards to this object, which in turn calls onDecodeResult.
        mPhotoUtil = PhotoUtil().setCut(true).setOnActivityResult(this).setOnDecodePhotoResult(this)

        mSexSelectionRg = rootView.findViewById(R.id.rg_sex)

        mBirthdaySelectionTv = rootView.findViewById(R.id.input_birthday)

        mNickNameInput = rootView.findViewById(R.id.input_account)

        // Built once and reused on every tap. The chosen date is written as a four-digit year,
        // then two-digit month and day, joined by hyphens.
        val view = TimePickerBuilder(activity, OnTimeSelectListener { date, _ ->
            mBirthdaySelectionTv.setText(TimeUtils.parseTime(date.time, "yyyy-MM-dd"))
        }).build()
        mBirthdaySelectionTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                SoftKeyBoardUtil.hideInputMethod(rootView)
                view.show()
            }
        })


        rootView.findViewById<TextView>(R.id.tv_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Checks run in a fixed order: photo, nickname, birthday. Only the first missing
                // field is reported, and nothing reaches the presenter.
                if (mHeadImagePath == null) {
                    ToastHelper.showToast(R.string.login_profile_photo_empty)
                    return
                }
                if (StringUtils.isEmpty(mNickNameInput.text.toString())) {
                    ToastHelper.showToast(R.string.login_nick_name_empty)
                    return
                }
                if (StringUtils.isEmpty(mBirthdaySelectionTv.text.toString())) {
                    ToastHelper.showToast(R.string.login_birthday_empty)
                    return
                }
                // The check above guarantees a non-null path here. Text fields are passed exactly
                // as typed.
                mPresenter.setAccountInfo(mHeadImagePath!!, mNickNameInput.text.toString(), mBirthdaySelectionTv.text.toString(), mSex)
            }
        })

        mProfilePhoto = rootView.findViewById(R.id.iv_profile_photo)

        mProfilePhoto.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The view id is handed back as viewId in onDecodeResult, which ignores it and
                // always updates mProfilePhoto.
                mPhotoUtil.setViewId(mProfilePhoto.id)
                mPhotoUtil.showTakePhotoDialog()
            }
        })

        rootView.findViewById<View>(R.id.tv_import_account_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mImportUserInfoDialog.show()
            }
        })
        // Debounced, so quick repeated taps do not start several authorizations.
        mImportUserInfoDialog.setOnImportFromQQClickListen(object : OnDebounceClickListener() {
            override fun handleClickEvent(v: View?) {
                handleOnQQAuthorizeCallback()
            }
        })
        mImportUserInfoDialog.setOnImportFromWxClickListen(object : OnDebounceClickListener() {
            override fun handleClickEvent(v: View?) {
                // Nothing is imported here. The authorization result arrives later through
                // onEvent, and the callback's only method has an empty body.
                ThirdPlatformLoginHelper.getInstance().loginWithWeChatAuthorize(activity, object : ThirdPlatformLoginHelper.AuthorizeCallback {
                    override fun handleOnCallbackIsNull() {
                    }
                })
            }
        })
    }

    override fun initData() {
        importData(UserInfo.getUserInfo())
    }

    /**
     * A non-empty head image or nickname replaces the current one, and an empty one leaves it as
     * it was. Sex is always replaced: 1 selects male, and any other value selects female and sets
     * mSex to 2. For example, 0 gives 2.
     */
    private fun importData(userInfo: UserInfo) {
        if (StringUtils.isNotEmpty(userInfo.headImg)) {
            mHeadImagePath = userInfo.headImg
            ImageLoadUtils.getInstance().loadCircle(mProfilePhoto, userInfo.headImg)
        }
        if (StringUtils.isNotEmpty(userInfo.nickName)) {
            mNickNameInput.setText(userInfo.nickName)
        }
        if (userInfo.sex == 1) {
            mSex = 1
            mSexSelectionRg.check(R.id.cb_sex_male)
        } else {
            mSex = 2
            mSexSelectionRg.check(R.id.cb_sex_female)
        }
        // Each call sets a new listener in place of the previous one. mSex is also set directly
        // above, so it is right even when check() runs before the listener exists.
        mSexSelectionRg.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                mSex = if (checkedId == R.id.cb_sex_male) {
                    1
                } else {
                    2
                }
            }
        })
    }

    override fun setAccountSuccess() {
        ToastHelper.showToast(R.string.save_success)
        // The hosting activity is finished after the main screen starts, so Back does not return
        // to this form.
        MainActivity.startActivity(context!!, false)
        activity!!.finish()
    }

    override fun showLoading(msg: String?) {
        mLoadingDialog.setLoadingTip(msg).show()
    }

    override fun hideLoading() {
        mLoadingDialog.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mPhotoUtil.onResult(requestCode, resultCode, data)
    }

    /**
     * Delivered on the main thread, so the UI work in the WeChat handler runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        if ("WX_LOGIN_AUTH_RESULT" == event.name) {
            // Any event with this name must carry a SendAuth.Resp, or the cast throws.
            val response = event.data as SendAuth.Resp
            handleOnWeChatAuthorizeCallback(activity!!, response)
        }
    }

    /**
     * With no file path there is nothing to preview or upload, so only a toast is shown.
     */
    override fun onDecodeResult(viewId: Int, requestCode: Int, result: Bitmap?, filePath: String?, fileSize: Long, duration: Long) {
        if (filePath == null) {
            ToastHelper.showToast(R.string.get_file_failed)
            return
        }
        // The preview changes at once, but mHeadImagePath keeps its old value until onSuccess, so
        // a save during the upload sends the previous path.
        ImageLoadUtils.getInstance().loadCircle(mProfilePhoto, filePath)
        // Dialog updates in these callbacks go through runOnUiThread, and activity?. skips them
        // once the fragment has detached.
        UploadManager.getInstance().uploadPhoto(filePath, object : OnUploadListener<String> {
            override fun onStart() {
                activity?.runOnUiThread {
                    mLoadingDialog.setLoadingTip("正在上传...").show()
                }
            }

            override fun onProgress(currentSize: Long, totalSize: Long) {
                // Percentage truncated to an int. For example, 512 of 2048 bytes gives 0.25 × 100
                // = 25.
                val step = (currentSize.toFloat() / totalSize * 100f).toInt()
                activity?.runOnUiThread {
                    mLoadingDialog.setLoadingTip("正在上传$step%...")
                }
            }

            override fun onSuccess(filePath: String?) {
                // Stores the path returned by the upload, not the local file path, as the value to
                // save.
                mHeadImagePath = filePath
                activity?.runOnUiThread {
                    mLoadingDialog.dismiss()
                }
                ToastHelper.showToast(R.string.upload_success)
            }

            // The toast adds the server message and code after the localized failure text.
            override fun onFailure(code: Int, message: String?) {
                activity?.runOnUiThread {
                    mLoadingDialog.dismiss()
                }
                ToastHelper.showToast(ResourceUtils.getString(R.string.upload_failed) + ",原因=$message($code)")
            }

            override fun onCancel() {
                activity?.runOnUiThread {
                    mLoadingDialog.dismiss()
                }
                ToastHelper.showToast(R.string.upload_cancel)
            }
        })
    }

    companion object {
        /**
         * Takes no arguments, since all state is loaded in initData.
         */
        fun newInstance(): SetAccountFragment {
            return SetAccountFragment()
        }
    }

    /**
     * On success, the profile returned by the helper refills the form through importData. A null
     * profile changes nothing.
     */
    private fun handleOnWeChatAuthorizeCallback(activity: FragmentActivity, resp: SendAuth.Resp?) {
        ThirdPlatformLoginHelper.getInstance().handleOnWeChatAuthorize(activity, resp, true, object
            : ThirdPlatformLoginHelper.LoginResultCallback {
            override fun loginSuccess(activity: FragmentActivity, platform: Int, dataBean: UserBean?) {
                LogUtils.log("loginSuccess - platform = $platform")
                if (dataBean != null) {
                    importData(dataBean.userInfo)
                }
            }

            // On failure the form is left as it was. Only a toast is shown, and the platform and
            // error code are logged.
            override fun loginFailed(platform: Int, errorCode: Int) {
                ToastHelper.showToast(R.string.get_data_failed)
                LogUtils.log("loginFailed - platform = $platform  , errorCode = $errorCode")
            }
        })
    }

    /**
     * Unlike the WeChat flow, the QQ result comes straight back through this callback rather than
     * as an event.
     */
    private fun handleOnQQAuthorizeCallback() {
        ThirdPlatformLoginHelper.getInstance().loginWithQQAuthorize(activity, true, object
            : ThirdPlatformLoginHelper.LoginResultCallback {
            override fun loginSuccess(activity: FragmentActivity, platform: Int, dataBean: UserBean?) {
                LogUtils.log("loginSuccess - platform = $platform")
                if (dataBean != null) {
                    importData(dataBean.userInfo)
                }
            }

            override fun loginFailed(platform: Int, errorCode: Int) {
                ToastHelper.showToast(R.string.get_data_failed)
                LogUtils.log("loginFailed - platform = $platform  , errorCode = $errorCode")
            }
        })
    }
}
