/*
 * Shows the guard screen for one user, picked by the id and name in the arguments, and switches
 * the title and status button depending on whether that id matches the logged-in user. initData
 * sets up a pull-to-refresh view whose request callback asks the presenter for the guard list. The
 * presenter's callbacks fill in the header text and pass the result back through the stored result
 * listener. The first tap on the status text opens a panel and loads the guard levels to choose
 * from. A second tap, once a level has arrived through an event, sends a pay request with the
 * chosen payment type; the result either starts a payment task or shows a toast.
 */
package com.syvarix.chatroom.feature.mine.guard.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.features.refreshlayout.OnRequestListener
import com.britetix.androidlib.features.refreshlayout.OnResultListener
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.netease.nim.uikit.common.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.guard.GuradContract
import com.syvarix.chatroom.feature.mine.guard.adapter.GuardAdapter
import com.syvarix.chatroom.feature.mine.guard.adapter.GuardChildListAdapter
import com.syvarix.chatroom.feature.mine.guard.model.bean.GuardDataBean
import com.syvarix.chatroom.feature.mine.guard.model.bean.GuardListBean
import com.syvarix.chatroom.feature.mine.guard.model.bean.GuardPayDataBean
import com.syvarix.chatroom.feature.mine.guard.model.bean.MyGuardListBeanChild
import com.syvarix.chatroom.feature.mine.guard.presenter.GuradPresenter
import com.syvarix.chatroom.feature.mine.membercenter.dialog.PaymentDialog
import com.syvarix.chatroom.helper.alipay.AliPayHelper
import com.syvarix.chatroom.helper.smartrefreshlayout.AutoRefreshView

/**
 *  方法描述：守护

 */
