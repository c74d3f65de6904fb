/*
 * Shows a vertical list of room members for picking a new administrator. newInstance builds the
 * fragment with no arguments. onViewInflated wires a RoomMemberAdapter over the shared mData list.
 * initData then fills mData with fifty entries and refreshes the adapter, so it depends on
 * onViewInflated having set mAdapter first.
 */
package com.syvarix.chatroom.feature.room.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.britetix.androidlib.fragment.BaseFragment
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.room.adapter.RoomMemberAdapter
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean

/**
 * 添加管理员
 */
class AddAdministratorFragment : BaseFragment() {

    companion object {
        fun newInstance(): AddAdministratorFragment {
            val fragment = AddAdministratorFragment()
            return fragment
        }
    }

    private lateinit var mAdapter: RoomMemberAdapter
    /**
     * Handed to the adapter by reference, so rows appear once this list is filled and the adapter
     * is notified.
     */
    private val mData = ArrayList<RoomMemberBean>()
    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
        Bundle?): View {
        val view =
            inflater.inflate(R.layout.room_add_administrator_fragment, container, false)
        return view
    }

    override fun onViewInflated(rootView: View) {

        val recycleView = findViewById<RecyclerView>(R.id.recycleView)
        mAdapter = RoomMemberAdapter(4, mData)

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = layoutManager
        recycleView.adapter = mAdapter

        // Item clicks are accepted but not handled yet
        mAdapter.setOnItemClickListener { adapter, view, position ->
        }
    }

    override fun initData() {

        // Each of the fifty entries carries the same fixed nickname and the head image returned by
        // UserInfo.getUserInfo().
        for (i in 1..50) {
            val model = RoomMemberBean()
            model.nickName= "测试名字"
            model.headImg= UserInfo.getUserInfo().headImg
            mData.add(model)
        }
        mAdapter.notifyDataSetChanged()

    }
}
