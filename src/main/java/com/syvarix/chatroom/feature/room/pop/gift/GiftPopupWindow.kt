/*
 * Shows a bottom gift panel where the user picks receivers from the room members, a gift from
 * paged grids, and a quantity, then sends. Members with a non-zero memberId are copied into
 * mMemberBeanData, and their isChecked flags decide the receivers. Gifts are parsed from a stored
 * JSON string into mGiftList and split into pages of pageSize grids in a ViewPager, with dot
 * indicators. A grid click sets mDefaultGift. The quantity lives as text in mSendGiftCountTv.
 * sendGiftToCertainMember sets mSpecifyUser before showing, which replaces the checked members as
 * the only receiver; dismiss clears it again.
 */
package com.syvarix.chatroom.feature.room.pop.gift

import android.content.Context
import android.graphics.Paint
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import com.britetix.androidlib.net.utils.parse.GsonUtil
import com.britetix.androidlib.util.SPHelper
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.wallet.view.WalletActivity
import com.syvarix.chatroom.feature.room.model.bean.GiftBean
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean
import com.syvarix.chatroom.feature.room.pop.gift.adapter.GiftMemberAdapter
import com.syvarix.chatroom.feature.room.pop.gift.adapter.GiftSpecialNumAdapter
import com.syvarix.chatroom.feature.room.pop.gift.adapter.GiftViewPagerAdapter
import com.syvarix.chatroom.feature.room.pop.gift.adapter.GiftWindowAdapter
import com.syvarix.chatroom.feature.room.pop.gift.base.BaseBottomWindowView
import com.syvarix.chatroom.feature.room.widget.floatingeditor.EditorCallback
import com.syvarix.chatroom.feature.room.widget.floatingeditor.FloatingEditor
import kotlin.math.ceil

/**
 * 礼物面板
 */
