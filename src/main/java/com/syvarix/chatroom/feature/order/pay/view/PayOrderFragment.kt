/*
 * Builds an order screen for one anchor id and pays for the order. initData asks the presenter for
 * order info, and showData then fills the skill pickers and the balance. Picker, calculator and
 * time choices are gathered into mParam, while mSinglePrice, mOrderCount and mMyBalance feed
 * updateTotalPrice. The order button checks the serve time, adds the remark, count and payment
 * type to mParam, and calls orderNow. orderSuccess then either opens the order detail page for
 * balance payment or hands off to AliPayHelper, whose callbacks all lead to the same detail page.
 */
package com.syvarix.chatroom.feature.order.pay.view

import android.graphics.Color
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.TimeUtils
import com.britetix.androidlib.util.ViewHelper
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.order.detail.view.OrderDetailActivity
import com.syvarix.chatroom.feature.order.pay.PayOrderContract
import com.syvarix.chatroom.feature.order.pay.model.bean.OrderInfoBean
import com.syvarix.chatroom.feature.order.pay.model.bean.PaymentInfoBean
import com.syvarix.chatroom.feature.order.pay.presenter.PayPresenter
import com.syvarix.chatroom.feature.order.widget.CalculatorView
import com.syvarix.chatroom.helper.alipay.AliPayHelper
import com.syvarix.chatroom.model.bean.MemberBean
import com.syvarix.chatroom.utils.MapUtils
import com.syvarix.chatroom.widget.ProfilePhotoView
import com.syvarix.chatroom.widget.custominputview.CustomInputView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Calendar

