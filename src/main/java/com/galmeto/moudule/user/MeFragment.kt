/*
 * Builds the user's profile screen and keeps it in step with the cached user record. initView
 * wires click handlers that open profile, fans and follow lists, VIP, wallet, level, achievement,
 * settings, customer service and web pages, and several handlers first send a statistics call
 * through UserReposity. observeLiveData listens for user info and wallet data from the view model,
 * while onResume and refreshData request fresh user info. Each user info emission re-runs
 * refreshUserInfo, which reads UserInfoManager and updates the growth fund entry, the VIP coin
 * badge, the name, the counts, the avatar and the phone-bind tip. initView must run before
 * refreshUserInfo can list rank data, because it creates rankTopAdapter.
 */
package com.galmeto.moudule.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrinor.addiction.PreventAddictionView
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.readerAds.AdsHelper
import com.quararen.readerAds.banner.BannerAdHelper
import com.quararen.ut.ScreenUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.BaseFragment
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.RandomMemu
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.moudule.user.fansrank.MyFansRankActivity
import com.galmeto.moudule.user.utils.CacheUtils

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import kotlinx.coroutines.delay

import web.CommonWebActivity
import web.WebActivity

class MeFragment : BaseFragment<MeViewModel>() {

    /**
     * Created only in initView. refreshUserInfo writes to it whenever the user has an invester
     * list, so any call before initView would throw on the uninitialized lateinit.
     */
    private lateinit var rankTopAdapter:MyRankTopAdapter

    /**
     * Built on first use inside loadBannerAd and tied to this fragment's lifecycle. requireContext
     * at that moment means the fragment must be attached. The 30000 value and AD_BANNER_MINE are
     * passed through as given.
     */
    private val mBannerAdHelper: BannerAdHelper by lazy {

        BannerAdHelper(requireContext(), 30000, this@MeFragment.lifecycle, EnvironmentConfig.AD_BANNER_MINE, false, object : AdsHelper.OnLoadAdSimpleHandler {
            override fun onProgress(h: Int) {
                super.onProgress(h)
            }

            override fun onSuccess() {
                // The close button is made visible only after an ad loads successfully, and only
                // while the view exists.
                view?.findViewById<View>(R.id.vClose)?.visibility = View.VISIBLE

            }

            override fun onDismiss() {
            }

            override fun onFail() {

            }
        }).apply {
            // A reload from the helper goes back through loadBannerAd, so every reload again waits
            // for the STARTED state plus one second before requesting the ad.
            reloadCallback = {
                loadBannerAd()
            }
        }
    }
   /**
    * The growth fund link from the last refreshUserInfo in which showGrowfund was non-empty. The
    * rlGrowthFund click handler reads it, and it stays empty until such a user has been seen.
    */
   var url =""
    override fun requestLayoutId(): Int {
        return R.layout.fragment_me
    }

    /**
     * Both observers use the fragment, not viewLifecycleOwner, as owner, and null values are
     * ignored. The user info value itself is unused, because refreshUserInfo reads the current
     * user from UserInfoManager.
     */
    override fun observeLiveData() {
        viewModel.getUserInfoLiveData().observe(this, {
            it?.run {
                refreshUserInfo()
            }
        })
        viewModel.getWalletLiveData().observe(this, {
            it?.run {
                // The balance shows as the coin count followed by the coin label, so coin_remain
                // 120 becomes "120金币".
                requireView().findViewById<TextView>(R.id.tvMyBalance)!!.text = "${it.coin_remain}金币"
            }
        })
    }

    override fun initData(argments: Bundle?) {
        ViewUtil.pxToDp(ScreenUtils.getScreenWidth(mContext))
        // The banner is requested only while this global flag is set. The close button stays
        // hidden until the helper reports onSuccess.
        if (ConstantCacha.isAdShowTotal){
            loadBannerAd()
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Fills the screen once from whatever user is already cached, before any new fetch has
        // returned.
        refreshUserInfo()
    }

    @SuppressLint("WrongConstant")
    override fun initView(rootView: View?) {
        //注册防沉迷监听器
        requireView().findViewById<PreventAddictionView>(R.id.addictionView)!!.run {
            // The view follows this fragment's view lifecycle, not the activity's.
            viewLifecycleOwner.lifecycle.addObserver(this)
            setUid(UserInfoManager.getUserId().toString())
        }
        // Closing hides the whole rlAd container. Nothing in this fragment makes it visible again,
        // so it stays hidden until the view is recreated.
        requireView().findViewById<View>(R.id.vClose)!!.setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.rlAd)!!.visibility = View.GONE

        }
        // Opens the growth fund page with the URL stored by the last refresh. Before that refresh
        // it gets an empty string.
        requireView().findViewById<RelativeLayout>(R.id.rlGrowthFund)!!.setOnClickListener {
            val webTransportModel= WebTransportModel()

            webTransportModel.url = url
            webTransportModel.title = "成长基金"
            WebActivity.start(context,webTransportModel)
        }

