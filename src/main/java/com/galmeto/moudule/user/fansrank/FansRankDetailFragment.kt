/*
 * Shows one tab of a fans ranking for a given uid and rank type, with pull-to-refresh through
 * SmartRefreshHelper. newInstance packs uid, type and room type into the arguments. initData reads
 * them and builds the adapter, and initView then attaches the adapter and starts the first load,
 * so initData must run first because rankAdapter is lateinit. Results come back through
 * FansRankViewModel's two LiveData. A good result updates the list, the host activity's total and
 * the hide-rank switch; a failure resets the total text. Tapping an item opens that user's home
 * page.
 */
package com.galmeto.moudule.user.fansrank

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.GuardianModel
import com.galmeto.base.constants.AppConstant
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.base.widget.HideRankView
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.FansRankAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class FansRankDetailFragment : BaseFragment<FansRankViewModel>() {

    private var uid = ""
    private var type = ""
    private var roomType = "1"

    private lateinit var refreshHelper: SmartRefreshHelper<GuardianModel>
    private lateinit var rankAdapter: FansRankAdapter

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun requestLayoutId() = R.layout.fragment_fans_rank_detail

    override fun initData(argments: Bundle?) {
        // The fragment must be built with newInstance: a missing uid makes the cast to String
        // throw.
        uid = arguments?.getString(AppConstant.Fragment.FragmentData) as String
        // type is stored with putSerializable, so it is read with get and cast back to String.
        type = arguments?.get(AppConstant.Fragment.FragmentType) as String
        roomType = arguments?.getString("room_type", "1") ?: "1"

        rankAdapter = FansRankAdapter()
        // Load-more is off because the view model always asks for page 1.
        rankAdapter.setEnableLoadMore(false)
        rankAdapter.setOnItemChildClickListener { _, v, p ->
            val model = rankAdapter.data[p]
            model?.apply {
                // Only taps on the ll_fans_item view navigate. model.uid must be numeric, since
                // toInt throws otherwise.
                if(v.id == R.id.ll_fans_item) {
                    val postcard = ARouter.getInstance().build("/userCenter/userHome")
                        .withInt("uid", model.uid.toInt())
                    PRouter.launch(mContext, postcard)
                }
            }
        }
    }

    override fun initView(rootView: View?) {
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = rankAdapter
        requireView().findViewById<CommonEmptyView>(R.id.emptyView).setSupportDark(false)
        refreshHelper = SmartRefreshHelper(
            rankAdapter,
            requireView().findViewById(R.id.recycler_view),
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout),
            requireView().findViewById(R.id.emptyView),
            10,
            0,
            false
        ) {
            // This is the load call the helper runs on every refresh. The result comes back
            // through the LiveData observed below, not as a return value.
            viewModel?.loadFansRank(uid, type, roomType)
        }
        // Loads the first page as soon as the view is set up.
        refreshHelper.refresh()
    }

    override fun observeLiveData() {
        viewModel.fansRankLiveData.observe(this, Observer {
            if (it != null) {
                (activity as MyFansRankActivity?)?.updateTotal(type, it.total)
                refreshHelper.onFetchDataFinish(it.data)
                //是否隐藏排行榜
                activity?.findViewById<HideRankView>(R.id.hideRankView)!!.setHideRank(it.is_set_btn)
            }
        })
        viewModel.fansFieldLiveData.observe(this, Observer {
            // Ends the helper's loading state as an error. The host's total text becomes the label
            // followed by "0".
            refreshHelper.onFetchDataError()
            activity?.findViewById<TextView>(R.id.tvTotalZhenzhuNum)?.text = getString(R.string.total_shell)+"0"
        })

    }

    /**
     * Lets the host reload this tab, for example after a change made elsewhere.
     */
    fun refresh() {
        refreshHelper.refresh()
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    companion object {
        fun newInstance(uid: String, type: String, room_type: String): FansRankDetailFragment {
            val fragment = FansRankDetailFragment()
            fragment.arguments = Bundle().apply {
                putString("room_type", room_type)
                putSerializable(AppConstant.Fragment.FragmentData, uid)
                putSerializable(AppConstant.Fragment.FragmentType, type)
            }
            return fragment
        }
    }
}
