/*
 * Shows a ranking board whose header view holds the top three entries and the period radio
 * buttons, and whose RecyclerView lists every entry after the third. initData reads posi from the
 * arguments and builds the adapter, then initView attaches it, wires the header and list listeners
 * and issues the first load. Each load goes through RankingListViewModel.loadRankingList with the
 * current posi and type, and the result comes back through rankListLiveData, where observeLiveData
 * splits it between header and list. Scrolling reports a progress value from 0 to 1 through
 * scrollCallback.
 */
package com.talbevia.live.activity.ranklist

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.widght.RankHeadTopView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.PRouter
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import kotlinx.android.synthetic.main.fragment_rank_lsit.*

class RankListFragment : BaseFragment<RankingListViewModel>() {

    // The lowercase strings are ranking types sent with the request; only DAILY_TYPE to TOTAL_TYPE
    // are chosen by the header radio buttons here.
    companion object {
        const val CONSUME_TYPE = "consume"
        const val SPEND_TYPE = "spend" //消费榜
        const val FAMILY_TYPE = "family"
        const val DAILY_TYPE = "daily" // 日榜
        const val WEEK_TYPE = "week"// 周榜
        const val MONTH_TYPE = "month"// 月榜
        const val TOTAL_TYPE = "total"// 总榜
        var posiKey = "posi"
            private set

        /**
         * The posi value is stored under posiKey, which is the same key initData reads back.
         */
        fun newInstance(posi: String): RankListFragment {
            val bundle = Bundle()
            val fragment = RankListFragment()
            bundle.putString(posiKey, posi)
            fragment.arguments = bundle
            return fragment
        }
    }

    var posi = ""
    // Starts with the same value as DAILY_TYPE and changes only when a header radio button is
    // checked.
    var type = "daily"
    lateinit var rankListAdapter: RankListAdapter
    lateinit var header: RankHeadTopView

    // 列表滚动进度回调
    var scrollCallback:((mult:Float)->Unit)? = null


    // Both observers use the fragment as lifecycle owner, so results stop arriving once it is
    // destroyed.
    override fun observeLiveData() {
        viewModel.rankListLiveData.observe(this, Observer { value ->
            value?.run {
                // Works on a new ArrayList so removing the top entries leaves the model's own list
                // untouched. With 5 entries, three go to the header and the adapter gets 2. With 2
                // entries, thirdData stays null and the adapter gets an empty list.
                val rankingList = ArrayList(data)
                var firstData: RankingListModel? = null
                var secondData: RankingListModel? = null
                var thirdData: RankingListModel? = null
                if (rankingList.isNotEmpty()) {
                    firstData = rankingList[0]
                    rankingList.removeAt(0)
                }
                if (rankingList.isNotEmpty()) {
                    secondData = rankingList[0]
                    rankingList.removeAt(0)
                }
                if (rankingList.isNotEmpty()) {
                    thirdData = rankingList[0]
                    rankingList.removeAt(0)
                }
                header.setTopData(firstData, secondData, thirdData, this.is_set_btn)
                rankListAdapter.setNewData(ArrayList<Any>(rankingList))
            }
        })
        // Nothing is done here, because the view model already shows the error message as a toast.
        viewModel.rankListLiveErrorData.observe(this, Observer {
        })
    }

    override fun initData(argments: Bundle?) {
        argments?.run {
            // The !! throws if the arguments lack posiKey, so the fragment must be created through
            // newInstance.
            posi = getString(posiKey)!!
        }
        // Must run before initView, which attaches this adapter to the RecyclerView.
        rankListAdapter = RankListAdapter(posi)
        rankListAdapter.setEnableLoadMore(false)
    }

