/*
 * Shows a fan-group ranking in a list and, in a separate panel, the current member's own rank
 * entry, both filled from FanViewModel. newInstance stores the streamer uid and the
 * total-or-weekly flag in the arguments, and onCreate copies them into fields. The fetch listener
 * reads those fields when it calls loadAllFansTotal. observeViewModel subscribes to three LiveData
 * streams: the list, a list error and the member entry. The empty view, refresh and load-more are
 * set up in onCreate and setupRefresh.
 */
package com.example.module_fangroup.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.FansRankAdapter
import com.example.smart.smartpack.base.fragme.BaseRecycleViewFragment
import com.hipi.vm.FragmentVmFac
import com.hipi.vm.LoadingObserverView
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.AllListBean
import com.galmeto.base.utils.Utility
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import de.hdodenhof.circleimageview.CircleImageView

class FansRankFragment(total: Int = 0) : BaseRecycleViewFragment<AllListBean>(), LoadingObserverView {
    companion object {
        /**
         * Both values are stored under the keys "uid" and "isTotal", which onCreate reads back
         * with getInt. A missing key therefore yields 0.
         */
        fun newInstance(uid: Int, isTotal: Int): FansRankFragment {
            // The flag goes both to the constructor and into the arguments, which onCreate copies
            // into isTotal for fetching.
            val fm = FansRankFragment(isTotal)
            val args = Bundle()
            args.putInt("uid", uid)
            args.putInt("isTotal", isTotal)
            fm.setArguments(args)
            return fm
        }
    }


    var uid = 0 //主播uid
    var isTotal = 0 //是否是总榜单
    /**
     * A single list is reused for every update. The list observer clears and refills it, while the
     * error observer hands it to the adapter unchanged.
     */
    var rankList = ArrayList<AllListBean>()
    /**
     * The ViewModel is scoped to this fragment's viewModelStore and built by FragmentVmFac from
     * the application, the arguments and the fragment. Because of activity!!, the first access
     * must happen while the fragment is attached.
     */
    private val fanGroupViewModel: FanViewModel by createViewModelLazy(
            FanViewModel::class,
            { this.viewModelStore },
            { FragmentVmFac(activity!!.application, arguments, this) }
    )
    override val baseAdapter: BaseQuickAdapter<AllListBean, BaseViewHolder> by lazy {
        FansRankAdapter()
    }
    /**
     * The view is inflated without a parent on first use; onCreate is the first place it is used,
     * and requireContext needs an attached fragment there.
     */
    override val emptyView: View by lazy {
        LayoutInflater.from(requireContext()).inflate(R.layout.layout_emptydata, null)
    }
    override val layoutManager: RecyclerView.LayoutManager by lazy {
        LinearLayoutManager(requireContext())
    }
    /**
     * The fetch passes the isTotal field read from arguments, which survives recreation;
     * newInstance gives the constructor's total the same value.
     */
    override val onFetchListener: (Int) -> Unit = {
        fanGroupViewModel.loadAllFansTotal(uid, isTotal)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, uid and isTotal keep their default 0, so the fetch runs with uid 0
        // and flag 0.
        if (arguments != null) {
            uid = arguments!!.getInt("uid")
            isTotal = arguments!!.getInt("isTotal")
        }
        //支持空数据
        emptyView.findViewById<TextView>(R.id.tvNodata).text = "暂无排名"
        emptyView.findViewById<View>(R.id.llNoData)
        // clone copies the current constraints of ppp first, so applyTo keeps them and only adds
        // the link pinning llNoData's bottom to ppp's bottom.
        ConstraintSet().apply {
            clone(emptyView.findViewById<ConstraintLayout>(R.id.ppp))
            connect(R.id.llNoData, ConstraintSet.BOTTOM, R.id.ppp, ConstraintSet.BOTTOM)
            applyTo(emptyView.findViewById<ConstraintLayout>(R.id.ppp))
        }
    }

