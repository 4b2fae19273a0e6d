/*
 * Drives a search screen whose single RecyclerView switches between a three-column grid of
 * recommended users and a vertical list of keyword results. Recommendations arrive through the
 * view model's LiveData, while keyword results and follow outcomes arrive through listeners
 * registered in observeLiveData. Each of these callbacks reinstalls the matching layout manager
 * and adapter. The search box feeds keyword into searchByKeyword, and emptying the box brings back
 * the recommendations.
 */
package com.galmeto.module.search

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.SearchModel
import com.galmeto.module.search.adapter.SearchAdapter
import com.galmeto.module.search.adapter.SearchRecommendAdapter
import kotlinx.android.synthetic.main.search_activity.*

@Route(path = "/search/search")
class SearchActivity : BaseActivity<SearchViewModel>() {

    // Tags which adapter a follow request came from, so onFollowResult knows whether to find the
    // item by equality in searchAdapter or by position in searchRecommendAdapter.
    enum class Type {
        SearchRecommendType,
        SearchType
    }

    private lateinit var searchRecommendAdapter: SearchRecommendAdapter
    private lateinit var searchAdapter: SearchAdapter
    // The grid of three columns is for recommendations and layoutManager2 is the linear layout for
    // results; both are kept so the RecyclerView can be switched back and forth without rebuilding
    // them.
    private lateinit var layoutManager1: GridLayoutManager
    private lateinit var layoutManager2: LinearLayoutManager
    private var keyword = ""

    override fun isToolBarEnable() = false
    override fun requestLayoutId() = R.layout.search_activity

    override fun initView(contentView: View?) {
        super.initView(contentView)
        searchRecommendAdapter = SearchRecommendAdapter()
        searchAdapter = SearchAdapter()
        layoutManager1 = GridLayoutManager(this, 3)
        layoutManager2 = LinearLayoutManager(this)

        searchRecommendAdapter.setEnableLoadMore(false)
        search_recycler_view.layoutManager = layoutManager1
        search_recycler_view.adapter = searchRecommendAdapter
        // The follow button sends the click position along with the item, and onFollowResult later
        // uses that position directly as the row index.
        searchRecommendAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = searchRecommendAdapter.data[position]
            item?.let {
                if (view.id == R.id.tv_follow) {
                    viewModel.follow(it, position, Type.SearchRecommendType)
                }
                if (view.id == R.id.iv_avatar) {
                    PRouter.navigation(
                        this, ARouter.getInstance()
                            .build("/userCenter/userHome")
                            .withInt("uid", it.uid.toInt())
                    )
                }

            }
        }

        // Result rows cast adapter data to SearchModel; follows here are tagged SearchType, so the
        // result is matched by indexOf rather than by position.
        searchAdapter.setOnItemChildClickListener { adapter, view, position ->
            var item = searchAdapter.data[position] as SearchModel
            item?.let {
                if (view.id == R.id.tvFollow) {
                    viewModel.follow(it, position, Type.SearchType)
                }
                if (view.id == R.id.searchCover) {
                    PRouter.navigation(
                        this, ARouter.getInstance()
                            .build("/userCenter/userHome")
                            .withInt("uid", it.uid.toInt())
                    )
                }
            }
        }
        searchAdapter.setOnItemClickListener { adapter, view, position ->
            PRouter.navigation(
                this, ARouter.getInstance()
                    .build("/userCenter/userHome")
                    .withInt("uid", (searchAdapter.data[position] as SearchModel).uid.toInt())
            )
        }

        et_search_edit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action starts a search; an empty box shows the tip toast,
                // and searchByKeyword is still called with the empty keyword.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = et_search_edit.text.toString()
                    if (keyword.isEmpty()) {
                        ToastUtil.showText(this@SearchActivity, R.string.search_toast_tips)
                    }
                    viewModel?.searchByKeyword(keyword)
                }
                return false
            }

        })

        //实现搜索框内容改变的监听
        et_search_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Non-empty text only records the keyword and shows the clear button; no search
                // runs until a search action.
                if (s!!.isNotEmpty()) {
                    keyword = s.toString()
                    ivClear?.visibility = View.VISIBLE
                } else {
                    // An emptied box, whether typed away or cleared through ivClear, returns to
                    // recommendations: the view model re-emits its cached list and the LiveData
                    // observer swaps the grid adapter back in. The empty view is hidden here
                    // because that observer never touches it.
                    viewModel.searchRecommendedAnchor()
                    search_tip?.visibility = View.VISIBLE
                    ivClear?.visibility = View.GONE
                    emptyView.visibility = View.GONE
                    search_recycler_view.visibility = View.VISIBLE
                }
            }
        })

        tv_search_cancel.setOnClickListener {
            finish()
        }

        ivClear.setOnClickListener {
            et_search_edit.setText("")
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        //初始加载推荐主播
        viewModel.searchRecommendedAnchor()
    }

    @SuppressLint("MissingSuperCall")
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //手机键盘的搜索按钮点击事件
        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
            // The hardware search or enter key mirrors the IME action; returning true consumes the
            // key so it is not passed on.
            keyword = et_search_edit.text.toString()
            if (keyword.isEmpty()) {
                ToastUtil.showText(this, R.string.search_toast_tips)
            }
            viewModel?.searchByKeyword(keyword)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun observeLiveData() {
        //搜索结果监听
        viewModel.setSearchResultListener(object : SearchViewModel.SearchResultListener {
            override fun onSearchResult(list: List<SearchModel>) {
                // Every result, including an empty one, switches to the linear layout and result
                // adapter before updateResultVisibility picks between the list and the empty view.
                search_recycler_view.layoutManager = layoutManager2
                search_recycler_view.adapter = searchAdapter
                searchAdapter.setNewData(list)
                search_tip?.visibility = View.GONE
                updateResultVisibility(list)
            }
        })

        //搜索推荐列表监听
        viewModel.searchRecommendedData.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                search_recycler_view.layoutManager = layoutManager1
                search_recycler_view.adapter = searchRecommendAdapter
                searchRecommendAdapter.setNewData(it)
                search_tip?.visibility = View.VISIBLE
            }
        })

        viewModel.setFollowResultListener(object : SearchViewModel.FollowResultListener {
            override fun onFollowResult(
                searchModel: SearchModel,
                position: Int,
                type: Type
            ) {
                // Because the item is found by indexOf, an index of -1 means it is no longer in
                // the adapter's data, and nothing is changed.
                if (type == Type.SearchType) {
                    val index = searchAdapter.data.indexOf(searchModel)
                    if (index >= 0) {
                        val item = searchAdapter.data[index] as SearchModel
                        item.isFollow = true
                        searchAdapter.notifyItemChanged(index)
                    }
                } else if (type == Type.SearchRecommendType) {
                    // Recommendations use the position captured at click time, and only that row
                    // is rebound.
                    val item = searchRecommendAdapter.data[position]
                    item.isFollow = true
                    searchRecommendAdapter.notifyItemChanged(position)
                }
            }
        })
    }

    //若没有搜索结果，则显示空态视图
    private fun updateResultVisibility(list: List<SearchModel>) {
        if (list.isNullOrEmpty()) {
            search_recycler_view.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            search_recycler_view.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }
}
