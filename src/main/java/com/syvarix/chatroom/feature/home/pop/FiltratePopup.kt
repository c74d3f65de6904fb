/*
 * Collects user filter settings into a single FiltrateEventBean (user type, sex, online state, age
 * range, city, skill categories, skill level and price range) and posts it over EventBus as
 * "CATE_FILTRATE_OVER_UPLOAD" when confirmed. initData binds the views and listeners first, then
 * initInfo applies the defaults, and each radio listener writes straight into eventData. Between
 * showPopupWindow and onDismiss the popup is registered on EventBus, so onEvent can take city and
 * category results. Picking a single category asks the presenter for its levels, which come back
 * through showLevelList and fill the level grid.
 */
package com.syvarix.chatroom.feature.home.pop

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.EventBusManager
import com.netease.nim.uikit.common.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.FiltrateContract
import com.syvarix.chatroom.feature.home.adapter.FiltrateLevelAdapter
import com.syvarix.chatroom.feature.home.model.bean.FiltrateEventBean
import com.syvarix.chatroom.feature.home.model.bean.FiltrateLevelBean
import com.syvarix.chatroom.feature.home.presenter.FiltrateLevelPresenter
import com.syvarix.chatroom.feature.home.view.FiltrateCategoryActivity
import com.syvarix.chatroom.feature.home.view.FiltrateUserFragment
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean
import com.syvarix.chatroom.popup.BaseTopPopup
import com.syvarix.chatroom.widget.MyCityPicker.bean.CityBean
import com.syvarix.chatroom.widget.ScrollGridView
import com.syvarix.chatroom.widget.custominputview.CustomInputView
import io.apptik.widget.MultiSlider
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *描述: 首页条件筛选弹窗
 **/
@Suppress("OverridingDeprecatedMember")
class FiltratePopup(val fragment: FiltrateUserFragment, context: Context) : BaseTopPopup(context), View.OnClickListener, FiltrateContract.IFiltrateClevelView, MultiSlider.OnTrackingChangeListener {
    private lateinit var mBtConfirm: Button
    private lateinit var mBtReset: Button
    private lateinit var mLeftProgressTv: TextView
    private lateinit var mRightProgressTv: TextView
    private lateinit var mFiltrateSexRg: RadioGroup
    private lateinit var mFiltrateLevelGv: ScrollGridView
    private lateinit var mFiltrateLevelGvAdapter: FiltrateLevelAdapter
    private lateinit var mFiltrateUserRg: RadioGroup
    private lateinit var mFiltrateOnlineRg: RadioGroup
    private lateinit var mLocationInput: CustomInputView
    private lateinit var mCategoryInput: CustomInputView
    private lateinit var mPriceTv: TextView
    private lateinit var mLevelTv: TextView
    private lateinit var mFagCenterTv: TextView
    private lateinit var mMultiSlider: MultiSlider

    /**
     * Shared with the grid adapter, so a tapped position indexes this list directly.
     */
    private var mLevelData: ArrayList<FiltrateLevelBean> = arrayListOf()
    private lateinit var mPresenter: FiltrateContract.ILevelPresenter
    /**
     * The one filter object that every listener mutates and that confirm posts as it stands.
     */
    private lateinit var eventData: FiltrateEventBean
    private lateinit var eMinPriceEt: EditText
    private lateinit var eMaxPriceEt: EditText

    /**
     * "1" and "2" are the codes this class writes into userType and isOnline.
     */
    companion object {
        const val CONSTANT_ONE = "1"
        const val CONSTANT_TWO = "2"
    }

    /**
     * Category text shown in mCategoryInput; it is rebuilt through appendGame on every category
     * event.
     */
    private var gamebuffer = StringBuffer()
    /**
     * Skill names each followed by four spaces, kept so the "all" category event can skip names it
     * already added.
     */
    private var reeferBuffer = StringBuffer()


    override fun setContentView(): Int {
        return R.layout.popup_all_filtrate
    }