class PayOrderFragment : BaseFragment(), View.OnClickListener,
    PayOrderContract.IView, AliPayHelper.AliPayCallback {
  private lateinit var mBalanceRb: RadioButton
  private lateinit var mNickName: TextView
  private lateinit var mSexWithAgeTv: TextView
  private lateinit var mProfilePhotoView: ProfilePhotoView
  private lateinit var mTotalPriceTv: TextView
  private lateinit var mSinglePriceTv: TextView
  private lateinit var mTotalServeTimeTv: TextView
  private lateinit var mCalculatorView: CalculatorView
  private lateinit var mSkillInputView: CustomInputView
  private lateinit var mSubSkillInputView: CustomInputView
  private lateinit var mServeTimeInputView: CustomInputView
  private lateinit var mRemarkInputView: CustomInputView
  private lateinit var mRadioGroup: RadioGroup
  private var mAnchorId = 0L
  private var mOrderId = 0L
  /**
   * Set by the radio group listener and sent unchanged as paymentType when the order is placed.
   */
  private var mPaymentType = 1  //支付类型：1余额支付，2支付宝，3微信

  private lateinit var mSkillPicker: OptionsPickerView<String>
  private lateinit var mSubSkillPicker: OptionsPickerView<String>
  private lateinit var mServeTimePickerView: TimePickerView

  private val mSkillData: ArrayList<String> = ArrayList()
  private val mSubSkillData: ArrayList<String> = ArrayList()

  private var mRemark = ""
  /**
   * Starts from the cached user info so the price check has a value before showData replaces it
   * with the server balance.
   */
  private var mMyBalance = UserInfo.getUserInfo().balance   // 账号余额
  private var mOrderCount = 0L
  private var mSinglePrice = 0   // 单价
  private lateinit var mOrderInfoBean: OrderInfoBean

  /**
   * Collects the request fields as the user picks them: peipeiId, skillId, skillType and
   * serveTimeStamp; remark, num and paymentType are added only on submit.
   */
  private val mParam: ArrayMap<String, Any> = MapUtils.getEmptyMap()
  private lateinit var mPresenter: PayOrderContract.IPresenter

  private val mAlipayHelper = AliPayHelper(this)


  companion object {
    const val DEFAULT_ORDER_COUNT = 1L
    // 15 * 60 * 1000 = 900000 ms, the minimum gap between now and the chosen serve time.
    const val SERVE_TIME_LIMITED = 15 * 60 * 1000L // 当前时间+15分钟

    // The anchor id travels under the key "LONG", which initData reads back.
    fun newInstance(anchorId : Long) : PayOrderFragment {
      val fragment = PayOrderFragment()
      val bundle = Bundle()
      bundle.putLong("LONG", anchorId)
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun setContextView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.pay_order_fragment,container,false)
  }

  override fun onViewInflated(rootView: View) {
    mPresenter = PayPresenter(this)

    mLoadingDialog = LoadingDialog(context)

    mBalanceRb = findViewById(R.id.rb_balance)
    mNickName = findViewById(R.id.tv_nick_name)
    mCalculatorView = findViewById(R.id.calculator)
    mSkillInputView = findViewById(R.id.item_skill)
    mRemarkInputView = findViewById(R.id.item_remark)
    mSexWithAgeTv = findViewById(R.id.tv_sex_with_age)
    mProfilePhotoView = findViewById(R.id.profile_photo_view)
    mSubSkillInputView = findViewById(R.id.item_sub_skill)
    mTotalPriceTv = findViewById(R.id.tv_order_total_price)
    mSinglePriceTv = findViewById(R.id.tv_order_single_price)
    mServeTimeInputView = findViewById(R.id.item_serve_time)
    mTotalServeTimeTv = findViewById(R.id.tv_order_total_time)
    mRadioGroup = findViewById(R.id.rg_pay_way)

    // Unmatched ids leave mPaymentType at its previous value, which starts at 1 to match the
    // balance button.
    mRadioGroup.setOnCheckedChangeListener { _, checkId ->
      when (checkId) {
        R.id.rb_alipay -> mPaymentType = 2
        R.id.rb_balance -> mPaymentType = 1
        R.id.rb_wechat -> mPaymentType = 3
      }
    }

    // The third argument is the new count; the time label shows it times 0.5, so a count of 3
    // displays 1.5.
    mCalculatorView.addNumberWatcher(CalculatorView.NumberWatcher { _, _, dValue ->
      mOrderCount = dValue
      mTotalServeTimeTv.text = ResourceUtils.getStringWithArgs(
              R.string.order_time_with_unit, dValue * 0.5
      )
      updateTotalPrice()
    })
    // Runs after every view lookup above, because the watcher writes to mTotalServeTimeTv and,
    // through updateTotalPrice, to mBalanceRb.
    mCalculatorView.updateData(DEFAULT_ORDER_COUNT)

    mRemarkInputView.setOnClickListener(this)
    mSkillInputView.setOnClickListener(this)
    mSubSkillInputView.setOnClickListener(this)
    mServeTimeInputView.setOnClickListener(this)
    findViewById<TextView>(R.id.tv_order_now).setOnClickListener(this)
  }

  override fun initData() {
    // Without arguments no order info is requested, so the skill pickers and mOrderInfoBean stay
    // uninitialised, but the time picker is still built.
    arguments?.let {
      mAnchorId = it.getLong("LONG")
      mParam["peipeiId"] = mAnchorId

      mPresenter.getOrderInfo(mAnchorId)
    }
    initTimePicker()
  }

  /**
   * A load failure shows the message and leaves the screen through the activity's back handling.
   */
  override fun onGetDataFailed(msg: String) {
    ToastHelper.showToast(msg)
    activity?.onBackPressed()
  }

  override fun showData(orderInfoBean: OrderInfoBean) {
    mOrderInfoBean = orderInfoBean
    // Runs before mMyBalance is refreshed below, and again at the end with the new balance.
    updateTotalPrice()
    setAnchorInfo(orderInfoBean.memberBean)
    // Building the pickers here also selects the first skill and sub-skill, which sets
    // mSinglePrice through the listener chain before the final price update.
    initSkillPicker(orderInfoBean.skillList)

    mMyBalance = orderInfoBean.myInfoBean.balance

    // The server balance is saved into the shared user info, so later reads of UserInfo see it.
    val userInfo = UserInfo.getUserInfo()
    userInfo.balance = orderInfoBean.myInfoBean.balance
    userInfo.save()

    mBalanceRb.text = ResourceUtils.getStringWithArgs(
        R.string.account_balance_with_unit, mMyBalance.toString() + "币"
    )
    // Styles the label text from index 4 onward at size 10 in the red color; updateTotalPrice
    // applies the same span again after it rewrites the text.
    ViewHelper.setSpan(
            ViewHelper.Builder()
            .setTextView(mBalanceRb)
            .setStart(4)
            .setTextSize(10)
            .setTextColor(R.color.color_E61717)
    )
    updateTotalPrice()

  }

  private fun setAnchorInfo(memberBean: MemberBean) {
    mProfilePhotoView.loadPhoto(memberBean.headImg, memberBean.headFrameImg)
    if (memberBean.isMale){
      mSexWithAgeTv.setBackgroundResource(R.drawable.sp_corner_male_bg_radius_100)
      mSexWithAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male,0,0,0)
    } else {
      mSexWithAgeTv.setBackgroundResource(R.drawable.sp_corner_female_bg_radius_100)
      mSexWithAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female,0,0,0)
    }
    mNickName.text = memberBean.nickName
    mSexWithAgeTv.text = memberBean.age.toString()
  }

  /**
   * 选择了大类的监听
   */
  private fun onSkillChanged(position : Int) {
    // The skill index is kept in the sub-skill view's tag so that the sub-skill listener knows
    // which skill's subSkillList to index.
    mSubSkillInputView.tag = position
    // 根据大类的值重置小类的值
    mParam["skillId"] = mOrderInfoBean.skillList[position].skillId
    // The list is refilled in place; it is the same object that initSkillPicker passed to
    // mSubSkillPicker.setPicker.
    mSubSkillData.clear()
    mOrderInfoBean.skillList[position].subSkillList.forEach {
      mSubSkillData.add(it.skillTypeName)
    }
    // Resetting to the first sub-skill and calling returnData pushes that choice through the
    // listener, so price and skillType follow the new skill at once.
    mSubSkillPicker.setSelectOptions(0)
    mSubSkillPicker.returnData()
  }

  /**
   * 选择了小类的监听
   */
  private fun onSubSkillChanged(skillPosition : Int,subSkillPosition : Int) {
    // 监听小类的值，小类的值会影响到最终的价格
    val skillBean = mOrderInfoBean.skillList[skillPosition].subSkillList[subSkillPosition]
    mParam["skillType"] = skillBean.skillType
    mSinglePrice = skillBean.skillTypePrice
    mSinglePriceTv.text = ResourceUtils.getStringWithArgs(
            R.string.order_single_price_with_unit, skillBean.skillTypePrice
    )
    updateTotalPrice()
  }

  /**
   * 计算总价，小类的或数量的任何一个变化都需要重新计算总价
   */
  private fun updateTotalPrice(){
    // 总价
    val price = mOrderCount * mSinglePrice
    // The total is count times unit price. For example, 3 × 20 gives 60, and with a balance of 50
    // the balance button switches to the not-enough text.
    mTotalPriceTv.text = ResourceUtils.getStringWithArgs(
            R.string.money_with_argument, price
    )
    // 判断账号余额是否足够本次支付
    if (price > mMyBalance) {
      mBalanceRb.text = ResourceUtils.getStringWithArgs(
          R.string.account_balance_not_enough_with_unit, mMyBalance
      )
    } else {
      mBalanceRb.text = ResourceUtils.getStringWithArgs(
          R.string.account_balance_with_unit, mMyBalance.toString() + "币"
      )
    }
    ViewHelper.setSpan(
        ViewHelper.Builder()
            .setTextView(mBalanceRb)
            .setStart(4)
            .setTextSize(10)
            .setTextColor(R.color.color_E61717)
    )
  }

  override fun onClick(v: View?) {
    v?.let{
      when (it.id) {
        R.id.item_remark -> { //备注
          val fragment = OrderEditRemarkFragment.newInstance()
          fragment.arguments = Bundle().apply {
            putString("OrderEditRemarkFragment", mRemark)
          }
          SupportFragmentManager.Builder(this)
              .setFragment(fragment)
              .setContainerViewId(R.id.container)
              .build()
              .startFragment(true)
        }
        R.id.item_serve_time -> { // 服务时间
          mServeTimePickerView.show()
        }
        R.id.item_skill -> { // 技能 大类
          mSkillPicker.show()
        }
        R.id.item_sub_skill -> { // 技能 小类
          mSubSkillPicker.show()
        }
        R.id.tv_order_now -> { // 极速下单
          // A missing serveTimeStamp means the time picker was never confirmed.
          if (mParam["serveTimeStamp"] == null){
            ToastHelper.showToast(ResourceUtils.getString(R.string.order_time_tip))
          } else if ((mParam["serveTimeStamp"] as Long) - System.currentTimeMillis() < SERVE_TIME_LIMITED){
            // 服务时间必须至少在当前时间之后15分钟
            ToastHelper.showToast(ResourceUtils.getString(R.string.order_serve_time_error_tip))
          } else {
            // mParam is reused across clicks, so these three entries are overwritten on each new
            // attempt.
            mParam["remark"] = mRemark
            mParam["num"] = mOrderCount
            mParam["paymentType"] = mPaymentType
            mPresenter.orderNow(mParam)
          }
        }
        else -> {
        }
      }
    }
  }

  /**
   * The returned balance is stored before branching, so it is saved whichever payment type comes
   * back.
   */
  override fun orderSuccess(result: PaymentInfoBean) {
    // 最新的余额
    val userInfo = UserInfo.getUserInfo()
    userInfo.balance = result.getBalance()
    userInfo.save()
    mOrderId = result.orderId
    // Type 1 is already paid and goes straight to the detail page; type 2 still needs the Alipay
    // step; any other value only saves the balance and order id.
    when(result.getPaymentType()){
      1 ->{ // 余额支付成功
        ToastHelper.showToast(result.msg)
        OrderDetailActivity.startActivity(context!!,mOrderId) // 跳转到订单详情页面
        activity!!.finish()
      }
      2 ->{ // 支付宝支付
        // The result comes back through onSuccess, onCancel or onFailed, and each of them uses
        // mOrderId set above.
        mAlipayHelper.startPayTask(activity!!,result.getAlipayParamsStr())
      }
    }
  }

  private fun initTimePicker(){
    // 控制 服务时间
    val startDate = Calendar.getInstance()
    val endDate = Calendar.getInstance()
    // The selectable range runs from the moment the picker is built to three days later.
    endDate.add(Calendar.DATE,3)
    mServeTimePickerView = TimePickerBuilder(activity,OnTimeSelectListener { date, _ ->
      if (date != null) {
        mParam["serveTimeStamp"] = date.time
        mServeTimeInputView.getItemMoreInfoTv().setTextColor(ResourceUtils.getColor(R.color.color_333333))
        mServeTimeInputView.setItemMoreInfoTvText(TimeUtils.parseTime(date.time,"yyyy-MM-dd HH:mm:ss"))
      }
    }).setRangDate(startDate,endDate)
        .setType(booleanArrayOf(false,true,true,true,true,true)).build()
  }

  /**
   * 初始化技能选择器
   */
  private fun initSkillPicker(data: List<OrderInfoBean.SkillBean>) {
    // Titles are appended to mSkillData, so the picker positions match the indexes of skillList.
    data.forEach { skill ->
      mSkillData.add(skill.title)
    }

    // 大类的选择控件
    mSkillPicker = getPickerBuilder(mSkillInputView).build()
    mSkillPicker.setPicker(mSkillData)

    // 小类的选择控件
    mSubSkillPicker = getPickerBuilder(mSubSkillInputView).build()
    mSubSkillPicker.setPicker(mSubSkillData)

    // Reports the current first selection to the listener from getPickerBuilder, which starts the
    // chain through onSkillChanged and onSubSkillChanged.
    mSkillPicker.returnData()
  }

  private fun getPickerBuilder(inputView : CustomInputView) : OptionsPickerBuilder {
    // One listener body serves both pickers; the view passed in decides whether the position
    // indexes mSkillData or mSubSkillData.
    val pickerBuilder = OptionsPickerBuilder(context!!) { position, _, _, _ ->
      if (inputView == mSkillInputView){ // 大类的选择值改变了
        inputView.setItemMoreInfoTvText(mSkillData[position])
        onSkillChanged(position)
      } else { // 小类的选择值改变了
        inputView.setItemMoreInfoTvText(mSubSkillData[position])
        // Relies on onSkillChanged having stored an Int tag first, which the returnData chain in
        // initSkillPicker does.
        onSubSkillChanged(mSubSkillInputView.tag as Int,position)
      }
    }
        .setDividerColor(Color.DKGRAY)
        .setSubmitColor(Color.BLACK)
        .setCancelColor(Color.BLACK)
        .setContentTextSize(20)
    return pickerBuilder

  }

  /**
   * Delivered on the main thread because the handler changes views.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  override fun onEvent(event: Event) {
    // REMARK_UPDATED carries the new remark as a String; it is kept for the next submit and for
    // reopening the remark editor.
    when (event.name){
      "REMARK_UPDATED" -> {
        mRemark = event.data as String
        mRemarkInputView.setItemMoreInfoTvText(mRemark)
        mRemarkInputView.getItemMoreInfoTv().setTextColor(ResourceUtils.getColor(R.color.color_333333))
      }
    }
  }

  /**
   * Cancel and failure go to the same place as success: the detail page for mOrderId.
   */
  override fun onCancel() {
    onSuccess("")
  }

  override fun onFailed() {
    onSuccess("")
  }

  /**
   * Finishing the activity removes this order screen from the back stack after the detail page is
   * opened.
   */
  override fun onSuccess(payResultInfo: String) {
    OrderDetailActivity.startActivity(context!!,mOrderId) // 跳转到订单详情页面
    activity!!.finish()
  }
}
