/*
 * Shows a tab with the user's followed live rooms in a horizontal list at the top and recommended
 * rooms below it. The first three recommendations fill a fixed header row, and the rest fill a
 * three-column grid. `TabViewModel` LiveData drives the screen: `onResume`, pull-to-refresh, the
 * footer button and follow changes request lists, and the observers rebind the views. Tapping any
 * room stores it in `liveModel`, may ask for a password, then runs a blacklist search. The
 * `managerListData` observer opens `ViewerLiveActivity` with either the follow list or the full
 * recommendation list, chosen by `fromType`.
 */
package com.calrovel.live.external.tab.follow

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.calrovel.live.R
import com.calrovel.live.external.password.DeblockingFragmentDialog
import com.calrovel.live.external.tab.TabViewModel
import com.calrovel.live.funaction.HttpFunction
import com.calrovel.live.room.ViewerLiveActivity
import com.calrovel.live.utils.Gilde.GlideHelper
import com.calrovel.live.utils.ToastUtils
import com.calrovel.live.view.CommDialog
import com.calrovel.live.view.LoadingDialog
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.MangerModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.live.LiveModel
import com.galmeto.base.helper.UserInfoManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

@NBSInstrumented
class TabFollowFragment : BaseFragment<TabViewModel>(),
    BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Adapter for the horizontal followed-rooms list inside the grid header; it is created in
     * `initHeader`.
     */
    private lateinit var followAdapter: TabFollowAdapter
    private lateinit var recomAdapter: TabRecomAdapter
    private lateinit var headerRv: RecyclerView
    private lateinit var llCornBg: LinearLayout
    /**
     * Room currently being entered. The click handlers set it before `checkPasswordAndEnter`, and
     * the dialog callback and the `managerListData` observer read it with `!!`.
     */
    private var liveModel: LiveModel? = null
    /**
     * Copy of the latest follow list, passed to the viewer when a room is entered from the follow
     * row.
     */
    private lateinit var followData: ArrayList<LiveModel?>
    /**
     * Full latest recommendation list, header three first and then the grid rooms, passed to the
     * viewer when a room is entered from a recommendation.
     */
    private lateinit var allData: ArrayList<LiveModel?>
    private lateinit var liveCover1: ImageView
    private lateinit var liveCover2: ImageView
    private lateinit var liveCover3: ImageView

    private lateinit var nickname1: TextView
    private lateinit var nickname2: TextView
    private lateinit var nickname3: TextView

    private lateinit var ivFollow1: ImageView
    private lateinit var ivFollow2: ImageView
    private lateinit var ivFollow3: ImageView
    private lateinit var llThreeOutView: LinearLayout
    /**
     * Up to three recommendations shown in the header row; `onClick` reads indexes 0 to 2
     * directly.
     */
    private lateinit var recomListForThree: ArrayList<LiveModel?>
    private lateinit var btnFollowRefresh: ImageView
    /**
     * Set from `npi` of each recommendation response. The footer button requests `page` itself,
     * while `onResume` and follow results request `page - 1`. For example, after `npi` is 2,
     * `onResume` asks for "1" and the footer button asks for "2".
     */
    private var page: Int = 1
    /**
     *判断是否从关注进入，如果是走原流程，否则走推荐后的流程
     */
    private var fromType = "follow"

    /**
     * Sends the room host's uid twice, the fixed strings, the current user id and "0". The answer
     * arrives through `managerListData`, whose observer decides whether to enter.
     */
    private fun checkBlacklist() {
        viewModel.searchManager(
            liveModel!!.host.uid,
            liveModel!!.host.uid,
            "blacklist",
            "search",
            UserInfoManager.getUserIdtoString(),
            "0"
        )
    }

    /**
     * A `room_password` of "1" shows the password dialog first; any other value goes straight to
     * the blacklist check.
     */
    private fun checkPasswordAndEnter() {
        if (liveModel!!.room_password == "1") {
            val deblocking = DeblockingFragmentDialog()
            deblocking.setRoomInfo(0, liveModel!!.avRoomId)
            deblocking.setDeblockingDialogListener(object : DeblockingFragmentDialog.DeblockingDialogListener {
                override fun onConfirm(which: Int, room_id: String, pass: String) {
                    // Compares the room id returned by the dialog with the tapped room. On a
                    // match, it stores the typed password on the model before checking the
                    // blacklist; otherwise only a toast is shown.
                    if (room_id == liveModel!!.avRoomId) {
                        liveModel!!.pass = pass
                        checkBlacklist()
                    } else {
                        ToastUtils.showToast(activity, "密码错误，请重新输入")
                    }
                }

                override fun onCancel() {
                    // Cancelling only dismisses the loading dialog, so no entry happens.
                    LoadingDialog.dismissLoading()
                }
            })
            deblocking.show(fragmentManager, "dialog")
        } else {
            checkBlacklist()
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_tab_follow_layout
    }

    /**
     * Builds the recommendation grid with a header and footer, and wires every click source to
     * this fragment. The observers use views bound here and in `initHeader`, so these must be set
     * before any list data arrives.
     */
    override fun initView(rootView: View?) {
        allData = arrayListOf()
        followData = arrayListOf()
        recomListForThree = arrayListOf()
        recomAdapter = TabRecomAdapter()
        //三列
        val gridLayoutManager = GridLayoutManager(context, 3)
        gridLayoutManager.orientation = LinearLayoutManager.VERTICAL

        requireView().findViewById<RecyclerView>(R.id.rvFollow).layoutManager = gridLayoutManager
        val headerView: View =
            mInflater.inflate(R.layout.recyclerview_corn_header_new, null, false)
        // The header view is attached before `initHeader` looks up its children, and those
        // children then stay owned by the adapter's header.
        recomAdapter.addHeaderView(headerView)
        initHeader(headerView)
        val footerView: View = mInflater.inflate(R.layout.recyclerview_corn_footer_new, null, false)
        recomAdapter.addFooterView(footerView)
        btnFollowRefresh = footerView.findViewById(R.id.btn_follow_refresh)
        btnFollowRefresh.setOnClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rvFollow).adapter = recomAdapter
        recomAdapter.setOnItemChildClickListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.srFollowLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Pull-to-refresh reloads only the follow list and ends the refresh animation
                    // at once, without waiting for the response.
                    viewModel!!.loadFollowList()
                    refreshLayout.finishRefresh()
                }
            })
    }

    /**
     * Fills covers and nicknames only when at least three rooms are held; otherwise it hides the
     * whole row. The follow icons are not changed here.
     */
    fun bindRecomThree() {
        if (recomListForThree.size >= 3) {
            llThreeOutView!!.visibility = View.VISIBLE
            GlideHelper.loadRoundImage(liveCover1, recomListForThree[0]!!.cover, 8)
            GlideHelper.loadRoundImage(liveCover2, recomListForThree[1]!!.cover, 8)
            GlideHelper.loadRoundImage(liveCover3, recomListForThree[2]!!.cover, 8)

            nickname1.text = recomListForThree[0]!!.host.username
            nickname2.text = recomListForThree[1]!!.host.username
            nickname3.text = recomListForThree[2]!!.host.username
        } else {
            llThreeOutView!!.visibility = View.GONE
        }
    }

    override fun initData(argments: Bundle?) {

    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    /**
     * Registers four observers with this fragment as the lifecycle owner; each ignores null
     * values.
     */
    override fun observeLiveData() {
        viewModel!!.recomListData()
            .observe(this, Observer<CommonListResult<LiveModel?>?> { liveModes ->
                if (liveModes != null) {
                    // Both lists are cleared first, so each response replaces the previous page
                    // rather than appending to it.
                    if (allData.size > 0) {
                        allData.clear()
                    }
                    if (recomListForThree.size > 0) {
                        recomListForThree.clear()
                    }
                    // With 10 results, indexes 0 to 2 go to the header row and 3 to 9 fill the
                    // grid. With exactly 3, the else branch puts all three in the header and
                    // empties the grid.
                    if (liveModes.data.size > 3) {
                        recomListForThree.addAll(liveModes.data.subList(0, 3))
                        bindRecomThree()
                        recomAdapter.setNewData(
                            liveModes.data.subList(
                                3,
                                liveModes.data.size
                            )
                        )
                        recomAdapter.notifyDataSetChanged()
                    } else {
                        // With three or fewer results, they all go to the header row and the grid
                        // is emptied.
                        recomListForThree.addAll(liveModes.data)
                        bindRecomThree()
                        recomAdapter.setNewData(arrayListOf())
                        recomAdapter.notifyDataSetChanged()
                    }
                    // `allData` always holds the whole response in display order, whichever branch
                    // ran.
                    allData.addAll(liveModes.data)
                    page = liveModes.npi
                }
            })
        viewModel!!.followListData()
            .observe(this, Observer<CommonListResult<LiveModel?>?> { datas ->
                if (datas != null) {
                    if (followData.size > 0) {
                        followData.clear()
                    }
                    followData.addAll(datas.data)
                    // An empty follow list hides the horizontal list and shows the `llCornBg` view
                    // in its place. Otherwise the adapter gets the new data.
                    if (datas.data.size == 0) {
                        headerRv.visibility = View.GONE
                        llCornBg.visibility = View.VISIBLE
                    } else {
                        llCornBg.visibility = View.GONE
                        headerRv.visibility = View.VISIBLE
                        followAdapter.setNewData(datas.data)
                        followAdapter.notifyDataSetChanged()
                    }
                }
            })
        // Any non-null follow result reloads the current recommendation page, using the same `page
        // - 1` rule as `onResume`, and reloads the follow list so both areas show the change.
        viewModel!!.followResultData().observe(this, Observer {
            if (it != null) {
                if (page > 1) {
                    viewModel!!.loadRecomList((page - 1).toString())
                } else {
                    viewModel!!.loadRecomList("1")
                }
                viewModel!!.loadFollowList()
            }
        })
        viewModel!!.managerListData()
            .observe(this, Observer<CommonListResult<MangerModel?>?> {
                // Only a successful response is handled; other codes leave the screen as it is.
                if (it != null && HttpFunction.isSuccess(it.code.toString())) {
                    // A `countNum` of 0 marks the room with `show` false and opens the viewer. Any
                    // other count shows the "禁止进入" dialog instead.
                    if (it.countNum == 0) {
                        liveModel!!.show = false
                        // `fromType` picks the list handed to the viewer: `followData` for
                        // follow-row taps, `allData` for header or grid recommendations.
                        if ("follow" == fromType) {
                            ViewerLiveActivity.launch(
                                activity,
                                null,
                                liveModel,
                                followData,
                                null,
                                "1",
                                ""
                            )
                        } else {
                            ViewerLiveActivity.launch(
                                activity,
                                null,
                                liveModel,
                                allData,
                                null,
                                "1",
                                ""
                            )
                        }
                    } else {
                        CommDialog().showCommDialog(
                            activity, "禁止进入", "您已经被该房间列入黑名单了!",
                            true, R.color.main_red, "确认", "", null
                        )
                    }
                }
            })
    }

    /**
     * Handles the footer refresh button, the three header covers and the three header follow
     * icons. The cover and icon cases index `recomListForThree`, which `bindRecomThree` fills only
     * when the row is visible.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v.id) {
            R.id.btn_follow_refresh -> {
                // A page value of -1 is turned into 1, so the button then requests the first page
                // again.
                if (page == -1) {
                    page = 1
                }
                viewModel!!.loadRecomList(page.toString())
            }
            R.id.live_cover1 -> {
                fromType = "recom"
                liveModel = recomListForThree[0]
                checkPasswordAndEnter()
            }
            R.id.live_cover2 -> {
                fromType = "recom"
                liveModel = recomListForThree[1]
                checkPasswordAndEnter()
            }
            R.id.live_cover3 -> {
                fromType = "recom"
                liveModel = recomListForThree[2]
                checkPasswordAndEnter()
            }
            // A header follow icon calls `changeFollow` with the room id, "follow" and the room
            // itself; the result then triggers the reload in the `followResultData` observer.
            R.id.iv_follow1 -> viewModel!!.changeFollow(
                recomListForThree[0]!!.avRoomId, "follow",
                recomListForThree[0]
            )
            R.id.iv_follow2 -> viewModel!!.changeFollow(
                recomListForThree[1]!!.avRoomId, "follow",
                recomListForThree[1]
            )
            R.id.iv_follow3 -> viewModel!!.changeFollow(
                recomListForThree[2]!!.avRoomId, "follow",
                recomListForThree[2]
            )
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Handles taps on child views of grid items; `position` is used as an index into
     * `recomAdapter.data`.
     */
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        when (view!!.id) {
            R.id.iv_follow -> viewModel!!.changeFollow(
                recomAdapter.data[position].avRoomId,
                "follow", recomAdapter.data[position]
            )
            R.id.live_cover -> {
                fromType = "recom"
                liveModel = recomAdapter.data[position]
                checkPasswordAndEnter()
            }
        }
    }

    /**
     * Registered only on `followAdapter`, so `position` indexes the follow list and the viewer
     * later receives `followData`.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        //判断是否从关注进入，如果是走原流程，否则走推荐后的流程
        fromType = "follow"
        liveModel = followAdapter.data[position]
        checkPasswordAndEnter()
    }

    /**
     * Reloads the recommendation page last shown, one below the stored `page` once it exceeds 1,
     * and the follow list each time the tab becomes visible.
     */
    override fun onResume() {
        super.onResume()
        if (page > 1) {
            viewModel!!.loadRecomList((page - 1).toString())
        } else {
            viewModel!!.loadRecomList("1")
        }
        //刷新自己的关注-
        viewModel!!.loadFollowList()
    }

    /**
     * Binds the header's horizontal follow list and the three-room row. Cover and follow-icon taps
     * go to `onClick`, and follow-list item taps go to `onItemClick`.
     */
    private fun initHeader(view: View) {
        headerRv = view.findViewById(R.id.header_recyclerview)
        llCornBg = view.findViewById(R.id.ll_corn_bg)
        followAdapter = TabFollowAdapter()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        headerRv.layoutManager = layoutManager
        headerRv.adapter = followAdapter
        followAdapter.setOnItemClickListener(this)

        liveCover1 = view.findViewById(R.id.live_cover1)
        liveCover2 = view.findViewById(R.id.live_cover2)
        liveCover3 = view.findViewById(R.id.live_cover3)

        liveCover1.setOnClickListener(this)
        liveCover2.setOnClickListener(this)
        liveCover3.setOnClickListener(this)

        nickname1 = view.findViewById(R.id.nickname1)
        nickname2 = view.findViewById(R.id.nickname2)
        nickname3 = view.findViewById(R.id.nickname3)

        ivFollow1 = view.findViewById(R.id.iv_follow1)
        ivFollow2 = view.findViewById(R.id.iv_follow2)
        ivFollow3 = view.findViewById(R.id.iv_follow3)

        ivFollow1.setOnClickListener(this)
        ivFollow2.setOnClickListener(this)
        ivFollow3.setOnClickListener(this)
        llThreeOutView = view.findViewById<View>(R.id.ll_three_out_view) as LinearLayout
    }

    companion object {
        fun newInstance() = TabFollowFragment()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