    override fun setupRefresh() {
        // The base setup runs first; both switches are then turned off on smartRefreshLayout_fans,
        // so neither pull-to-refresh nor load-more can trigger a fetch.
        super.setupRefresh()
        //不支持刷新和加载
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_fans)
                .setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_fans)
                .setEnableLoadMore(false)
    }

    override fun getLayoutResId() = R.layout.fragment_weekrank

    @SuppressLint("SetTextI18n")
    override fun observeViewModel() {
        // Each observer here uses the fragment as lifecycle owner and looks up views with
        // requireView when a value is delivered. The list observer gives the same result for null
        // and for an empty list: empty state shown and an empty list set on the adapter.
        fanGroupViewModel.getAllFansGroupList2().observe(this, object : Observer<java.util.ArrayList<AllListBean>> {
            override fun onChanged(t: java.util.ArrayList<AllListBean>?) {
                rankList.clear()
                if (t != null) {
                    rankList.addAll(t)
                    // The empty view shows whenever the new list is empty.
                    if (rankList.isEmpty()) {
                        this@FansRankFragment.showEmptyState()
                    } else {
                        this@FansRankFragment.hideEmptyState()
                    }
                    dataAdapter.setDataList(rankList, true)
                } else {
                    //空集合添加自定义空页面
                    this@FansRankFragment.showEmptyState()
                    dataAdapter.setDataList(rankList, true)
                }
                // Load-more is turned off again after each list update, in line with setupRefresh.
                baseAdapter.setEnableLoadMore(false)
            }

        })
        // On error the own-rank panel is hidden and the empty state is shown. The adapter receives
        // rankList as the last successful update left it.
        fanGroupViewModel.getAllFansGroupListError2().observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                //自己排行隐藏
                requireView().findViewById<ConstraintLayout>(R.id.con_me).visibility = View.GONE
                //空集合添加自定义空页面
                dataAdapter.setDataList(rankList, true)
                baseAdapter.setEnableLoadMore(false)
                this@FansRankFragment.showEmptyState()
            }
        })

        // A null member hides the panel; otherwise every field of the panel is filled from the
        // entry.
        fanGroupViewModel.getMemberDataLiveData2().observe(this, object : Observer<AllListBean?> {
            override fun onChanged(t: AllListBean?) {
                if (t != null) {
                    //自己排行显示
                    requireView().findViewById<ConstraintLayout>(R.id.con_me).visibility = View.VISIBLE

                    //粉丝团名
                    requireView().findViewById<TextView>(R.id.tv_groupname).text = t.fans_name

                    //当前等级
                    requireView().findViewById<TextView>(R.id.tv_fanlevel).text = t.level.toString()
                    //排名
                    when (t.rank) {
                        // For ranks 1 to 3, only the badge drawable and the hidden norank image
                        // change; the text of tv_ranknum is not touched here.
                        1 -> {
                            requireView().findViewById<ImageView>(R.id.norank).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tv_ranknum).setBackgroundResource(R.drawable.icon_one)
                        }
                        2 -> {
                            requireView().findViewById<ImageView>(R.id.norank).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tv_ranknum).setBackgroundResource(R.drawable.icon_two)
                        }
                        3 -> {
                            requireView().findViewById<ImageView>(R.id.norank).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tv_ranknum).setBackgroundResource(R.drawable.icon_three)
                        }
                        // Rank 0 clears the number, gives it a transparent background and shows
                        // the norank image instead.
                        0 -> {
                            requireView().findViewById<TextView>(R.id.tv_ranknum).text = ""
                            requireView().findViewById<TextView>(R.id.tv_ranknum).setBackgroundResource(R.drawable.shape_translate)
                            requireView().findViewById<ImageView>(R.id.norank).visibility = View.VISIBLE
                        }
                        else -> {
                            // Any other rank, e.g. 7, or a negative one such as -1, is written as
                            // plain text ("7", "-1") on a transparent background.
                            requireView().findViewById<ImageView>(R.id.norank).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tv_ranknum).setBackgroundResource(R.drawable.shape_translate)
                            requireView().findViewById<TextView>(R.id.tv_ranknum).text = t.rank.toString()
                        }
                    }

                    //排名头像
                    requireContext()
                            .run {
                                // The loader is created from the fragment's context; the avatar
                                // URL goes into the circular head image.
                                ImageLoader.with(this)
                            }
                            .load(t.avatar)
                            .into(requireView().findViewById<CircleImageView>(R.id.img_head))

                    //名字
                    requireView().findViewById<TextView>(R.id.tv_name).text = t.name
                    //本周亲密度
                    if (t.week_intimacy != null) {
                        // Both intimacy labels are set only when week_intimacy is non-null;
                        // otherwise they keep whatever text they had before. Each value is
                        // converted to Float and formatted by Utility.numformat.
                        requireView().findViewById<TextView>(R.id.tv_content).text = "本周亲密度:" + Utility.numformat(t.week_intimacy.toFloat())

                        //总亲密度
                        requireView().findViewById<TextView>(R.id.tv_closeNum).text = "总亲密度:" + Utility.numformat(t.total_intimacy.toFloat())
                    }
                } else {
                    //自己排行隐藏
                    requireView().findViewById<ConstraintLayout>(R.id.con_me).visibility = View.GONE
                }
            }
        })
    }

    override fun onDestroyView() {
        // Only delegates to the base class; the observers above stay registered until the fragment
        // itself is destroyed.
        super.onDestroyView()
    }
}