class GiftPopupWindow(context: Context?, containerView: ViewGroup,
                      memberBeanList: List<RoomMemberBean>,
                      onSendGiftListener: OnSendGiftListener)
    : BaseBottomWindowView(context!!, containerView) {

    //发送列表
    private val mMemberBeanData = ArrayList<RoomMemberBean>()
    private lateinit var mMemberAdapter: GiftMemberAdapter
    private lateinit var mMemberRv: RecyclerView

    //礼物列表
    private var mGiftList = ArrayList<GiftBean>()
    /**
     * Gifts per grid page. It is used both to compute pageCount and to turn a page-relative grid
     * position into an index in mGiftList.
     */
    private val pageSize = 8
    private lateinit var mGridViewList: MutableList<GridView>
    private lateinit var mLiveGiftAdapterList: MutableList<GiftWindowAdapter>
    /**
     * runnableUi refreshes the adapter of page mViewPagePosition, so that field must be set before
     * the runnable is posted.
     */
    private val mHandler = Handler()
    private val runnableUi = {
        mLiveGiftAdapterList[mViewPagePosition].notifyDataSetChanged()
    }
    private var mViewPagePosition = 0

    /**
     * When non-null, this member is the sole receiver and the member list is hidden; dismiss
     * resets it to null.
     */
    private var mSpecifyUser: RoomMemberBean? = null

    /**
     * Set only by a grid click, so it stays null until the user taps a gift, and sending is
     * refused until then.
     */
    private var mDefaultGift: GiftBean? = null//默认选中礼物

    /**
     * 已选中的成员数量
     */
    private var mSelectedMemberCount = 1
    /**
     * Its balance is compared against the gift cost on send and is overwritten and saved by
     * refreshMyCoin.
     */
    private val mUserInfo = UserInfo.getUserInfo()

    private lateinit var mMemberListCl: ConstraintLayout
    private val mMyCoinTv: TextView
    private lateinit var mSendGiftCountTv: TextView
    private lateinit var mSpecialNumRv: RecyclerView

    private lateinit var mViewPager: ViewPager
    private lateinit var mGiftViewPagerAdapter: GiftViewPagerAdapter
    private lateinit var mPagerList: MutableList<View>

    /**
     * 面板下方的代表性质的小点集合控件, 外层控件，内部add其他小点对象
     */
    private lateinit var mDotLL: LinearLayout

    /**
     * Index of the page currently shown. onPageSelected keeps it current, and it is used for the
     * clicked gift's offset and to reset the previous dot.
     */
    private var curIndex = 0               // 初始值 0
    private var pageCount = 0


    init {
        // The layout is inflated into contentContainer from the base class before any findViewById
        // call below.
        LayoutInflater.from(context).inflate(R.layout.pop_gift, contentContainer)
        setCancelable(true)
        // initRecycleView must run first: it assigns mSendGiftCountTv and sets the count to "1",
        // which the send handler later parses.
        initRecycleView(memberBeanList)
        initSpecialNumView()
        initGridView()

        mMemberListCl = findViewById(R.id.cl_member_list)
        mMyCoinTv = findViewById(R.id.tv_my_coin)
        // The balance passed in equals the stored one, so this only fills the text view and saves
        // nothing.
        refreshMyCoin(mUserInfo.balance)

        val chargeTv: TextView = findViewById(R.id.tv_charge_coin)
        chargeTv.paint.flags = Paint.UNDERLINE_TEXT_FLAG//添加下划线
        chargeTv.paint.isAntiAlias = true//抗锯齿
        chargeTv.setOnClickListener {
            WalletActivity.startActivity(context!!)
        }

        //发送点击
        findViewById<TextView>(R.id.tv_send_gift).setOnClickListener {
            val receiverList: ArrayList<RoomMemberBean> = ArrayList()
            for (item: RoomMemberBean in mMemberBeanData) {
                if (item.isChecked) {
                    receiverList.add(item)
                }
            }
            // Checks run in order: a gift must be chosen, then at least one checked member is
            // needed unless a specific user is set.
            if (mDefaultGift == null) {
                ToastHelper.showToast(R.string.room_send_empty_gift_tip)
            } else if (receiverList.isEmpty() && mSpecifyUser == null) {
                ToastHelper.showToast(R.string.room_send_empty_member_tip)
            } else {
                if (mDefaultGift != null) {
                    var selectedCount = 0
                    if (mSpecifyUser != null) {
                        selectedCount = 1
                    } else {
                        for (item: RoomMemberBean in mMemberBeanData) {
                            if (item.isChecked) {
                                selectedCount += 1
                            }
                        }
                    }
                    // Cost is giftCoin × receivers × quantity. For example, 10 coins × 3 checked ×
                    // 5 = 150; with a balance of 100 the toast shows, the wallet opens, and the
                    // panel stays open.
                    if (mUserInfo.balance < mDefaultGift!!.giftCoin * selectedCount * mSendGiftCountTv.text.toString().toInt()) {
                        ToastHelper.showToast(R.string.room_send_balance_insufficient_tip)
                        WalletActivity.startActivity(context!!)
                    } else {
                        // A specific user replaces whatever members were checked.
                        if (mSpecifyUser != null) {
                            receiverList.clear()
                            receiverList.add(mSpecifyUser!!)
                        }
                        onSendGiftListener.onSendGift(mDefaultGift!!.giftId,
                                mSendGiftCountTv.text.toString().toInt(),
                                receiverList)
                        // dismiss also clears mSpecifyUser, so the next ordinary show uses member
                        // selection again.
                        dismiss()
                    }
                }
            }
        }
    }

    private fun initRecycleView(memberBeanList: List<RoomMemberBean>) {
        for (item: RoomMemberBean in memberBeanList) {
            // Entries with memberId 0 are never offered as receivers; notifySeatViewChanged
            // applies the same filter.
            if (item.memberId != 0L) {
                mMemberBeanData.add(item)
            }
        }
        mSendGiftCountTv = findViewById(R.id.tv_send_gift_count)
        val selectAllCv: CheckBox = findViewById(R.id.cb_select_all)
        mMemberRv = findViewById(R.id.recycleView)
        mMemberAdapter = GiftMemberAdapter(mMemberBeanData)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mMemberRv.layoutManager = layoutManager
        mMemberRv.adapter = mMemberAdapter
        mMemberAdapter.notifyDataSetChanged()
        // Toggles the tapped member, then recounts every member. The select-all box ends checked
        // only when all members are checked: with 4 members and 3 checked it is unchecked.
        mMemberAdapter.setOnItemClickListener { adapter, view, position ->
            mMemberBeanData[position].isChecked = !mMemberBeanData[position].isChecked
            var selectedCount = 0
            for (item: RoomMemberBean in mMemberBeanData) {
                if (item.isChecked) {
                    selectedCount += 1
                }
            }
            mMemberAdapter.notifyDataSetChanged()
            mSelectedMemberCount = selectedCount
            selectAllCv.isChecked = selectedCount == mMemberBeanData.size
        }
        // The CheckBox has already toggled itself when the click listener runs, so its new state
        // is copied to every member.
        selectAllCv.setOnClickListener {
            for (item: RoomMemberBean in mMemberBeanData) {
                item.isChecked = selectAllCv.isChecked
            }
            mSelectedMemberCount = if (selectAllCv.isChecked) mMemberBeanData.size else 0
            mMemberAdapter.notifyDataSetChanged()
        }
        // The select-all box starts checked and the quantity starts at 1.
        selectAllCv.isChecked = true
        mSelectedMemberCount = mMemberBeanData.size
        mSendGiftCountTv.text = "1"
    }

    private fun initSpecialNumView() {
        mSpecialNumRv = findViewById(R.id.rv_gift_special_num)
        val specialNumAdapter: GiftSpecialNumAdapter = GiftSpecialNumAdapter(GiftSpecialNumAdapter.getSpecialNumList())
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mSpecialNumRv.layoutManager = layoutManager
        mSpecialNumRv.adapter = specialNumAdapter
        specialNumAdapter.notifyDataSetChanged()
        specialNumAdapter.setOnItemClickListener { adapter, view, position ->
            if (specialNumAdapter.getItemBean(position).count == 0) {
                FloatingEditor.openNumEditor(context, "输入礼物数量最多为9999", object : EditorCallback {
                    override fun onSubmit(str: String) {
                        var num = str.toInt()
                        if (num < 1) {
                            ToastHelper.showToast("礼物数量不能小于1。")
                            num = 1
                        }
                        mSendGiftCountTv.text = num.toString()
                    }
                })
            } else {
                mSendGiftCountTv.text = specialNumAdapter.getItemBean(position).count.toString()
            }
            // The list is hidden right after any pick, even while the editor is still open.
            mSpecialNumRv.visibility = View.GONE
        }
        // Tapping the quantity text toggles the preset list between shown and hidden.
        findViewById<TextView>(R.id.tv_send_gift_count).setOnClickListener {
            mSpecialNumRv.visibility = if (mSpecialNumRv.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    private fun initGridView() {
        // Gifts are read from SPHelper under the GiftBean class's simple name and parsed with
        // GsonUtil. A null or empty result leaves mGiftList empty, so pageCount is 0 and no pages
        // are built.
        val bean: List<GiftBean>? = GsonUtil.parseJsonToList(SPHelper.getString(GiftBean::class.java.simpleName, ""), GiftBean::class.java)
        if (bean != null) {
            if (!bean.isEmpty()) {
                mGiftList.addAll(bean)
            }
        }

        // 初始化页数，礼物数量/每页显示个数
        mViewPager = findViewById(R.id.view_pager)
        val inflater = LayoutInflater.from(context)
        // 总的页数 = 总数 / 每页数量 , 向上取整
        pageCount = ceil(mGiftList.size * 1.0 / pageSize).toInt()
        // pagerList用于ViewPager数据源（几页），每一页是一个view，大小同ViewPager
        mPagerList = ArrayList()
        // GridView列表
        mGridViewList = ArrayList()
        // Adapter列表
        mLiveGiftAdapterList = ArrayList()
        // 页数索引
        for (i in 0 until pageCount) {
            val grid: GridView = inflater.inflate(R.layout.item_chat_room_gift_gridview, mViewPager, false) as GridView
            mGridViewList.add(grid)
            // Each page adapter receives the whole gift list together with its page index and the
            // page size.
            val adapter = GiftWindowAdapter(context, mGiftList, i, pageSize)
            mLiveGiftAdapterList.add(adapter)
            grid.adapter = adapter
            mPagerList.add(grid)
            // The grid position is relative to its page, so curIndex × pageSize is added: position
            // 3 on page index 1 gives 11. That index is passed to getItem and to the current
            // page's setSelectGift.
            grid.setOnItemClickListener({ parent, view, position, id ->
                // 点击后的礼物位置 = 偏移量 + 位置
                val selected = position + curIndex * pageSize
                mDefaultGift = adapter.getItem(selected)
                mLiveGiftAdapterList[curIndex].setSelectGift(selected)
            })
        }
        // 为ViewPager设置适配器
        mGiftViewPagerAdapter = GiftViewPagerAdapter(mPagerList)
        mViewPager.adapter = mGiftViewPagerAdapter
        // The limit equals the page count, so no grid page is destroyed while swiping.
        mViewPager.offscreenPageLimit = pageCount
        // 有多页就显示dot点和初始化dot点
        mDotLL = findViewById(R.id.ll_dot)
        // 默认多于一页
        var havingMultiPage = true
        // Dots are built only for two or more pages; a single page or no gifts hides the dot row.
        if (pageCount > 1) {
            initDots(inflater)
        } else {
            havingMultiPage = false
        }
        // 有多页就显示点，否则就是一页就隐藏点
        mDotLL.visibility = if (havingMultiPage) View.VISIBLE else View.GONE
    }

    private fun initDots(inflater: LayoutInflater) {
        //初始化点
        for (i in 0 until pageCount) {
            //从布局里面拿出dot点,getChildAt(i)得到的是内部控件
            val dot = inflater.inflate(R.layout.chat_room_gift_window_dot, null)
            mDotLL.addView(dot)
        }
        //第一个点默认被选中
        mDotLL.getChildAt(0).findViewById<View>(R.id.v_dot).setBackgroundResource(R.drawable.sp_chat_room_gift_dot_selected)
        //配置ViewPager滑动到哪一页，点也换到哪一页
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            //滑动到哪就是几
            override fun onPageSelected(position: Int) {
                // The position is stored before posting, so runnableUi refreshes the newly shown
                // page.
                mViewPagePosition = position
                mHandler.post(runnableUi)
                // The old dot is reset using curIndex before curIndex is overwritten; reversing
                // the order would lose the previous page.
                mDotLL.getChildAt(curIndex)
                        .findViewById<View>(R.id.v_dot)
                        .setBackgroundResource(R.drawable.sp_chat_room_gift_dot_normal)
                mDotLL.getChildAt(position)
                        .findViewById<View>(R.id.v_dot)
                        .setBackgroundResource(R.drawable.sp_chat_room_gift_dot_selected)
                curIndex = position
            }

            override fun onPageScrollStateChanged(arg0: Int) {
            }

            override fun onPageScrolled(arg0: Int,
                                        arg1: Float, arg2: Int) {
            }
        })
    }

    /**
     * 单独对某人赠送礼物
     * @param memberBean
     */
    fun sendGiftToCertainMember(memberBean: RoomMemberBean) {
        // mSpecifyUser is set before show so that show hides the member list.
        mSpecifyUser = memberBean
        show()
    }

    /**
     * Only the list and its adapter are refreshed; the select-all box and mSelectedMemberCount
     * keep their current values.
     */
    fun notifySeatViewChanged(memberBeanList: List<RoomMemberBean>) {
        mMemberBeanData.clear()
        for (item: RoomMemberBean in memberBeanList) {
            if (item.memberId != 0L) {
                mMemberBeanData.add(item)
            }
        }
        mMemberAdapter.notifyDataSetChanged()
    }

    /**
     * Linear search that returns the first gift with a matching id, or null when none matches or
     * no gifts were loaded.
     */
    fun getGiftBeanById(giftId: Int): GiftBean? {
        for (item: GiftBean in mGiftList) {
            if (item.giftId == giftId) {
                return item
            }
        }
        return null
    }

    /**
     * The user info is saved only when the balance differs; the text view is updated every time.
     */
    fun refreshMyCoin(balance: Long) {
        if (mUserInfo.balance != balance) {
            mUserInfo.balance = balance
            mUserInfo.save()
        }
        mMyCoinTv.text = balance.toString()
    }

    override fun show() {
        mViewPager.requestFocus()
        //发送对象里面不包含自己
        for (item: RoomMemberBean in mMemberBeanData) {
            // Iteration stops right after the remove, so the list is not traversed after being
            // modified; at most one matching entry is removed per show.
            if (item.memberId == mUserInfo.id) {
                mMemberBeanData.remove(item)
                mMemberAdapter.notifyDataSetChanged()
                break
            }
        }
        // The member list is visible only when no specific user is set and at least one member
        // remains after the current user is removed.
        mMemberListCl.visibility = if (mSpecifyUser == null && !mMemberBeanData.isEmpty())
            View.VISIBLE else
            View.GONE
        super.show()
    }

    override fun dismiss() {
        super.dismiss()
        mSpecifyUser = null
        // The preset quantity list is closed so it does not stay open the next time the panel is
        // shown.
        mSpecialNumRv.visibility = View.GONE
    }

    /**
     * Called once per successful send, with the gift id, the parsed quantity and the final
     * receiver list.
     */
    interface OnSendGiftListener {
        fun onSendGift(giftId: Int, giftNum: Int, receivers: List<RoomMemberBean>)
    }

}