    /**
     * rootView must be non-null, and all lateinit views are bound here before any listener or
     * initInfo touches them.
     */
    override fun initData(rootView: View?) {
        mPresenter = FiltrateLevelPresenter(this)
        eventData = FiltrateEventBean()

        mMultiSlider = rootView!!.findViewById(R.id.seekBar)
        mMultiSlider.setOnTrackingChangeListener(this)


        mFiltrateSexRg = rootView.findViewById(R.id.rg_filtrate_sex)
        mFiltrateUserRg = rootView.findViewById(R.id.rg_filtrate_category)
        mFiltrateOnlineRg = rootView.findViewById(R.id.rg_online)
        mLeftProgressTv = rootView.findViewById(R.id.tv_left_progress)
        mRightProgressTv = rootView.findViewById(R.id.tv_right_progress)
        mBtReset = rootView.findViewById(R.id.bt_reset)
        mBtConfirm = rootView.findViewById(R.id.bt_confirm)
        mPriceTv = rootView.findViewById(R.id.tv_price)
        mLocationInput = rootView.findViewById(R.id.item_location_filtrate)
        mCategoryInput = rootView.findViewById(R.id.item_cus_filtrate_input_category)
        mFiltrateLevelGv = rootView.findViewById(R.id.gv_filtrate_rank)
        mLevelTv = rootView.findViewById(R.id.tv_filtrate_rank)
        eMinPriceEt = rootView.findViewById(R.id.ed_filtrate_price_start)
        eMaxPriceEt = rootView.findViewById(R.id.ed_filtrate_price_end)
        mFagCenterTv = rootView.findViewById(R.id.filtrate_file_center)
        mBtReset.setOnClickListener(this)

        mBtConfirm.setOnClickListener(this)

        mLocationInput.setOnClickListener(this)

        mCategoryInput.setOnClickListener(this)

        mMultiSlider.setOnThumbValueChangeListener(object : MultiSlider.SimpleChangeListener() {

            override fun onValueChanged(multiSlider: MultiSlider?,
                                        thumb: MultiSlider.Thumb?,
                                        thumbIndex: Int,
                                        value: Int) {
                // Both thumbs are read whichever one moved, so the two labels always show the
                // current pair.
                var left_value: Int? = mMultiSlider.getThumb(0)?.value
                var right_value: Int? = mMultiSlider.getThumb(1)?.value

                mLeftProgressTv.text = left_value.toString()
                mRightProgressTv.text = right_value.toString()
            }

        })

        // Set before the listener exists; initInfo's check of the peipei button later runs this
        // listener whenever that changes the checked button.
        eventData.userType = CONSTANT_ONE
        // 用户分类 - 老板 --》培培
        mFiltrateUserRg.setOnCheckedChangeListener { group, i ->
            when (i) {
                // Peipei ("2") shows the category, level and price fields, which confirm then
                // requires to be filled.
                R.id.rb_filtrate_account_peipei -> {
                    eventData.userType = CONSTANT_TWO
                    mCategoryInput.visibility = View.VISIBLE
                    mLevelTv.visibility = View.VISIBLE
                    mFiltrateLevelGv.visibility = View.VISIBLE
                    eMinPriceEt.visibility = View.VISIBLE
                    eMaxPriceEt.visibility = View.VISIBLE
                    mPriceTv.visibility = View.VISIBLE
                    mFagCenterTv.visibility = View.VISIBLE
                }

                // Boss ("1") hides those fields, so confirm skips the price check; the level id is
                // zeroed, but any earlier prices stay in eventData.
                R.id.rb_filtrate_account_boss -> {
                    eventData.userType = CONSTANT_ONE
                    mCategoryInput.visibility = View.GONE
                    mLevelTv.visibility = View.GONE
                    mFiltrateLevelGv.visibility = View.GONE
                    eMinPriceEt.visibility = View.GONE
                    eMaxPriceEt.visibility = View.GONE
                    mPriceTv.visibility = View.GONE
                    mFagCenterTv.visibility = View.GONE

                    eventData.skillLevelId = 0


                }
            }
        }

        // An empty sex means all; the boy and girl buttons write "1" and "2".
        eventData.userSex = ""

        mFiltrateSexRg.setOnCheckedChangeListener { group, i ->
            when (i) {

                R.id.rb_filtrate_all -> {
                    eventData.userSex = ""
                }

                R.id.rb_filtrate_boy -> {
                    eventData.userSex = "1"
                }

                R.id.rb_filtrate_girl -> {
                    eventData.userSex = "2"
                }

            }

        }
        // 在线与否？
        eventData.isOnline = CONSTANT_ONE
        // Note the mapping: rb_isOnline writes "2" and rb_disOnline writes "1".
        mFiltrateOnlineRg.setOnCheckedChangeListener { group, i ->
            when (i) {
                R.id.rb_isOnline -> {
                    eventData.isOnline = CONSTANT_TWO
                }
                R.id.rb_disOnline -> {
                    eventData.isOnline = CONSTANT_ONE
                }

            }
        }


        // Grid items exist only after showLevelList has set an adapter, and that also initializes
        // mFiltrateLevelGvAdapter.
        mFiltrateLevelGv.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                mFiltrateLevelGvAdapter.selectTv(position)
                // Replaces the skill id that a single-category event stored in skillLevelId with
                // the chosen level's own id.
                eventData.skillLevelId = mLevelData[position].id
                mFiltrateLevelGvAdapter.notifyDataSetChanged()
            }

        }

        initInfo()

    }

    /**
     * EventBus通信
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event) {
        // Dispatches on the event name; each branch casts getData() to the type that name carries.
        when (event.getName()) {
            "LOCATION_UPDATED" -> {
                // The city code becomes the filter value and its name becomes the displayed text.
                val data = event.getData() as CityBean
                eventData.distract = data.code
                mLocationInput.setItemMoreInfoTvText(data.name)
            }
            "FILTRATE_CATE_GORY_ALL" -> {

                // 每次选择全部时重新收集技能
                reeferBuffer.setLength(0)
                eventData.skillBeanList.clear()
                // Unchecked cast; the nested lists are flattened below.
                val data = event.getData() as ArrayList<ArrayList<SkillBean>>
                visibilityLevelGONE()
                eventData.skillLevelId = 0
                for (list in data) {
                    for (skillBean in list) {
                        // Deduplicates by name. Example: if skill "A" is in two inner lists, the
                        // first adds its id and "A    ", and the second then finds "A" among the
                        // split parts and is skipped.
                        if (!reeferBuffer.split("    ").contains(skillBean.skillName)) {
                            eventData.skillBeanList.add(skillBean.skillId.toString())
                            reeferBuffer.append(skillBean.skillName + "    ")
                        }
                    }
                }

                // Replaces the displayed category text with the joined names plus one space.
                appendGame(gamebuffer, reeferBuffer.toString())
                mCategoryInput.setItemMoreInfoTvText(gamebuffer.toString())

            }
            "FILTRATE_CATE_GROY_ENTERTAINMENT" -> {
                // 清空
                eventData.skillBeanList.clear()
                // A single category shows the level grid and requests its levels; the result
                // arrives later through showLevelList.
                visibilityLevelVISIBLE()
                val data = event.getData() as SkillBean
                requestGameLevelData(data.skillId)
                eventData.skillLevelId = data.skillId
                eventData.skillBeanList.add(data.skillId.toString())
                appendGame(gamebuffer, data.skillName)
                mCategoryInput.setItemMoreInfoTvText(gamebuffer.toString())

            }
            "FILTRATE_CATE_GROY_GAMES" -> {
                // Same as the entertainment branch: only this skill's id stays in skillBeanList,
                // and skillLevelId starts as the skill id.
                eventData.skillBeanList.clear()
                visibilityLevelVISIBLE()
                val data = event.getData() as SkillBean
                requestGameLevelData(data.skillId)
                appendGame(gamebuffer, data.skillName)
                eventData.skillBeanList.add(data.skillId.toString())
                eventData.skillLevelId = data.skillId
                mCategoryInput.setItemMoreInfoTvText(gamebuffer.toString())
            }
        }
    }

    // 显示
    private fun visibilityLevelVISIBLE() {
        /** 显示等级 */
        mFiltrateLevelGv.visibility = View.VISIBLE
        mLevelTv.visibility = View.VISIBLE
    }

    // 隐藏
    private fun visibilityLevelGONE() {
        /** 隐藏等级 */
        mFiltrateLevelGv.visibility = View.GONE
        mLevelTv.visibility = View.GONE
    }

    /**
     * Reset and confirm act on eventData, while the location and category rows open pickers whose
     * results come back through onEvent.
     */
    override fun onClick(v: View?) {
        when (v?.id) {


            R.id.bt_reset -> {

                // Clears the category text, the price inputs and the matching filter fields
                // together.
                gamebuffer.setLength(0)
                eMinPriceEt.text.clear()
                eMaxPriceEt.text.clear()
                mCategoryInput.setItemMoreInfoTvText(gamebuffer.toString())
                // A blank space replaces the city name; the filter drops its city, skills, level
                // and prices too, so it holds what the form shows.
                mLocationInput.setItemMoreInfoTvText(" ")
                eventData.distract = 0
                eventData.skillBeanList.clear()
                eventData.skillLevelId = 0
                eventData.minPrice = 0
                eventData.maxPrice = 0
                // initInfo then restores the 18–48 slider and checks the default radio buttons,
                // which runs their listeners.
                mLevelData.clear()
                initInfo()

            }

            R.id.bt_confirm -> {

                // Ages come from the labels, which the slider listener and initInfo keep in step
                // with the thumbs.
                eventData.minAge = mLeftProgressTv.text.toString().toInt()
                eventData.maxAge = mRightProgressTv.text.toString().toInt()

                // The price fields are visible only for peipei, so only that type needs prices.
                if (eMinPriceEt.visibility == View.VISIBLE) {
                    // `or` evaluates both sides; either empty field shows the prompt and keeps the
                    // popup open.
                    if (("" == eMinPriceEt.text.toString()) or ("" == eMaxPriceEt.text.toString())) {
                        ToastHelper.showToast(context, "请输入价格")
                    } else {
                        // A non-numeric min falls back to 0 and a non-numeric max to
                        // Long.MAX_VALUE, so either fails the range test below. Example: "5" and
                        // "200" are posted, while "0" or "abc" shows the error toast.
                        val minPrice = eMinPriceEt.text.toString().toLongOrNull() ?: 0L
                        val maxPrice = eMaxPriceEt.text.toString().toLongOrNull() ?: Long.MAX_VALUE
                        if (minPrice >= 1 && maxPrice <= 999999999) {
                            eventData.minPrice = minPrice
                            eventData.maxPrice = maxPrice
                            // Posting sends the same eventData instance; the popup then closes,
                            // which unregisters it from EventBus.
                            EventBusManager.postEvent("CATE_FILTRATE_OVER_UPLOAD", eventData)
                            dismiss()
                        } else {
                            ToastHelper.showToast(context, "输入的价格有误，请重新输入")
                        }
                    }
                } else {

                    EventBusManager.postEvent("CATE_FILTRATE_OVER_UPLOAD", eventData)
                    dismiss()
                }

            }

            R.id.item_location_filtrate -> {
                // The chosen city is expected back as a "LOCATION_UPDATED" event while this popup
                // is still registered.
                fragment.showCityPicker()
            }
            R.id.item_cus_filtrate_input_category -> {
                // 分类
                val intent = Intent()
                // The category screen is opened from the popup's context; its selection is handled
                // in onEvent by the FILTRATE_CATE_* branches.
                intent.setClass(context, FiltrateCategoryActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Sets the thumbs to 18 and 48 and then writes the labels itself, so confirm reads matching
     * ages straight after a reset.
     */
    private fun initInfo() {
        val min = mMultiSlider.getThumb(0)
        min.value = 18
        val max = mMultiSlider.getThumb(1)
        max.value = 48
        val left_value: Int? = mMultiSlider.getThumb(0)?.value
        val right_value: Int? = mMultiSlider.getThumb(1)?.value
        mLeftProgressTv.text = left_value.toString()
        mRightProgressTv.text = right_value.toString()
        var left = mLeftProgressTv.text.toString().toInt()
        /** init default value */
        mFiltrateOnlineRg.check(R.id.rb_isOnline)
        mFiltrateSexRg.check(R.id.rb_filtrate_all)
        mFiltrateUserRg.check(R.id.rb_filtrate_account_peipei)
    }

    override fun showLoading(text: String?) {
    }

    override fun hideLoading() {
    }

    /**
     * Called here only with gamebuffer, so in effect it empties the category text and sets it to
     * game followed by one space.
     */
    fun appendGame(buffer: StringBuffer, game: String): StringBuffer? {
        buffer.setLength(0)
        gamebuffer.append(game + " ")
        return buffer
    }

    /**
     * The presenter reports back through showLevelList on this view.
     */
    fun requestGameLevelData(skillId: Long) = mPresenter.getLevePresenter(skillId)

    /**
     * Refills the shared list in place and builds a new adapter over it, which drops any earlier
     * level selection.
     */
    override fun showLevelList(data: ArrayList<FiltrateLevelBean>) {
        mLevelData.clear()
        mLevelData.addAll(data)
        mFiltrateLevelGvAdapter = FiltrateLevelAdapter(context, mLevelData)

        mFiltrateLevelGv.adapter = mFiltrateLevelGvAdapter

    }

    /**
     * Registration is paired with the unRegister in onDismiss, so onEvent only fires while the
     * popup is shown.
     */
    override fun showPopupWindow(anchorView: View?) {
        super.showPopupWindow(anchorView)
        /**注册信息*/
        EventBusManager.register(this)
    }

    override fun onStartTrackingTouch(multiSlider: MultiSlider?, thumb: MultiSlider.Thumb?, value: Int) {

    }

    /**
     * When a thumb is released outside 18–48 (for example, left dragged to 16), both thumbs snap
     * back to 18 and 48.
     */
    override fun onStopTrackingTouch(multiSlider: MultiSlider?, thumb: MultiSlider.Thumb?, value: Int) {
        var left_value: Int? = mMultiSlider.getThumb(0)?.value
        var right_value: Int? = mMultiSlider.getThumb(1)?.value
        // 超出 18 - 48 的年龄范围时恢复默认值
        if (left_value!! >= 18 && right_value!! <= 48) {
        } else {
            mMultiSlider.getThumb(0).value = 18
            mMultiSlider.getThumb(1).value = 48
        }

    }

    /**
     * Unregisters so that a dismissed popup stops receiving events.
     */
    override fun onDismiss() {
        super.onDismiss()
        EventBusManager.unRegister(this)
    }


}
