/*
 * Shows a top popup listing sort options in a vertical RecyclerView. It registers on the event bus
 * while shown and unregisters on dismiss. While registered, it re-posts each item-selected filter
 * event as a title event that carries the same data.
 */
package com.syvarix.chatroom.feature.home.pop

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.EventBusManager
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.adapter.FiltrateSortRvAdapter
import com.syvarix.chatroom.feature.home.event.FiltrateEvent
import com.syvarix.chatroom.feature.home.model.bean.FiltrateSortBean
import com.syvarix.chatroom.popup.BaseTopPopup
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The init block reads mRecyclerViewSort, so initData must have assigned it before init runs;
 * reading an unassigned lateinit throws UninitializedPropertyAccessException.
 */
class SortUserPopup(context: Context, mBeanList: ArrayList<FiltrateSortBean>) : BaseTopPopup(context){
   private  lateinit var  mRecyclerViewSort : RecyclerView
   private  var  mFiltrateAdapter  : FiltrateSortRvAdapter

    init {
        mFiltrateAdapter = FiltrateSortRvAdapter(context,mBeanList)
        mRecyclerViewSort.adapter = mFiltrateAdapter
    }
    override fun initData(rootView: View?) {
        // A null rootView or a missing view id fails here on the non-null assertion.
        mRecyclerViewSort = rootView?.findViewById<RecyclerView>(R.id.rv_filtrate_sort)!!
        mRecyclerViewSort.layoutManager = LinearLayoutManager(context)

    }

    override fun showPopupWindow(anchorView: View?) {
        super.showPopupWindow(anchorView)
        // Registering on show and unregistering in onDismiss limits event handling to the time the
        // popup is visible.
        EventBusManager.register(this)
    }

    override fun onDismiss() {
        super.onDismiss()
        EventBusManager.unRegister(this)
    }
    override fun setContentView(): Int {
        return R.layout.popup_only_srot
    }



    /** Forwards a selected sort item as a title event. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: Event?) {
        // Other event names and null events are ignored.
        if(e!=null && e.name == FiltrateEvent.FILTRATE_EVENT_ITEM){
            EventBusManager.postEvent(FiltrateEvent.FILTRATE_EVENT_TITLE,e.data)
        }


    }
}