        // The avatar, edit icon, user name and signature each open the same user home route with
        // the current uid.
        requireView().findViewById<CircleImageView>(R.id.ivUserAvatar)!!.setOnClickListener {
            var postcard = ARouter.getInstance().build("/userCenter/userHome").withInt("uid", UserInfoManager.getUserId())
            PRouter.open(context, postcard)
        }
        requireView().findViewById<ImageView>(R.id.ivEditUserInfo)!!.setOnClickListener {
            var postcard = ARouter.getInstance().build("/userCenter/userHome").withInt("uid", UserInfoManager.getUserId())
            PRouter.open(context, postcard)
        }
        requireView().findViewById<TextView>(R.id.tvUserName)!!.setOnClickListener {
            var postcard = ARouter.getInstance().build("/userCenter/userHome").withInt("uid", UserInfoManager.getUserId())
            PRouter.open(context, postcard)
        }

        requireView().findViewById<TextView>(R.id.tvUserSign)!!.setOnClickListener {
            var postcard = ARouter.getInstance().build("/userCenter/userHome").withInt("uid", UserInfoManager.getUserId())
            PRouter.open(context, postcard)
        }
        // openFansFollow uses type 1 for the follow label and count, and type 0 for the fans label
        // and count.
        requireView().findViewById<TextView>(R.id.tvFollow)!!.setOnClickListener {
            openFansFollow(1)
        }
        requireView().findViewById<TextView>(R.id.tvFollowNumber)!!.setOnClickListener {
            openFansFollow(1)
        }
        requireView().findViewById<TextView>(R.id.tvFans)!!.setOnClickListener {
            openFansFollow(0)
        }
        requireView().findViewById<TextView>(R.id.tvFansNumber)!!.setOnClickListener {
            openFansFollow(0)
        }
        requireView().findViewById<ConstraintLayout>(R.id.clFansRank)!!.setOnClickListener {

            // The statistics request is fired with a bare subscribe and is not awaited, so the
            // screen opens whether or not it succeeds. The same pattern repeats for wallet, level,
            // achievement, customer service and settings, each with its own code.
            ReposityManager.getInstance().getReposity(UserReposity::class.java).liveListStatistics(UserInfoManager.getUserId(), "3", "fsphb").subscribe()
            val intent = Intent()
            activity?.run {
                intent.setClass(this, MyFansRankActivity::class.java)
            }
            startActivity(intent)
        }

