/*
 * Runs a search screen: each non-empty edit of the search box is stored in a persisted history and
 * handed to SearchPresenter, which answers through showSearchResult. Clearing the box brings the
 * history list back instead of results. The history is a JSON string list in SPHelper under
 * KEY_SEARCH_LIST, loaded in onViewInflated and rewritten whenever it changes. onViewInflated must
 * run before initData, because initData uses mSearchEt and mRecyclerView. A fragment with type -1
 * lets title rows open a new SearchFragment for that row's type, carrying the current text.
 */
package com.syvarix.chatroom.feature.home.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.net.utils.parse.GsonUtil
import com.britetix.androidlib.util.LogUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.SPHelper
import com.britetix.androidlib.util.SoftKeyBoardUtil
import com.britetix.androidlib.util.StringUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.SearchContract
import com.syvarix.chatroom.feature.home.adapter.SearchAdapter
import com.syvarix.chatroom.feature.home.adapter.SearchHistoryAdapter
import com.syvarix.chatroom.feature.home.model.bean.SearchTitleBean
import com.syvarix.chatroom.feature.home.presenter.SearchPresenter
import com.syvarix.chatroom.widget.DividerItemDecoration

class SearchFragment : BaseFragment(), SearchContract.IView, TextWatcher, View.OnClickListener {

    /**
     * Result rows; the same list object is given to SearchAdapter, so it is only changed in place
     * and then followed by notifyDataSetChanged.
     */
    private val mData = ArrayList<MultiItemEntity>()

    private lateinit var mAdapter: SearchAdapter
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSearchEmptyView: View
    private lateinit var mSearchListLayout: View
    private lateinit var mClearAllHistoryTv: TextView

    private lateinit var mSearchEt: EditText
    private lateinit var mSearchAdapter: SearchHistoryAdapter
    /**
     * History entries, oldest first; SearchHistoryAdapter holds this same list, so every change
     * here must be followed by notifying mSearchAdapter.
     */
    private var mSearchListData = arrayListOf<String>()
    private lateinit var mSearchRecyclerView: RecyclerView

    /**
     * Stays -1 only when the fragment has no arguments bundle; a bundle without "INT" gives 0
     * instead.
     */
    private var mSearchType: Int = -1

    private lateinit var mPresenter: SearchContract.Presenter