class GuardFragment : BaseFragment() ,GuradContract.IView, PaymentDialog.OnPaymentClickedListener, View.OnClickListener,
    AliPayHelper.AliPayCallback {
    /**
     * Writes straight into the title bar's text view, so mTitleBar must already be assigned in
     * onViewInflated.
     */
    fun setTitle(title:String){
        mTitleBar.titleTv.text = title
    }

    /**
     * Passing true hides the status text, which is used for the user's own profile; false shows it
     * for someone else's profile.
     */
    private fun setTVacates(boo: Boolean) {
        if (boo) mGuardStatesTv.visibility = View.GONE
        else mGuardStatesTv.visibility = View.VISIBLE
    }
    /**
     * Id of the profile being viewed, read from DATA_USER_ID; it is compared with mUserId
     * throughout to choose between the own-profile and other-profile branches.
     */
    private var mOtherId:Long =0
    private lateinit var mPayFragment: PaymentDialog
    /**
     * Starts as an empty bean and is replaced by the data of each GUARD_OTHER_IT event; its
     * userName is the pay target on the own profile, and on another profile when mBoo is true.
     */
    private  var mGuardDataBean:GuardDataBean =GuardDataBean()
    private var mUserName:String?=null
    private lateinit var mNickNameTv: TextView
    private lateinit var mPayTv: TextView
    /**
     * Captured on each refresh request and answered later by onShowGuardSuccess or
     * onShowGuardFailure, so those callbacks depend on a refresh having run first.
     */
    private lateinit var mRequestListener: OnResultListener
    private lateinit var mTitleBar:TitleBarView
    private lateinit var mAuto: AutoRefreshView
    private lateinit var mGuardStatesTv: TextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mPresenter: GuradContract.IPresenter
    private lateinit var mAdChildListAdapter: GuardChildListAdapter
    private lateinit var mAdapter: GuardAdapter
    private lateinit var mLoading:LoadingDialog
    private var mUserId:Long =0
    private lateinit var mView: View
    private lateinit var mHalvingLine: View
    /**
     * Set to true only by a GUARD_OTHER_IT event on another user's profile, which switches the pay
     * target from mUserName to mGuardDataBean.userName.
     */
    private  var mBoo: Boolean =false
    /**
     * Set by a GUARDEVENT_GUARD_PAY event; onClick checks isInitialized and returns without doing
     * anything until a level has been picked.
     */
    private lateinit var mGuardBean:MyGuardListBeanChild
    private var myUserName: String?=null
    /**
     * 1 means balance payment and 2 means the mAliaHelper payment task, following
     * onPaymentClicked; the default is 1.
     */
    private var mPaymentType=1
    private val mAliaHelper = AliPayHelper(this)
    companion object {
        // Stores both values under the keys that initData reads back; the name is later used to
        // request the guard list.
        fun newInstance(userId:Long,userName:String): GuardFragment {
            return GuardFragment().apply {
                arguments = Bundle().apply {
                    putLong("DATA_USER_ID",userId)
                    putString("DATA_USER_NAME",userName)
                }
            }
        }
    }
    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.guard_child_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mTitleBar = rootView.findViewById(R.id.gur_title_bar)
        mAuto = rootView.findViewById(R.id.rv_fresh)
        mGuardStatesTv = rootView.findViewById(R.id.tv_guard_states)
        mRecyclerView = rootView.findViewById(R.id.rv_guard_level)
        mPayTv = rootView.findViewById(R.id.tv_guard_payment)
        mNickNameTv = rootView.findViewById(R.id.tv_guard_title)
        // Both views are hidden at start, so the first tap on the status text always takes the
        // branch that opens the panel.
        mView = findViewById(R.id.inc_id)
        mHalvingLine = findViewById(R.id.v_halving_line)
        mHalvingLine.visibility =GONE
        mView.visibility = GONE
        mGuardStatesTv.setOnClickListener(this)
        mPayTv.setOnClickListener(this)
        mPayFragment = PaymentDialog(context!!,this)
    }


    @SuppressLint("SetTextI18n")
    override fun initData() {
        mLoading = LoadingDialog(context)
        mLoading.show()
        myUserName = UserInfo.getUserInfo().userName.toString()
        mPresenter = GuradPresenter(this)
        mUserId =UserInfo.getUserInfo().id
        arguments?.apply {
            mOtherId=getLong("DATA_USER_ID")
            mUserName=getString("DATA_USER_NAME")
            // Arguments are required, because mAdapter is only assigned here. Example: with
            // logged-in id 42 and DATA_USER_ID 42, the status text is hidden and the adapter is
            // keyed "42"; with DATA_USER_ID 7, the status text is shown and the adapter is keyed
            // "7".
            mAdapter = if (mUserId==mOtherId) {//为自己
                setTVacates(true)
                setTitle(ResourceUtils.getString(R.string.guard_my_title))
                GuardAdapter(mUserId.toString(), ArrayList())
            }else{//为别人
                setTVacates(false)
                setTitle(ResourceUtils.getString(R.string.guard_other_title))
                GuardAdapter(mOtherId.toString(), ArrayList())
            }
        }

        mAuto.setOnRequestListener(object :OnRequestListener<OnResultListener>{
            override fun onRequest(page: Int, resultListener: OnResultListener?): String {
                // The page number is ignored, so every refresh requests the whole list by the user
                // name from the arguments.
                mRequestListener=resultListener!!
                //网络请求  名字获取
                mPresenter.getGuardList(mUserName.toString())
                return ""
            }
        })
       //刷新执行上边的代码
        mAuto.refresh()
        mAuto.setAdapter(mAdapter)

    }





    /**
     * 守护列表请求成功
     */
    @SuppressLint("SetTextI18n")
    override fun onShowGuardSuccess(bean: GuardListBean) {
        mLoading.dismiss()
        if (bean.obj!=null){
            // The header is built as a prefix resource, then the nickname, then a suffix resource;
            // isGuard 1 shows the already-guarding label and any other value shows the open label.
            mNickNameTv.text =ResourceUtils.getString(R.string.guard_become) + bean.obj!!.nickName + ResourceUtils.getString(R.string.guard_his_guard)
            if (bean.obj!!.isGuard==1){  //自己是否是守护 1是0现在开通
                mGuardStatesTv.text =ResourceUtils.getString(R.string.guard_item_yet_bt)
            }else{
                mGuardStatesTv.text =ResourceUtils.getString(R.string.guard_open_text)
            }
        }
        // Forwarded even when obj is null, so every successful response reaches the refresh view.
        mRequestListener.onResponse(bean)
    }


    /**
     * 失败回调
     */
    override fun onShowGuardFailure(error: String) {
        mLoading.dismiss()
        mRequestListener.onFailure(0,error)
    }

    /**
     * 显示开通守护的列表
     */
    override fun onShowDuardList(bean: ArrayList<MyGuardListBeanChild>) {
        // Builds a new layout manager and adapter on each call, replacing the previous level list.
        mRecyclerView.layoutManager = LinearLayoutManager(context)
         mAdChildListAdapter = GuardChildListAdapter(bean)
        mRecyclerView.adapter = mAdChildListAdapter
    }

    override fun onShowSendPostPayData(guardPayDataBean: GuardPayDataBean) {
        // Marks the user as already guarding, closes the panel and refreshes the list before the
        // payment is handled. Payment type 2 starts the task with AlipayCode; any other type only
        // shows msg in a toast.
        mGuardStatesTv.text =ResourceUtils.getString(R.string.guard_item_yet_bt)
        mView.visibility = GONE
        mHalvingLine.visibility =GONE
        mAuto.refresh()
        if(mPaymentType==2){
            mAliaHelper.startPayTask(activity!!, guardPayDataBean.AlipayCode)
        }else{
            ToastHelper.showToast(activity, guardPayDataBean.msg)
        }

    }

    override fun onShowSendPostPayFailure(msg: String) {
        mView.visibility = GONE
        mHalvingLine.visibility =GONE
        // A failure hides the status text as well as the panel.
        mGuardStatesTv.visibility =GONE
        ToastHelper.showToast(activity, msg)
    }

    override fun onShowGuardChlidFailure(msg: String) {
    }
    @SuppressLint("SetTextI18n")
    override fun onEvent(event: Event?) {
        super.onEvent(event)
        if (event!=null){
            when(event.name){
               "GUARD_OTHER_IT"->{ //显示点击守护用户的名字 和一些用户的信息
                    // Only the other-profile branch changes any state, by setting mBoo; the label
                    // ends up as the open text on every path.
                    if (mUserId!=mOtherId){
                        mBoo=true
                        mGuardStatesTv.text =ResourceUtils.getString(R.string.guard_open_text)
                    }else{
                        mGuardStatesTv.text =ResourceUtils.getString(R.string.guard_open_text)
                    }
                    // The event data must be a GuardDataBean, otherwise this cast throws.
                    mGuardDataBean = event.data as GuardDataBean
                    mNickNameTv.text =ResourceUtils.getString(R.string.guard_become) + mGuardDataBean.nickName + ResourceUtils.getString(R.string.guard_his_guard)
                    // The panel is shown while the divider stays hidden, unlike the tap path,
                    // which shows both.
                    mView.visibility = VISIBLE
                    mHalvingLine.visibility =GONE
                    mGuardStatesTv.visibility =VISIBLE
                    mGuardStatesTv.text =ResourceUtils.getString(R.string.guard_open_text)
                    mPresenter.getMyGuardList()

                }
                "GUARDEVENT_GUARD_PAY"->{//守护等级
                    mGuardBean = event.data as MyGuardListBeanChild
                }
            }
        }
    }
    /**
     * Values other than 1 and 2 are still stored but leave the label unchanged.
     */
    override fun onPaymentClicked(payment: Int) {
        mPaymentType=payment
        when (payment) {
            1 -> mPayTv.text = ResourceUtils.getString(R.string.account_balance)//余额支付
            2 -> mPayTv.text = ResourceUtils.getString(R.string.alipay)
        }
    }
    //支付点击和守护点击
    override fun onClick(v: View?) {
        when(v?.id){
           R.id.tv_guard_states->{
               if (mUserId==mOtherId){//自己
                   // The panel's visibility works as a two-step state: a tap while it is hidden
                   // opens it and loads the levels, and a tap while it is visible sends the pay
                   // request.
                   if (mView.visibility==VISIBLE){
                       if (!::mGuardBean.isInitialized) return
                       mPresenter.getPayData(mGuardDataBean.userName,mGuardBean.id.toString(),mPaymentType.toString())
                   }else{
                       mView.visibility = VISIBLE
                       mHalvingLine.visibility =VISIBLE
                       mPresenter.getMyGuardList()
                   }

               }else{//他人
                   if (mView.visibility==VISIBLE){
                       if (!::mGuardBean.isInitialized) return
                       // Example: on another profile with mBoo false, level id 3 and payment type
                       // 2, the call is getPayData(mUserName, "3", "2").
                       if (mBoo){
                           mPresenter.getPayData(mGuardDataBean.userName,mGuardBean.id.toString(),mPaymentType.toString())
                       }else{
                           mPresenter.getPayData(mUserName.toString(),mGuardBean.id.toString(),mPaymentType.toString())
                       }
                   }else{
                       mView.visibility = VISIBLE
                       mHalvingLine.visibility =VISIBLE
                       mPresenter.getMyGuardList()
                   }
               }

            }
            R.id.tv_guard_payment->{
                mPayFragment.show()
            }
        }
    }

    override fun onSuccess(payResultInfo: String) {
        // Only the own profile hides the status text and divider after a successful payment;
        // another profile leaves them as they are.
        if (mUserId == mOtherId) {
            mGuardStatesTv.visibility = View.GONE
            mHalvingLine.visibility = View.GONE
        }
        ToastHelper.showToast(activity, payResultInfo)
    }

    override fun onCancel() {
        ToastHelper.showToast(activity, "取消支付")
    }

    override fun onFailed() {
        ToastHelper.showToast(activity, "支付失败")
    }
    fun onBackPressed(): Boolean {
        // Returns true when the panel is already hidden; otherwise it closes the panel, the
        // divider and the status text and returns false.
        return if (mView.visibility==GONE){
            true
        }else{
            mView.visibility = GONE
            mHalvingLine.visibility =GONE
            mGuardStatesTv.visibility =GONE
            false
        }
    }
}