        // The VIP page opens on pageVipLevel 1 when the coin icon is currently shown, and on 0
        // otherwise. refreshUserInfo makes that icon visible only for members or a VIP level not
        // starting with "0". isShown also needs every ancestor to be visible.
        requireView().findViewById<ConstraintLayout>(R.id.clAristocratic)!!.setOnClickListener {
            if (requireView().findViewById<ImageView>(R.id.ivGetCoin)?.isShown == true) {
                openVipNoble(true)
            }
            else openVipNoble(false)

        }
        requireView().findViewById<ImageView>(R.id.ivGetCoin)?.run {
            this.setOnClickListener {
                openVipNoble(true)
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.clMyWallet)!!.setOnClickListener {
            ReposityManager.getInstance().getReposity(UserReposity::class.java).liveListStatistics(UserInfoManager.getUserId(), "3", "wdqb").subscribe()
            PRouter.openPath(context, "/userCenter/myWallet")
        }

        // Records statistic 53 and then opens the recharge page, with "?type=4" appended to the
        // PAY_PAL address and burType 99.
        requireView().findViewById<LinearLayout>(R.id.llMyWallet)!!.setOnClickListener {
            val transportModel = WebTransportModel()
            BuryPointHelper.buryStatistic(53)
            transportModel.url = WebUrlConfig.PAY_PAL + "?type=4"
            transportModel.burType = 99
            transportModel.title = getString(R.string.title_recharge)
            CommonWebActivity.start(requireContext(), transportModel)
        }
        requireView().findViewById<ConstraintLayout>(R.id.clMyLevel)!!.setOnClickListener {
            ReposityManager.getInstance().getReposity(UserReposity::class.java).liveListStatistics(UserInfoManager.getUserId(), "3", "wddj").subscribe()
            PRouter.openPath(context, "/userCenter/userLevel")
        }
        requireView().findViewById<ConstraintLayout>(R.id.clAchievement)!!.setOnClickListener {
            ReposityManager.getInstance().getReposity(UserReposity::class.java).liveListStatistics(UserInfoManager.getUserId(), "3", "wdcj").subscribe()
            PRouter.openPath(context, "/userCenter/myAchievement")
        }
        requireView().findViewById<ConstraintLayout>(R.id.clAccount)!!.setOnClickListener {
            PRouter.openPath(context, "/userCenter/AccountSafeActivity")
        }
        requireView().findViewById<ConstraintLayout>(R.id.clCustomer)!!.setOnClickListener {
            ReposityManager.getInstance().getReposity(UserReposity::class.java).liveListStatistics(UserInfoManager.getUserId(), "3", "lxkf").subscribe()
            // When no user is cached, uid, nickname and avatar reach openChat as null. The device
            // string joins brand and build version with no separator.
            var user = UserInfoManager.getUserInfo()
            CustomerserviceManager.getInstance().run {
                openChat(
                        context?.applicationContext,
                        user?.uid,
                        user?.nickname,
                        user?.avatar,
                        "",
                        "官方客服",
                        Utility.getPhoneBrand() + Utility.getBuildVersion(),
                        "平台 ${BaseApplication.appId}渠道 ${BaseApplication.chanic}")

            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.clSetting)!!.setOnClickListener {
            ReposityManager.getInstance().getReposity(UserReposity::class.java).liveListStatistics(UserInfoManager.getUserId(), "3", "sz").subscribe()
            PRouter.openPath(context, "/userCenter/setting")
        }


        requireView().findViewById<ConstraintLayout>(R.id.flClearData)!!.setOnClickListener {
            // The success toast is shown right after clearCache returns, with no check on the
            // result.
            CacheUtils().clearCache()
            ("清除缓存成功").asToast()
        }

        requireView().findViewById<ConstraintLayout>(R.id.teenMode)!!.setOnClickListener{
            PRouter.openPath(context,"/Youth/YouthStartActivity")
        }

        //invite
        requireView().findViewById<ImageView>(R.id.ivInvite)!!.setOnClickListener {
            var webTransportModel = WebTransportModel()
            webTransportModel.url = WebUrlConfig.newUserShare
            webTransportModel.title = "邀请好友"
            WebActivity.start(context,webTransportModel)
        }
        requireView().findViewById<ImageView>(R.id.ivBIndClose)!!.setOnClickListener {

            // Only a positive click stores hasTipBind. refreshUserInfo then stops touching
            // clTipBind, so the tip stays hidden for as long as that preference holds. Negative
            // and dismiss only defer to the base listener.
            CommonTipDialog.TipBuild().isNeedCancelBtn(true)
                    .setTittle("提示")
                    .setContent("不显示此消息")
                    .setListener(object : BaseDialogFragment.BaseDialogListener {
                        override fun onDialogNegativeClick(dialog: DialogFragment, bundle: Any) {
                            super.onDialogNegativeClick(dialog, bundle)
                        }

                        override fun onDismiss(dialog: DialogFragment, bundle: Any) {
                            super.onDismiss(dialog, bundle)
                        }

                        override fun onDialogPositiveClick(dialog: DialogFragment, bundle: Any) {
                            SpUtil.of(SPConstant.AppConfig.spName).putBoolean("hasTipBind", true)
                            requireView().findViewById<ConstraintLayout>(R.id.clTipBind)!!.visibility = View.GONE

                        }
                    })
                    .build()
                    .show(supportFM)
        }
        requireView().findViewById<ConstraintLayout>(R.id.clTipBind)!!.setOnClickListener {
            // Opens the phone binding screen when the tip itself is tapped.
            PRouter.openPath(activity as Context?, "/userCenter/bindPhoneNew")
        }
        // Sets up a horizontal list for the top fans. The adapter set here is the one
        // refreshUserInfo fills from invester.
        requireView().findViewById<RecyclerView>(R.id.rcyFansRank)!!.run {
            val layoutManager = LinearLayoutManager(requireContext())
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            setLayoutManager(layoutManager)
            rankTopAdapter = MyRankTopAdapter()
            adapter =  rankTopAdapter

        }

        // The six labels are set once for each view creation from RandomMemu and are not updated
        // by refreshUserInfo.
        bindRandomStats()


    }

    /**
     * 绑定随机数据
     */
    private fun bindRandomStats() {
        requireView().findViewById<TextView>(R.id.textView7)!!.text = RandomMemu.getFans()
        requireView().findViewById<TextView>(R.id.tvVip)!!.text = RandomMemu.getVip()
        requireView().findViewById<TextView>(R.id.tvWallet)!!.text = RandomMemu.getWallet()
        requireView().findViewById<TextView>(R.id.tvLevel)!!.text = RandomMemu.getLevel()
        requireView().findViewById<TextView>(R.id.tvAchievement)!!.text = RandomMemu.getAchievement()
        requireView().findViewById<TextView>(R.id.tvService)!!.text = RandomMemu.getService()
    }


    /**
     * The type is always 5, and only pageVipLevel changes: 1 when open is true, 0 when it is
     * false.
     */
    private fun openVipNoble(open:Boolean) {
        var postcard : Postcard
        if (open){
            postcard = ARouter.getInstance().build("/userCenter/VipNobleActivity").withInt("type", 5).withInt("pageVipLevel", 1)
        }else{
            postcard = ARouter.getInstance().build("/userCenter/VipNobleActivity").withInt("type", 5).withInt("pageVipLevel", 0)
        }

        PRouter.open(context, postcard)
    }

    private fun openGetCoin() {
        // Opens the GET_COIN web page under its own title.
        var transport = WebTransportModel()
        transport.setUrl(WebUrlConfig.GET_COIN)
        transport.setTitle("领取金币")
        WebActivity.start(context, transport)
    }

    private fun openFansFollow(type: Int) {
        // Passes type as an int extra to the FansFollow route.
        var postcard = ARouter.getInstance().build("/userCenter/FansFollow").withInt("type", type)
        PRouter.open(context, postcard)
    }

    private fun loadBannerAd() {
        // launchWhenStarted suspends the block until the lifecycle reaches STARTED. The one-second
        // delay then runs before the container is looked up with requireView.
        lifecycleScope.launchWhenStarted {
            delay(1000)
            // For example, a converted screen width of 360 gives a width of 330. The fixed h value
            // goes through to loadBannerAd unchanged.
            val w = ViewUtil.pxToDp(ScreenUtil.getScreenWidth()) - 30
            val h = 2.30769
            mBannerAdHelper.loadBannerAd(w.toFloat(), h, requireView().findViewById<CardView>(R.id.bannerContainer)!!, requireActivity())
        }
    }

    fun refreshData() {
        // Only starts a fetch. The screen updates later, when the user info LiveData emits and the
        // observer calls refreshUserInfo.
        viewModel.fetchUserInfo()
    }

    override fun onResume() {
        super.onResume()
        // Refetches every time the screen resumes, so returning from any screen opened here
        // re-runs the refresh path.
        viewModel.fetchUserInfo()
    }

    @SuppressLint("SetTextI18n")
    fun refreshUserInfo() {
        var user = UserInfoManager.getUserInfo()


        // Every refresh also requests the wallet, whose result arrives through the wallet
        // observer.
        viewModel?.fetchMyWallet()


        // Null view checks let this part run safely without a view. The red dot, however, follows
        // isCompleteGrowfund through requireView.
        if (!TextUtils.isEmpty(user?.showGrowfund)&&view?.findViewById<RelativeLayout>(R.id.rlGrowthFund)!=null){
            view?.findViewById<RelativeLayout>(R.id.rlGrowthFund)?.visibility = View.VISIBLE
            // A null URL is stored as an empty string.
            url = user?.groupFundUrl?.toString() ?: ""
            if (user?.isCompleteGrowfund!!){
                requireView().findViewById<ImageView>(R.id.ivRed)!!.visibility = View.VISIBLE
            }else{
                requireView().findViewById<ImageView>(R.id.ivRed)!!.visibility = View.GONE
            }
        }else if(view?.findViewById<RelativeLayout>(R.id.rlGrowthFund)!=null){
            view?.findViewById<RelativeLayout>(R.id.rlGrowthFund)?.visibility = View.GONE
        }


            // The coin icon is first set to INVISIBLE and then always replaced. It becomes VISIBLE
            // for a member or a level that is non-empty and does not start with "0", and GONE
            // otherwise. For example, a non-member at level "0" gets GONE, while level "3" gets
            // VISIBLE.
            UserInfoManager.getUserInfo()?.run {
                val isMember = UserInfoManager.getUserInfo()!!.isMember
                val level = UserInfoManager.getUserInfo()!!.vip?.level
                this@MeFragment.view?.findViewById<ImageView>(R.id.ivGetCoin)?.visibility = View.INVISIBLE


                LogUtil.debug("isMember-->${isMember} -- level--->$level")
                if ((isMember)||(!TextUtils.isEmpty(level) && !level!!.startsWith("0"))) {
                    this@MeFragment.view?.findViewById<ImageView>(R.id.ivGetCoin)?.visibility = View.VISIBLE
                    user?.run {
                        // The red dot changes only when isGetHonorCoin is known: true shows it and
                        // false makes it invisible. A null value leaves its previous state.
                        if (isGetHonorCoin!=null) {

                            if (isGetHonorCoin!!) {

                              this@MeFragment.view?.findViewById<ImageView>(R.id.ivCoinRed)?.run {
                                  visibility = View.VISIBLE
                              }
                            } else {

                                this@MeFragment.view?.findViewById<ImageView>(R.id.ivCoinRed)?.run {
                                    visibility = View.INVISIBLE
                                }
                            }

                        }
                    }

                }
                else  this@MeFragment.view?.findViewById<ImageView>(R.id.ivGetCoin)?.visibility = View.GONE
            }





        user?.run {

            // Loads the number font from assets again on every refresh with a user, and applies it
            // to both count labels.
            var typeFace = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")

            requireView().findViewById<TextView>(R.id.tvFollowNumber)!!.typeface = typeFace
            requireView().findViewById<TextView>(R.id.tvFansNumber)!!.typeface = typeFace

            requireView().findViewById<TextView>(R.id.tvUserName)!!.text = nickname
            requireView().findViewById<TextView>(R.id.tvFollowNumber)!!.text = concern
            requireView().findViewById<TextView>(R.id.tvFansNumber)!!.text = fans

            // A copy of the invester list replaces the adapter data. A null list leaves the
            // previous rows in place.
            invester?.run {
                rankTopAdapter.setNewData(ArrayList(this))
            }

            // The small circle drawable is shown while the avatar loads and again if loading
            // fails.
            ImageLoader.with(context)
                    .load(avatar)
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .into(requireView().findViewById<CircleImageView>(R.id.ivUserAvatar))

            // A null medals leaves the avatar mask as it was. An empty img hides the
            // avatar mask.
            medals?.run {
                if (TextUtils.isEmpty(img)){
                    requireView().findViewById<SimpleWebpView>(R.id.ivAvatarMask)!!.visibility =View.GONE
                }else{
                    requireView().findViewById<SimpleWebpView>(R.id.ivAvatarMask)!!.visibility =View.VISIBLE
                    requireView().findViewById<SimpleWebpView>(R.id.ivAvatarMask)!!.loadNet(this.img)
                    requireView().findViewById<SimpleWebpView>(R.id.ivAvatarMask)!!.setAutoPlay(true)
                }

            }
        }


        // Runs only until the tip has been dismissed through the dialog. A cellphone of 11 or more
        // characters hides the tip, and a shorter or missing one shows it. For example, a
        // 10-character number shows it.
        if (!SpUtil.of(SPConstant.AppConfig.spName).getBoolean("hasTipBind", false)){
                if (UserInfoManager.getUserInfo()?.getCellphone()!=null && UserInfoManager.getUserInfo()?.getCellphone()?.length!! >=11){
                    requireView().findViewById<ConstraintLayout>(R.id.clTipBind)!!.visibility = View.GONE
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.clTipBind)!!.visibility = View.VISIBLE
                }
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // This refreshes when a pager makes the fragment visible. It is skipped until the view
        // exists and initView has run.
        if (isVisibleToUser && view != null && ::rankTopAdapter.isInitialized) {
            refreshUserInfo()
        }
    }

    override fun onDestroyView() {
        // Adds nothing beyond the superclass. The LiveData observers, registered with the fragment
        // as owner, outlive the view and are removed only when the fragment itself is destroyed.
        super.onDestroyView()
    }
}