    companion object {
        /**
         * Preference key for the history JSON; the same text is also written as a literal where
         * the history is read and written.
         */
        const val KEY_SEARCH_LIST = "KEY_SEARCH_LIST"
        const val MAX_SEARCH_LIST = 10

        fun newInstance(searchType: Int): SearchFragment {
            return newInstance(searchType, "")
        }

        /**
         * @param searchType search type; 1 searches users, 2 searches rooms
         */
        fun newInstance(searchType: Int, searchContent: String): SearchFragment {
            // Type and initial text travel under the keys "INT" and "STRING", which initData reads
            // back.
            return SearchFragment().apply {
                arguments = Bundle().apply {
                    putInt("INT", searchType)
                    putString("STRING", searchContent)
                }
            }
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?,
                                savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.search_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mPresenter = SearchPresenter(this)

        mSearchEt = findViewById(R.id.et_search)
        mSearchEt.addTextChangedListener(this)
        mSearchEmptyView = findViewById(R.id.layout_search_empty)
        mSearchListLayout = findViewById(R.id.layout_search_history)
        mClearAllHistoryTv = findViewById(R.id.tv_clear_history)

        mRecyclerView = findViewById(R.id.recycleView)
        mRecyclerView.addItemDecoration(DividerItemDecoration(this.context,
            1, R.drawable.divider_recycle_view_item_small))
        mRecyclerView.layoutManager = LinearLayoutManager(this.context)
        // Tapping a history entry puts it in the box, which fires afterTextChanged and runs that
        // search again.
        mSearchAdapter = SearchHistoryAdapter(mSearchListData, object : OnHistoryItemClickListener {
            override fun onClick(content: String) {
                mSearchEt.setText(content)
                mSearchEt.setSelection(content.length)
                SoftKeyBoardUtil.hideInputMethod(mSearchEt)
            }

            override fun onClear(isEmpty: Boolean) {
                // An adapter report that the history is now empty reuses the clear-all handler, so
                // the stored list and the visible section are cleared the same way.
                if (isEmpty) mClearAllHistoryTv.performClick()
            }
        })
        mSearchRecyclerView = findViewById(R.id.rv_search_history)
        mSearchRecyclerView.addItemDecoration(DividerItemDecoration(this.context,
            1, R.drawable.divider_recycle_view_item_small))
        mSearchRecyclerView.layoutManager = LinearLayoutManager(this.context)
        mSearchRecyclerView.adapter = mSearchAdapter

        val str = SPHelper.getString("KEY_SEARCH_LIST", null)
        // The history section is only made visible when a stored list exists.
        if (StringUtils.isNotEmpty(str)) {
            mSearchListLayout.visibility = View.VISIBLE
            mSearchListData.addAll(GsonUtil.parseJsonToList(str, String::class.java))
        }


        mClearAllHistoryTv.setOnClickListener {
            mSearchListData.clear()
            // Storing null removes the saved history, so the next inflate finds nothing to load.
            SPHelper.putString("KEY_SEARCH_LIST", null)
            mSearchAdapter.notifyDataSetChanged()
            mSearchListLayout.visibility = View.GONE
            SoftKeyBoardUtil.showInputMethodForQuery(mSearchEt)
        }
        mSearchListLayout.setOnClickListener {
            LogUtils.log("mSearchListLayout")
        }
        mSearchRecyclerView.setOnClickListener {
            LogUtils.log("mSearchRecyclerView")
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun initData() {
        var searchContent = ""
        arguments?.apply {
            mSearchType = getInt("INT")
            searchContent = getString("STRING", "")
        }

        // A hint is set only for types 1 and 2; other types keep the layout's own hint.
        when (mSearchType) {
            1 -> {
                mSearchEt.hint = ResourceUtils.getString(R.string.search_user_hint)
            }

            2 -> {
                mSearchEt.hint = ResourceUtils.getString(R.string.search_room_hint)
            }
        }

        mAdapter = SearchAdapter(mSearchType, mData)
        mRecyclerView.adapter = mAdapter

        mAdapter.setOnItemClickListener { _, _, position ->
            if (mData[position] is SearchTitleBean) {
                // Only the mixed search (type -1) drills into a per-type search; in a typed
                // search, title rows do nothing.
                if (mSearchType == -1) {
                    val bean = mData[position] as SearchTitleBean
                    SupportFragmentManager.Builder(this)
                        .setAnimation(true)
                        .setFragment(SearchFragment.newInstance(bean.type, mSearchEt.text.toString()))
                        .setContainerViewId(R.id.container)
                        .build()
                        .startFragment(true)
                }
            }
        }

        // After 200 ms, either the keyboard opens for an empty start, or the given text is set,
        // which runs afterTextChanged and starts the search at once.
        mSearchEt.postDelayed({
            if (StringUtils.isEmpty(searchContent)) SoftKeyBoardUtil.showInputMethodForQuery(mSearchEt)
            else mSearchEt.setText(searchContent)
        }, 200)
    }

    /**
     * Runs after every edit, so each distinct non-empty text, including partial input while
     * typing, is recorded and searched.
     */
    override fun afterTextChanged(s: Editable?) {
        if (StringUtils.isNotEmpty(s.toString())) {
            if (!mSearchListData.contains(s.toString())) {
                // Below MAX_SEARCH_LIST entries a new query is appended; from then on it is
                // appended and the oldest entries are dropped, so the size stays at MAX_SEARCH_LIST.
                if (mSearchListData.size >= MAX_SEARCH_LIST) {
                    mSearchListData.add(s.toString())
                    // With 10 entries, adding makes 11, and subList(0, 1) drops index 0, the
                    // oldest one.
                    mSearchListData.subList(0, mSearchListData.size - MAX_SEARCH_LIST).clear()
                } else {
                    mSearchListData.add(s.toString())
                }
                SPHelper.putString("KEY_SEARCH_LIST", GsonUtil.parse(mSearchListData))
            }


            mPresenter.getSearch(mSearchType, s.toString())
            mSearchListLayout.visibility = View.GONE
        } else {
            // With an empty box and no history, the old results and empty view are left as they
            // are.
            if (mSearchListData.size > 0) {
                mData.clear()
                mSearchListLayout.visibility = View.VISIBLE
                mAdapter.notifyDataSetChanged()
                mSearchAdapter.notifyDataSetChanged()
                mSearchEmptyView.visibility = View.GONE
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Hides the soft keyboard for mSearchEt.
     */
    override fun onClick(v: View?) {
        SoftKeyBoardUtil.hideInputMethod(mSearchEt)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun showSearchResult(list: ArrayList<MultiItemEntity>) {
        mData.clear()
        mData.addAll(list)
        mAdapter.notifyDataSetChanged()
        // The empty view appears only when the presenter returns no rows.
        mSearchEmptyView.visibility = if (mData.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Callbacks from SearchHistoryAdapter: onClick passes the tapped entry, and onClear passes
     * whether the history is now empty.
     */
    interface OnHistoryItemClickListener {
        fun onClick(content: String)
        fun onClear(isEmpty: Boolean)
    }
}
