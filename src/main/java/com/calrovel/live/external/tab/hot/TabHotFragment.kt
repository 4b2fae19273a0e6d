/*
 * Shows the hot tab: a list of live rooms with a header holding a banner, a rank button, a
 * five-item top grid and four shortcut rows, all filled from TabViewModel LiveData. Tapping a room
 * stores it in liveModel and sets topFive and hasCoinNum, then goes through checkRoomPassword,
 * which may ask for a password, and then checkBlacklist. The blacklist result comes back in an
 * observer, which launches ViewerLiveActivity with the stored room and the list it came from.
 * applyCoinNum joins the same chain at checkBlacklist, with a room picked at random. Shortcuts and
 * the two large top tiles can show the first-recharge dialog instead, depending on App flags.
 */
package com.calrovel.live.external.tab.hot

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.calrovel.live.R
import com.calrovel.live.activity.FragmentTransparentActivtiy
import com.calrovel.live.application.App
import com.calrovel.live.application.AppConfig
import com.calrovel.live.external.firstrecharge.NewFirstRechargeDialog
import com.calrovel.live.external.password.DeblockingFragmentDialog
import com.calrovel.live.external.tab.TabViewModel
import com.calrovel.live.external.tab.nearby.NearByFragment
import com.calrovel.live.external.tab.nova.TabNovaFragment
import com.calrovel.live.funaction.HttpFunction
import com.calrovel.live.model.WebTransportModel
import com.calrovel.live.room.ViewerLiveActivity
import com.calrovel.live.utils.ToastUtils
import com.calrovel.live.utils.Utility
import com.calrovel.live.utils.banner.GlideImageLoader
import com.calrovel.live.view.CommDialog
import com.calrovel.live.view.LoadingDialog
import com.calrovel.live.web.WebActivity
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.MangerModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.live.BannerModel
import com.galmeto.base.bean.live.LiveModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sobot.chat.api.model.Information
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.fragment_tab_hot_layout.*
import java.util.Random

@NBSInstrumented
class TabHotFragment : BaseFragment<TabViewModel>(), BaseQuickAdapter.OnItemClickListener, OnBannerListener, View.OnClickListener, NewFirstRechargeDialog.FirstRechargeListener {
    override fun requestLayoutId() = R.layout.fragment_tab_hot_layout

    private lateinit var adapter: LiveHotAdapter
    private lateinit var adapterTopFive: LiveHotTopAdapter
    private lateinit var ivBanner: Banner
    private lateinit var bannerUrls: ArrayList<String>
    private lateinit var bannerList: ArrayList<BannerModel>
    /**
     * Main list rows: every item from index 5 on when the result has more than five items.
     */
    private lateinit var mData: ArrayList<LiveModel>
    /**
     * Top-grid items: the first five results, or all of them when there are five or fewer.
     */
    private lateinit var mDataTopFive: ArrayList<LiveModel>
    /**
     * The room picked last; it must be assigned before checkRoomPassword or checkBlacklist runs,
     * because the blacklist observer reads it.
     */
    private lateinit var liveModel: LiveModel
    /**
     * When true, the room was picked by applyCoinNum and coinNum is passed to the viewer; item
     * clicks reset it to false.
     */
    private var hasCoinNum = false
    /**
     * Assigned only in applyCoinNum, and read only while hasCoinNum is true.
     */
    private lateinit var coinNum: String

    private lateinit var ll_hot_fragment_location: LinearLayout
    private lateinit var ll_hot_fragment_new_start: LinearLayout
    private lateinit var ll_hot_fragment_vip: LinearLayout
    private lateinit var ll_hot_fragment_customer_service: LinearLayout
    private lateinit var rv_top_five: RecyclerView
    private lateinit var novaFragment: TabNovaFragment
    private lateinit var nearByFragment: NearByFragment
    private var firstRechargeDialog: NewFirstRechargeDialog? = null
    private lateinit var iv_rank: ImageView

    /**
     * Picks which list the blacklist observer passes to the viewer: mDataTopFive when true, mData
     * when false.
     */
    private var topFive = false


    companion object {
        fun newInstance(): TabHotFragment {
            return TabHotFragment()
        }
    }

    /**
     * The result is not returned here; it comes back through getBlacklistData, observed in
     * observeLiveData.
     */
    private fun checkBlacklist() {
        viewModel.queryBlacklist(liveModel.host.uid, liveModel.host.uid, "blacklist", "search", UserInfoManager.getUserIdtoString(), "0")
    }

