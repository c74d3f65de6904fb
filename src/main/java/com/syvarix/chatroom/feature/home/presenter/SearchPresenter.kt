/*
 * Runs a search through SearchModel and turns the result into one flat list of MultiItemEntity for
 * the view. The list holds a titled member section followed by a titled room section. A section
 * appears only when its list is non-empty.
 */
package com.syvarix.chatroom.feature.home.presenter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ListUtils
import com.syvarix.chatroom.feature.home.SearchContract
import com.syvarix.chatroom.feature.home.model.SearchModel
import com.syvarix.chatroom.feature.home.model.bean.SearchResultBean
import com.syvarix.chatroom.feature.home.model.bean.SearchTitleBean

/**
 * 搜索Presenter
 */
class SearchPresenter(mView: SearchContract.IView) : SearchContract.Presenter(mView) {

    override fun getSearch(searchType: Int, content: String) {
        SearchModel.getSearch(content, searchType, object : Callback<SearchResultBean> {
            override fun onResponse(response: SearchResultBean?) {
                response?.let {
                    // Example: 2 members and no rooms give [title "用户" (1), member, member]; an
                    // empty result gives an empty list, and the view is still called.
                    val data = ArrayList<MultiItemEntity>()
                    if (ListUtils.isNotEmpty(it.memberList)) {
                        // The numbers 1 and 2 tag the two title beans, so the member and room
                        // headers can be told apart.
                        data.add(SearchTitleBean("用户", 1))
                        data.addAll(it.memberList!!)
                    }
                    if (ListUtils.isNotEmpty(it.roomList)) {
                        data.add(SearchTitleBean("房间", 2))
                        data.addAll(it.roomList!!)
                    }
                    view.showSearchResult(data)
                }
            }

            override fun onFailure(response: ResponseFailure?) {
                // Every failure, a null one included, shows an empty result; a null success
                // response, by contrast, leaves the view untouched.
                view.showSearchResult(ArrayList())
            }
        })
    }


}