    override fun initView(rootView: View?) {
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = rankListAdapter
        // flContent is passed only to supply layout params; the header is placed by the adapter,
        // not attached to flContent.
        header = LayoutInflater.from(context).inflate(R.layout.layout_ranking_header, flContent, false) as RankHeadTopView
        rankListAdapter.setHeaderView(header)

        // An unmatched id keeps the previous type but still triggers a reload.
        header.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.rbDay ->
                        type = DAILY_TYPE
                    R.id.rbWeek ->
                        type = WEEK_TYPE
                    R.id.rbMonth ->
                        type = MONTH_TYPE
                    R.id.rbAll ->
                        type = TOTAL_TYPE
                }
                loadRanking()
            }
        })

        header.setHideRankChangeListener(object : RankHeadTopView.HideRankChangeListener {
            @SuppressLint("CheckResult")
            override fun onHideRankChanged(isHide: Boolean): Boolean {
                // The VIP level is a string that is compared numerically. A null or empty level
                // skips to the toast and returns false.
                val vip = UserInfoManager.getUserInfo()?.vip
                val level = vip?.getLevel()
                if (!TextUtils.isEmpty(level) && level!!.toDouble() >= 6) {
                    if (isHide) { //隐藏我的消费排行
                        // Both branches send "spendChart" for the current user and reload on
                        // success. Only RenovaceException messages are shown; other errors are
                        // dropped.
                        ReposityManager.getInstance().getRepo(LiveReposity::class.java).setHideRank(UserInfoManager.getUserId(), "spendChart", "")
                            ?.subscribe({ R -> loadRanking() }
                                ,
                                { e ->
                                    if (e is RenovaceException) {
                                        ToastUtil.showToast(activity, e.message)
                                    }
                                })
                    } else {
                        ReposityManager.getInstance().getRepo(LiveReposity::class.java).cancelHideRank(UserInfoManager.getUserId(),
                            "spendChart", "")
                            ?.subscribe({ R -> loadRanking() }
                                ,
                                { e ->
                                    if (e is RenovaceException) {
                                        ToastUtil.showToast(activity, e.message)
                                    }
                                })
                    }
                    // Returns true once a request is sent, even before it completes; false is
                    // returned only after the level toast.
                    return true
                }
                ToastUtil.showToast(activity, "侯爵及以上可隐藏排名")
                return false
            }
        })

        // Header entries and list rows both open the same user home route, with the uid converted
        // to Int.
        header.setOnUserClickListener { item ->
            val postcard = ARouter.getInstance().build("/userCenter/userHome")
                .withInt("uid", item.uid.toInt())
            PRouter.navigation(context, postcard, null)
        }

        // 列表项点击
        rankListAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val item = rankListAdapter.data[position] as RankingListModel
            val postcard = ARouter.getInstance().build("/userCenter/userHome")
                .withInt("uid", item.uid.toInt())
            PRouter.navigation(context, postcard, null)
        }

        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateScrollProgress()
            }
        })
        header.setPosi(posi)
        loadRanking()
    }

    fun updateScrollProgress() {
        // The offset is divided by 440. For example, an offset of 220 gives 0.5 and 352 gives 0.8.
        // Anything above 0.8 jumps to 1.0, so 440 gives 1.0.
        var mult = (computeScrollOffset() / 440f * 1.0)
        if (mult > 0.8) {
            mult = 1.0
        }
        scrollCallback?.invoke(mult.toFloat())
    }

    /**
     * 根据第一个可见item估算滚动距离，第一个item滚出后固定返回440
     */
    fun computeScrollOffset(): Int {
        // At position 0 the result is 0*h - top, which is how far the first row's top has moved
        // above the list. For example, top = -120 gives 120.
        return if (recycler_view == null) {
            0
        } else if (recycler_view.layoutManager != null && recycler_view.layoutManager is LinearLayoutManager) {
            val linearLayoutManager = recycler_view.layoutManager as LinearLayoutManager
            val i = linearLayoutManager.findFirstVisibleItemPosition()
            val v = linearLayoutManager.findViewByPosition(i)
            val h = v?.height
            // Once the first row is off screen the exact offset is unknown, so the fixed 440 is
            // used, which maps to full progress.
            if (i > 0) {
                440

            } else v?.run { i * h!! - top } ?: 0
        } else 0
    }

    // The request always uses the current posi and the type last chosen in the header.
    private fun loadRanking() {
        viewModel.loadRankingList(posi, type)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_rank_lsit
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }


}