    /**
     * A room_password of "1" means a password is needed before the blacklist query; any other
     * value goes straight to checkBlacklist.
     */
    private fun checkRoomPassword() {
        if ("1" == liveModel.room_password) {
            val deFragmentDialog = DeblockingFragmentDialog()
            deFragmentDialog.setRoomInfo(0, liveModel.avRoomId)
            deFragmentDialog.setListener(object : DeblockingFragmentDialog.DeblockingDialogListener {
                override fun onPasswordConfirmed(index: Int, roomId: String, pass: String) {
                    // Only the room ID sent back by the dialog is compared with the picked room;
                    // on a match the entered password is stored on liveModel before the blacklist
                    // query.
                    if (roomId == liveModel.avRoomId) {
                        liveModel.setPass(pass)
                        checkBlacklist()
                    } else {
                        ToastUtils.show(activity, "密码错误，请重新输入")
                    }
                }
                // Cancelling closes the loading dialog and ends the chain, so no blacklist query
                // runs.
                override fun onCancel() {
                    LoadingDialog.dismissLoading()
                }
            })
            deFragmentDialog.show(fragmentManager, "dialog")
        } else {
            checkBlacklist()
        }
    }

    /**
     * Fills the chat visitor info from the current user; the user info must not be null, or the
     * avatar lookup throws.
     */
    private fun openCustomerService() {
        val information = Information()
        information.appkey = EnvironmentConfig.ZC_APPKEY
        information.uid = UserInfoManager.getUserIdtoString()
        information.uname = UserInfoManager.getUserName()
        information.realname = UserInfoManager.getUserIdtoString()
        information.face = UserInfoManager.getUserInfo()!!.avatar
        information.remark = ""
        information.visitUrl = "官方客服"
        information.skillSetId = EnvironmentConfig.ZC_GROUPID
        val map = HashMap<String, String?>()
        map["customField1"] = UserInfoManager.getUserIdtoString()
        // Version name and code are joined with no separator, so name "1.2.3" and code 45 give
        // "1.2.345".
        map["customField2"] = Utility.getVersionName() + Utility.getVersionCode()
        map["customField3"] = "平台 20渠道 " + AppConfig.channel
        map["customField4"] = "官方客服"
        information.setCustomerFields(map)
        CustomerserviceManager.getInstance().startChat(context, information)


    }


    /**
     * 初始化banner
     */
    private fun initBanner(){
        ivBanner.b(bannerUrls)
                // 设置图片加载器
                .setImageLoader(GlideImageLoader())
                .c(1)
                .d(5000)
                // 设置图片的监听
                .setOnBannerListener(this)
                .d()
    }

    /**
     * Loading starts here; the results arrive through the observers set up in observeLiveData.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        viewModel.loadData()
    }

    /**
     * The dialog is created once and reused, with this fragment as its listener so onRecharge and
     * onClose get its callbacks.
     */
    private fun showFirstRechargeDialog(){
        if(firstRechargeDialog == null){
            firstRechargeDialog = NewFirstRechargeDialog.newInstance()
            firstRechargeDialog?.setListener(this)
        }

        // Skipping the call when the dialog is already added keeps a fast double tap from showing
        // it twice.
        if(!firstRechargeDialog!!.isAdded){
            firstRechargeDialog?.show(fragmentManager!!)
        }
    }

