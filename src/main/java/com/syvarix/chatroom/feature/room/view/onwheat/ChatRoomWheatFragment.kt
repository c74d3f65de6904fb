/*
 * Shows a room's wheat history in a list. newInstarnce stores the room number in the fragment
 * arguments, and onViewInflated creates the presenter and finds the RecyclerView. initData then
 * reads the room number back and asks the presenter for the history, so mPresenter must already be
 * set when it runs. The presenter answers through onRequestWheatHistorySuccess, which fills the
 * list.
 */
package com.syvarix.chatroom.feature.room.view.onwheat

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.britetix.androidlib.fragment.BaseFragment
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.room.ChatRoomFlowContract
import com.syvarix.chatroom.feature.room.adapter.WheatAdapter
import com.syvarix.chatroom.feature.room.model.bean.FlowHistroyBean
import com.syvarix.chatroom.feature.room.presenter.ChatRoomHistroyPresenter

class ChatRoomWheatFragment : BaseFragment(), ChatRoomFlowContract.IHistroyView {

    private lateinit var mPresenter: ChatRoomFlowContract.IHistoryPresenter
    private lateinit var mRoomNo: String
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: WheatAdapter

    companion object {

        private val WHEAT_HISTORY_ROOMNO = "WHEAT_HISTORY_ROOMNO"


        /**
         * The room number goes into the arguments Bundle rather than a field, so it is kept when
         * the fragment is recreated.
         */
        fun newInstarnce(roomNo: String): ChatRoomWheatFragment {
            val fragment = ChatRoomWheatFragment()
            val bundle = Bundle()
            bundle.putString(WHEAT_HISTORY_ROOMNO, roomNo)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.fragment_on_wheat, container, false)
    }

    override fun onViewInflated(rootView: View) {

        // Passing this fragment as the view routes the presenter's results back into the callbacks
        // below.
        mPresenter = ChatRoomHistroyPresenter(this)

        mRecyclerView = rootView.findViewById(R.id.rv_wheat)
    }

    override fun initData() {
        arguments?.let {
            // Needs arguments set by newInstarnce; without them mRoomNo is never assigned, and
            // reading it below throws.
            mRoomNo = it.getString(WHEAT_HISTORY_ROOMNO) as String
        }

        mPresenter.getWheatHistoryData(mRoomNo, "", 2.toString())
    }


    override fun onRequestWheatHistorySuccess(response: ArrayList<FlowHistroyBean>) {

        // The layout manager and adapter are rebuilt on every success, so a later response
        // replaces the whole list.
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = WheatAdapter(response)
        mRecyclerView.adapter = mAdapter

    }

    override fun onRequetWheatHistoryFailure(msg: String, code: Int) {
    }

    override fun onRequestHistoryDataFailed(msg: String, code: Int) {
    }

    override fun onRequestHistoryDataSuccess(response: ArrayList<FlowHistroyBean>) {
    }


}
