/*
 * Declares three MVP presenter/view pairs for a room's flow records: a paged list, a per-date
 * details view and a per-date history view. Each abstract presenter is constructed with its view
 * and exposes requests. Results come back through that view's success and failure callbacks.
 */
package com.syvarix.chatroom.feature.room

import com.britetix.androidlib.mvp.BasePresenter
import com.britetix.androidlib.mvp.IBaseView
import com.syvarix.chatroom.feature.room.model.bean.FlowDetailsBean
import com.syvarix.chatroom.feature.room.model.bean.FlowHistroyBean
import com.syvarix.chatroom.feature.roomlist.model.bean.RoomFlowRootBean
import java.util.ArrayList

class ChatRoomFlowContract {

    /**
     * 流水
     */
    abstract class IPresenter(mView:IView):BasePresenter<IView>(mView){
        /**
         * The requested page reappears in onRequestDataSuccess, letting the view tell which page a
         * response belongs to.
         */
        abstract fun transferFlowData(page:Int,roomNo:String)
    }
    interface IView:IBaseView<Any>{
        fun onRequestDataSuccess(page:Int,response:RoomFlowRootBean)
        fun onResuestDateFailed(msg: String, code: Int)
    }
    /**
     * 流水Details
     */
    abstract class IDetailsPresenter(mView:IDetailsView):BasePresenter<IDetailsView>(mView){
        /**
         * Paging here is explicit, with both a page size (showCount) and a page index
         * (currentPage) for the given date.
         */
        abstract fun detailsFlowData(roomNo:String,date:String,showCount:Int,currentPage:Int)
    }
    interface IDetailsView:IBaseView<Any>{
        fun onRequestDataDetailsSuccess(response:FlowDetailsBean)
        fun onRequestDataFailed(msg: String, code: Int)
    }
    /**
     * 流水History
     */
    abstract class IHistoryPresenter(mView:IHistroyView):BasePresenter<IHistroyView>(mView){
        abstract fun historyData(roomNo:String,date:String)
        /**
         * This takes an extra logType and reports through its own success and failure callbacks,
         * separate from those of historyData.
         */
        abstract fun getWheatHistoryData(roomNo:String,date:String, logType:String)
    }
    interface IHistroyView:IBaseView<Any>{
        fun onRequestHistoryDataSuccess(response:ArrayList<FlowHistroyBean>)
        fun onRequestHistoryDataFailed(msg: String, code: Int)
        fun onRequestWheatHistorySuccess(response:ArrayList<FlowHistroyBean>)
        fun onRequetWheatHistoryFailure(msg:String,code: Int)
    }
}