    /**
     * Creates the lists and adapters before anything else, since the LiveData observers write into
     * them.
     */
    override fun initView(rootView: View) {
        novaFragment = TabNovaFragment.newInstance()
        nearByFragment = NearByFragment.newInstance()
        bannerUrls = ArrayList()
        bannerList = ArrayList() // 存放轮播图数据, 供点击轮播图跳转使用
        mData = ArrayList()
        mDataTopFive = ArrayList()
        //热门列表
        adapter = LiveHotAdapter()
        adapterTopFive = LiveHotTopAdapter()
        val layoutManager = GridLayoutManager(context ,3)
        layoutManager.l(RecyclerView.VERTICAL)
        val recyclerView :RecyclerView = rvHot
        recyclerView.layoutManager = layoutManager
        // The banner, rank button, top-five grid and shortcut rows all live in this header, so
        // they scroll with the main list.
        val headerView = mInflater.inflate(R.layout.recyclerview_rm_header,null,false)
        ivBanner = headerView.findViewById(R.id.ivBanner)

        iv_rank = headerView.findViewById(R.id.iv_rank)
        iv_rank.setOnClickListener(this)


        adapter.addHeaderView(headerView)
        recyclerView.adapter = adapter
        // Both adapters use this fragment as their item listener; onItemClick tells them apart by
        // adapter type.
        adapter.setOnItemClickListener(this)


        val smartRefreshLayout :SmartRefreshLayout = srHotLayout
        smartRefreshLayout.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-to-refresh only asks the view model to reload; the new lists arrive
                // through the same observers.
                viewModel.refresh()
                refreshLayout.i()
            }

        })
        rv_top_five = headerView.findViewById(R.id.rv_top_five)
        rv_top_five.adapter = adapterTopFive
        adapterTopFive.setOnItemClickListener(this)

        // Six spans per row: positions 0 and 1 take 3 each and share the first row, and positions
        // 2 to 4 take 2 each and share the second row.
        val manager = GridLayoutManager(context,6)
        manager.setSpanSizeLookup( object :GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position < 2) {
                    3
                } else {
                    2
                }
            }
        })
        layoutManager.l(RecyclerView.VERTICAL)
        rv_top_five.layoutManager=manager

        ll_hot_fragment_location = headerView.findViewById(R.id.ll_hot_fragment_location)
        ll_hot_fragment_new_start = headerView.findViewById(R.id.ll_hot_fragment_new_start)
        ll_hot_fragment_vip = headerView.findViewById(R.id.ll_hot_fragment_vip)
        ll_hot_fragment_customer_service = headerView.findViewById(R.id.ll_hot_fragment_customer_service)

        ll_hot_fragment_location.setOnClickListener(this)
        ll_hot_fragment_new_start.setOnClickListener(this)
        ll_hot_fragment_vip.setOnClickListener(this)
        ll_hot_fragment_customer_service.setOnClickListener(this)
    }

    /**
     * Each observer is tied to this fragment's lifecycle and skips a null result.
     */
    override fun observeLiveData() {
        viewModel.getHotLiveData().observe(this, object :Observer<CommonListResult<LiveModel>>{
            override fun onChanged(result: CommonListResult<LiveModel>?) {
                result?.let {
                    mData.clear()
                    mDataTopFive.clear()
                    // With 8 results, items 0 to 4 go to the top grid and items 5 to 7 to the main
                    // list; with 5 or fewer, all of them go to the top grid.
                    if (it.data.size > 5) {
                        //最上面的5个  后面的都是主列表
                        mData.addAll(it.data.subList(5, it.data.size))
                        mDataTopFive.addAll(it.data.subList(0, 5))

                        // typeForHotTop 1 marks the two wide tiles and 2 the three narrow ones,
                        // matching the span sizes set in initView.
                        var i = 0
                        for (item in mDataTopFive) {
                            if (i == 0 || i == 1) {
                                item.typeForHotTop = 1
                            } else {
                                item.typeForHotTop = 2
                            }
                            i++
                        }
                        adapterTopFive.setNewData(mDataTopFive)
                        adapterTopFive.notifyDataSetChanged()
                        adapter.setNewData(mData)
                        adapter.notifyDataSetChanged()
                    }else{
                        // mData stays cleared in this branch, so the main list has no rooms to
                        // show.
                        mDataTopFive.addAll(it.data)
                        adapterTopFive.setNewData(it.data)
                        adapterTopFive.notifyDataSetChanged()
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })

        // bannerList and bannerUrls are refilled in the same order, so a banner position indexes
        // both lists alike.
        viewModel.getBannerData().observe(this, object :Observer<CommonListResult<BannerModel>>{
            override fun onChanged(result: CommonListResult<BannerModel>?) {
                result?.let {
                    bannerList.clear()
                    bannerUrls.clear()
                    bannerList.addAll(it.data)
                    for (item in it.data){
                        bannerUrls.add(item.img)
                    }
                    //设置图片集合
                    initBanner()
                }
            }
        })

        // Results that are not a success code are ignored, so no viewer and no dialog appear.
        viewModel.getBlacklistData().observe(this, object :Observer<CommonListResult<MangerModel>>{
            override fun onChanged(result: CommonListResult<MangerModel>?) {
                result?.let {
                    if (HttpFunction.isSuccess(it.code.toString())) {
                        // A countNum of 0 lets the user enter; any other count shows the blacklist
                        // dialog.
                        if (it.countNum==0){
                            liveModel.setShow(false)
                            // The viewer gets the whole list the room was picked from, not just
                            // the room itself.
                            val data = if (topFive) {
                                mDataTopFive
                            } else {
                                mData
                            }
                            // The two calls differ only in the coin argument: coinNum after
                            // applyCoinNum, null after an item click.
                            if (hasCoinNum) {
                                ViewerLiveActivity.launch(
                                    activity,
                                    null,
                                    liveModel,
                                    data,
                                    coinNum,
                                    "1",
                                    ""
                                );
                            } else {
                                ViewerLiveActivity.launch(
                                    activity,
                                    null,
                                    liveModel,
                                    data,
                                    null,
                                    "1",
                                    ""
                                );
                            }
                        }else{
                            CommDialog().showDialog(
                                activity,
                                "禁止进入",
                                "您已经被该房间列入黑名单了!",
                                true,
                                R.color.main_red,
                                "确认",
                                "",
                                null
                            )
                        }
                    }
                }
            }
        })
    }

    override fun initData(argments: Bundle?) {

    }

    /**
     * The enter and exit calls wrap the handling of every branch.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v.id) {
            R.id.ll_hot_fragment_location -> {
                // While the user has not recharged and the lure flag is set, the location and
                // new-start rows open the first-recharge dialog instead of their pages.
                if (!App.isRecharge && App.isLureRecharge) {
                    showFirstRechargeDialog()
                }else {
                    // FragmentTransparentActivtiy picks what to show from the FRAGMENTNAME extra
                    // string.
                    val intent = Intent(activity, FragmentTransparentActivtiy::class.java)
                    intent.putExtra("FRAGMENTNAME", "NearByFragment")
                    startActivity(intent)
                }

            }

            R.id.ll_hot_fragment_new_start -> {
                if (!App.isRecharge && App.isLureRecharge) {
                    showFirstRechargeDialog()
                }else {
                    val intent = Intent(activity, FragmentTransparentActivtiy::class.java)
                    intent.putExtra("FRAGMENTNAME", "TabNovaFragment")
                    startActivity(intent)
                }
            }

            R.id.ll_hot_fragment_vip -> {
                val model = WebTransportModel()
                model.url = AppConfig.s2
                model.title = "开通贵族"
                model.agentId = "0"
                // An empty URL does nothing, so no blank web page opens.
                if (model.url.isNotEmpty()) {
                    WebActivity.start(activity, model) // 跳转到网页
                }
            }

            R.id.ll_hot_fragment_customer_service -> {
                openCustomerService()
            }

            R.id.iv_rank -> {
                val intent = Intent(activity, FragmentTransparentActivtiy::class.java)
                intent.putExtra("FRAGMENTNAME", "RankingListControlFragment")
                startActivity(intent)
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Both adapters report to this method; the position is an index into the data of the adapter
     * that was clicked.
     */
    override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (baseAdapter is LiveHotTopAdapter){
            // Only the two wide top tiles, positions 0 and 1, are gated by the recharge flags;
            // positions 2 to 4 always go on to enter.
            if (!App.isRecharge && App.isLureRecharge && position < 2){
                showFirstRechargeDialog()
            }else {
                hasCoinNum = false
                topFive = true

                liveModel = adapterTopFive.data[position] as LiveModel
                checkRoomPassword()
            }
        }else {
            hasCoinNum = false
            topFive = false
            liveModel = adapter.data[position] as LiveModel
            checkRoomPassword()
        }
    }

    override fun onClose() {
    }


    override fun onPause() {
        super.onPause()
        ivBanner?.f()
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads the lists and banner, so they refresh after returning from a room.
        viewModel.refresh()
        ivBanner?.e()
    }

    /**
     * Enters a random room with a coin amount: it picks from the first six rooms of mData, or from
     * all of them when there are six or fewer, and does nothing when mData is empty.
     */
    fun applyCoinNum(num: String) {
        coinNum = num
        hasCoinNum = true
        topFive = false
        if (mData.size > 0) {
            val model :LiveModel
            // With 10 rooms the index is 0 to 5; with 3 rooms it is 0 to 2.
            if (mData.size > 6) {
                model = mData.subList(0, 6)[Random().nextInt(6)]
            } else {
                model =  mData.subList(0, mData.size)[Random().nextInt(mData.size)]
            }
            liveModel = model
            // The password step is skipped here, and the blacklist result launches the viewer with
            // coinNum and mData.
            checkBlacklist()
        }
    }

    /**
     * The user ID is added as a uid query, so a base URL U opens as U?uid=<id>; nothing opens when
     * the base URL is null or empty.
     */
    override fun onRecharge() {
        //首充
        val model = WebTransportModel()
        model.url = AppConfig.rechargeUrl + "?uid=" + UserInfoManager.getUserIdtoString()
        model.title = "充值"
        if (!AppConfig.rechargeUrl.isNullOrEmpty()) {
            WebActivity.start(activity, model)
        }
    }

    /**
     * The position is used directly as an index into bannerList, which is filled in the same order
     * as the image URLs.
     */
    override fun OnBannerClick(position: Int) {
        var model = WebTransportModel()
        model.url = bannerList[position].href
        model.title = bannerList[position].title
        if (model.url.isNotEmpty()){
            WebActivity.start(activity, model)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
