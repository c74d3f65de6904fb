/*
 * Lets the user pick skill categories to filter by, from an entertainment grid and a games grid
 * that a presenter fills. initData binds the views, asks the presenter for the skill list and
 * wires the listeners. The presenter answers through showSkillList, which fills both lists, builds
 * their adapters and installs the title bar's select-all toggle. Tapping one grid item posts that
 * single SkillBean on the event bus and closes the screen. The confirm button, enabled only while
 * the select-all state is on, posts both lists together.
 */
package com.syvarix.chatroom.feature.home.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button

import com.britetix.androidlib.activity.BaseActivity
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.FiltrateContract
import com.syvarix.chatroom.feature.home.adapter.FiltrateCategoryAdapter
import com.syvarix.chatroom.feature.home.model.bean.FiltrateCategoryBean
import com.syvarix.chatroom.feature.home.presenter.FiltrateCategoryPresenter
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean
import com.syvarix.chatroom.widget.ScrollGridView

class FiltrateCategoryActivity: BaseActivity(), FiltrateContract.IFiltrateCategoryView, AdapterView.OnItemClickListener, View.OnClickListener {
    private lateinit var mPresenter: FiltrateContract.IPresenter
    private lateinit var mReaRectionGv: ScrollGridView
    private lateinit var mGameGv: ScrollGridView
    private lateinit var mTitBar: TitleBarView
    private lateinit var mBtConfirm: Button
    /**
     * Select-all state shared by the title bar toggle and the confirm button; it changes only
     * through that toggle, so the button is enabled only after a select-all.
     */
    private var isCheck: Boolean = false
    private val mGameData: ArrayList<SkillBean> = ArrayList()
    private val mReaRectionData: ArrayList<SkillBean> = ArrayList()
    private lateinit var mFiltrateCategoryAdapter: FiltrateCategoryAdapter
    private lateinit var mFiltrateCateRectionAdapter: FiltrateCategoryAdapter
    /**
     * Filled on confirm with the entertainment list first and the games list second, so receivers
     * can tell the two apart by index.
     */
    private val mDataPerent: ArrayList<ArrayList<SkillBean>> = ArrayList()

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.filtrate_categpory_activity)
    }

    @SuppressLint("ResourceAsColor")
    override fun initData() {
        mReaRectionGv = this.findViewById(R.id.gv_category_recreation)
        mGameGv = this.findViewById(R.id.gv_category_games)
        mTitBar = this.findViewById(R.id.title_bar)
        mPresenter = FiltrateCategoryPresenter(this)
        // The result arrives later through showSkillList, and the adapters stay unassigned until
        // then.
        mPresenter.getSkillList()
        mReaRectionGv.onItemClickListener = this
        mGameGv.onItemClickListener = this
        mBtConfirm = this.findViewById(R.id.bt_confirm)
        mBtConfirm.setOnClickListener(this)
        // isCheck is false here, so the confirm button starts disabled.
        mBtConfirm.isEnabled = isCheck
    }

    /**
     * Appends to the backing lists instead of replacing them, then gives each grid an adapter over
     * its own list: mGameData for mGameGv and mReaRectionData for mReaRectionGv.
     */
    override fun showSkillList(data: FiltrateCategoryBean) {
        mGameData.addAll(data.game)
        mReaRectionData.addAll(data.entertainment)
        mFiltrateCategoryAdapter = FiltrateCategoryAdapter(this, mGameData)
        mFiltrateCateRectionAdapter = FiltrateCategoryAdapter(this, mReaRectionData)
        mReaRectionGv.adapter = mFiltrateCateRectionAdapter
        mGameGv.adapter = mFiltrateCategoryAdapter

        // Installed here rather than in initData because the click handler calls
        // notifyDataSetChanged on both adapters, which exist only once this method has run.
        mTitBar.setOnRightClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Flips every item in both lists to the opposite state, sets the matching
                // right-side label, and moves the confirm button's enabled state with isCheck.
                if(isCheck){
                    mTitBar.setRightText("全选")
                    mGameData.forEach {
                        it.isChecked = false
                    }
                    mReaRectionData.forEach {
                        it.isChecked = false
                    }
                    isCheck = false
                    mBtConfirm.isEnabled = isCheck
                }else{
                    mTitBar.setRightText("取消全选")
                    mGameData.forEach {
                        it.isChecked = true
                    }
                    mReaRectionData.forEach {
                        it.isChecked = true
                    }
                    isCheck = true
                    mBtConfirm.isEnabled = isCheck
                }
                // The items' isChecked flags are changed in place, so both grids must be told to
                // redraw.
                mFiltrateCategoryAdapter.notifyDataSetChanged()
                mFiltrateCateRectionAdapter.notifyDataSetChanged()
            }

        })
    }

    override fun initIntent() {
    }

    override fun showLoading(text: String?) {
    }

    override fun hideLoading() {
    }

    /**
     * The parent's id tells which grid was tapped, and position indexes that grid's own backing
     * list. For example, the third cell of the games grid posts mGameData[2] under the games event
     * key.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.gv_category_recreation -> {
                EventBusManager.postEvent("FILTRATE_CATE_GROY_ENTERTAINMENT", mReaRectionData[position])
                finish()
            }
            R.id.gv_category_games -> {
                EventBusManager.postEvent("FILTRATE_CATE_GROY_GAMES", mGameData[position])
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bt_confirm -> {
                // Receives the live backing lists, including the isChecked flags set by the
                // select-all toggle.
                mDataPerent.add(mReaRectionData)
                mDataPerent.add(mGameData)
                EventBusManager.postEvent("FILTRATE_CATE_GORY_ALL", mDataPerent)
                finish()
            }
        }
    }
}
