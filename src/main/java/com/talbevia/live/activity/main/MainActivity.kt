/*
 * Runs the app's main screen: a bottom tab bar over a swipe pager, with home, video, moment and
 * "me" pages chosen by the live and moment switches in ConstantCacha. onActivityCreateStart sets
 * up the SDKs first. setViewData and initView then start many ViewModel loads, and their results
 * come back through the observers registered in observeLiveData. Those observers mostly write
 * flags into ConstantCacha or show dialogs. The tab bar and the pager follow each other both ways,
 * and both share the fragments list that initView fills. The social-switch observer later trims
 * that list and rebuilds the adapter from it.
 */
package com.talbevia.live.activity.main

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomeFragment
import com.talbevia.live.dialog.ActiveDialog
import com.talbevia.live.dialog.GuideMaotaiDialog
import com.talbevia.live.dialog.InviteRoomDialog
import com.talbevia.live.dialog.SignDialog
import com.talbevia.live.dialog.YouthModeDialog
import com.talbevia.live.widght.BottomTabLayoutView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.fenrinor.player.video.list.ListEngineManager
import com.quararen.beautify.BeautifyManager
import com.quararen.beautify.BeautyConfig
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.game.GameImManager
import com.quararen.logger.LogUtil
import com.quararen.moment.dynamic.MomentFragment
import com.quararen.moment.dynamic.page.MomentVideoFragment
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.OsInfoUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.InLocalAccountBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.dialog.WebViewDailog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.RoomStartCheckHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import com.galmeto.base.helper.soundpool.MediaManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.RandomMemu
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SocketIOUtilsNew
import com.galmeto.biz.login.ProtocolAgainTipDialog
import com.galmeto.biz.login.ProtocolTipDialog
import com.galmeto.bzupdate.UpdateHelper
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.emoji.EmotionHelper
import com.galmeto.im.IMManager
import com.galmeto.im.SdkConfig
import com.galmeto.im.UserinfoProvider
import com.galmeto.live.room.maotai.MaotaiHelper
import com.galmeto.moudule.user.MeFragment
import com.galmeto.moudule.user.vip.ViewPagerSlide
import com.snail.antifake.jni.EmulatorDetectUtil
import com.sobot.chat.widget.statusbar.StatusBarCompat
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.tencent.rtmp.TXLiveBase
import io.reactivex.functions.Consumer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import web.WebActivity

/**
 * Registered under the router path so other screens can open it by path; the dialog listener it
 * implements has an empty positive handler.
 */
@Route(path = "/main/main")
class MainActivity : BaseActivity<MainViewModel>(), BaseDialogFragment.BaseDialogListener {

    /**
     * Created from fragments and set on the pager each time the social switch arrives, so it
     * always reflects the current fragments list.
     */
    private lateinit var pageAdapter: CommonPagerAdapter

    private lateinit var momentFragment: MomentFragment

    private lateinit var momentVideoFragment: MomentVideoFragment

    private lateinit var fmHome: HomeFragment

    /**
     * Both are set twice in initView, first while tabs are added and again while pages are added.
     * Only videoTabIndex is read, in the tab click handler. The value 7 is larger than any page
     * index, which is at most 3.
     */
    private var momentTabIndex: Int? = null//动态 tab
    private var videoTabIndex: Int? = null//视频 tab

    /**
     * 首页是否处于刷新状态
     */
    var refreshing = false

    /**
     * Set to true by initAccountData, so initAccountDataOnce runs the invite and youth-mode checks
     * once even though initView and the Maotai observer both call it. onSwitch bypasses this flag.
     */
    private var accountDataShown = false

    /**
     * Nullable, so the cancel call in the refresh callback is skipped while nothing has been
     * assigned.
     */
    var homeAnimator: ObjectAnimator? = null

    /**
     * Created on first use by findViewCached, mapping a view id to its view; clearViewCache
     * empties it.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * 首页 tab 的图标和文字，随刷新状态切换
     */
    lateinit var homeImageView: ImageView

    lateinit var homeTextView: TextView

    /**
     * 该动画统一仅控制scaleY scaleX
     */
    private fun playBounceAnimation(view: View) {
        // Both axes grow from 0.8 to 1 at the same time over 500 ms, so the view pops back to its
        // full size.
        val animator1 = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f)
        val animator3 = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f)
        AnimatorSet().apply {
            play(animator3).with(animator1)
            duration = 500
        }.start()
    }


    // 选中该 tab，并记下它的图标和文字视图
    private fun bindTab(i: Int): Int {
        // selectTab must return a LinearLayout whose child 0 is the icon and child 1 the label;
        // any other shape throws TypeCastException to the caller. The index is returned unchanged
        // so the call can be used inline.
        val layout = (findViewCached(R.id.bottomTabLayout) as BottomTabLayoutView)
                .selectTab(i) as LinearLayout? ?: throw TypeCastException("null cannot be cast to non-null type android.widget.LinearLayout")
        (layout.getChildAt(0) as? ImageView
                ?: throw TypeCastException("null cannot be cast to non-null type android.widget.ImageView")).also { homeImageView = it }
        (layout.getChildAt(1) as? TextView
                ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")).also { homeTextView = it }

        return i
    }


    /**
     * Three parallel lists: addTab appends to all of them, so entry k of each describes tab k, and
     * the order of the addTab calls is the tab order.
     */
    private var tabTitles = arrayListOf<String>()
    private var normalIcons = arrayListOf<Int>()
    private var selectedIcons = arrayListOf<Int>()

    private fun addTab(title: String, normal: Int, selected: Int) {
        tabTitles.add(title)
        normalIcons.add(normal)
        selectedIcons.add(selected)
    }

    /**
     * Pager pages in order. initView fills it, and the social-switch observer may remove index 1.
     */
    private var fragments = arrayListOf<Fragment>()

    /**
     * Initialises the SDKs before the layout and the observers exist; the IM config and user
     * provider must be set before IMManager is initialised in initIm.
     */
    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        LogUtil.d("MainActivity --- onActivityCreateStart")

        EmotionHelper.getInstance().init();

        // Customer service gets the app key and group only when both are non-empty; if either is
        // missing, it is initialised with null instead.
        if (!TextUtils.isEmpty(EnvironmentConfig.ZHICHI_APP_KEY) && !TextUtils.isEmpty(EnvironmentConfig.ZHICHI_GROUP_ID)) {
            CustomerserviceManager.getInstance().init(AppCache.getContext(), EnvironmentConfig.ZHICHI_APP_KEY, EnvironmentConfig.ZHICHI_GROUP_ID)
        } else {
            CustomerserviceManager.getInstance().init(AppCache.getContext(), null)
        }

        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false)
        val loginModel = UserInfoManager.getLoginModel()
        // With no login model, toString on the null uid yields the text "null", which becomes the
        // crash user id.
        CrashReport.setUserId(loginModel?.uid.toString());
        MediaManager.init(AppCache.getContext())

        initBeautify()

        TXLiveBase.getInstance().setLicence(AppCache.getContext(), EnvironmentConfig.TX_LICENCE, EnvironmentConfig.TX_KEY)

        IMManager.setSdkConfig(object : SdkConfig() {
        })
        initIm()

    }

    /**
     * Each provider method reads UserInfoManager when called rather than capturing values, so
     * after an account switch it reports the new user. Missing data falls back to "" or level 1,
     * and the user id becomes "null". onNewIntent calls this again.
     */
    private fun initIm() {
        IMManager.setUserinfoProvider(object : UserinfoProvider {
            override fun getUserId(): String {
                return UserInfoManager.getLoginModel()?.uid.toString()
            }

            override fun getNickname(): String {
                return UserInfoManager.getUserInfo()?.nickname ?: ""
            }

            override fun getAvatar(): String {
                return UserInfoManager.getUserInfo()?.avatar ?: ""
            }

            override fun getUserSig(): String {
                return UserInfoManager.getLoginModel()?.sig ?: ""
            }

            override fun getLevel(): Int {
                return UserInfoManager.getUserInfo()?.level ?: 1
            }

            override fun getStaticHost(): String {
                return EnvironmentConfig.STATIC
            }

        })

        IMManager.getInstance().init(applicationContext)
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun observeLiveData() {
        viewModel.updataLiveData.observe(this, androidx.lifecycle.Observer {
            // Each non-null update model shows the update dialog, with the package name plus
            // ".fileProvider" as the file provider authority.
            it?.let { upDataModel -> UpdateHelper.getInstance(this, packageName + ".fileProvider").showUpdate(upDataModel, false) }
        })
        viewModel.xiaobaoSwitchLiveData.observe(this, androidx.lifecycle.Observer {
            it?.let { value ->
                ConstantCacha.isXBCharge = value.isSwitchs
            }
        })

        viewModel.isMaotaiGuideLiveData.observe(this, androidx.lifecycle.Observer {
            it?.let { value ->
                ConstantCacha.isMaotaiTune = value.isMaotaiTune
                ConstantCacha.isBuy = value.isBuy

                // initAccountData runs here only if it has not run yet, including for a null one
                // through the elvis below.
                initAccountDataOnce()

                // When the guide is enabled, the stored JSON list of accounts is searched for the
                // current user id. The dialog is scheduled only if the id is absent and isBuy is
                // 0. For example, id 42 not in the list and isBuy 0 shows it; isBuy 1 never does.
                if (ConstantCacha.isMaotaiTune) {
                    //当前账号是否已记录在已显示列表中
                    var isHasShow = false
                    val string = SpUtil.get(SPConstant.MaoTai.spName).getString(SPConstant.MaoTai.KEY_HAS_SHOW)
                    // If parsing yields null, the ?.let skips the loop, isHasShow stays false, and
                    // the account counts as not yet shown.
                    val inLocalAccountBeans = JSONArray.parseArray(string, InLocalAccountBean::class.java)
                    inLocalAccountBeans?.let {
                        for (item: InLocalAccountBean in inLocalAccountBeans) {
                            if (item.account == UserInfoManager.getUserId().toString()) {
                                isHasShow = true
                                break
                            }
                        }
                    }

                    if (!isHasShow && ConstantCacha.isBuy == 0) {
                        // lifecycleScope cancels this coroutine if the activity is destroyed
                        // during the 4-second delay, so the dialog is never shown on a dead
                        // activity.
                        lifecycleScope.launch {
                            delay(4000)
                            val guideMaotaiDialog = GuideMaotaiDialog()
                            guideMaotaiDialog.show(supportFragmentManager, "guideMaotaiDialog")
                        }
                    }
                }
            } ?: initAccountDataOnce()

        })

        viewModel.isRechargeLiveData.observe(this, androidx.lifecycle.Observer {
            it?.let { value ->
                ConstantCacha.isReCharge = value.isRecharge
            }
        })

        viewModel.singListLiveData.observe(this, androidx.lifecycle.Observer {
            it?.let { value ->
                val signDialog = SignDialog.build(value)
                // A fresh sign dialog is built and shown for every non-null sign list emitted.
                signDialog.show(supportFM)
            }
        })


        viewModel.enterModelLiveData.observe(this, androidx.lifecycle.Observer {

            it?.let { value ->
                val liveRooms = arrayListOf<LiveModel>()

                // Opens the viewer room with an empty room list, unlike enterRoom, which passes
                // the fetched list along.
                PRouter.navigation(this, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel", value.liveModel)
                        .withSerializable("entenModel", value.entenModel)
                        .withSerializable("ROOM_LIST", liveRooms), null
                )
            }

        })

        viewModel.activeModel.observe(this, androidx.lifecycle.Observer {
            it?.let { value ->
                val activeDialog = ActiveDialog.newInstance(value)
                activeDialog.show(supportFM)
            }
        })

        viewModel.userInfoLiveData.observe(this, androidx.lifecycle.Observer {


        })

        viewModel.unreadCountLiveData.observe(this, androidx.lifecycle.Observer {
            var vUnReadMsg = findViewCached(R.id.vUnReadMsg)
            // The unread dot is visible only for a count above zero; 0 hides it with GONE.
            vUnReadMsg.visibility = if (it!! > 0) View.VISIBLE else View.GONE
        })

        viewModel.middleButtonConfigBeanLiveData.observe(this, androidx.lifecycle.Observer { data ->

            if (data != null && data.image != null && data.image.isNotEmpty()) {
                // Only image URLs ending in "webp" replace the middle button's default animation;
                // "x.webp" loads from the network, while "x.png" keeps the local resource set in
                // initView.
                if (data.image.endsWith("webp")) {//显示网络webp
                    (findViewCached(R.id.middleWebView) as SimpleWebpView)?.loadNet(data.image)
                    (findViewCached(R.id.middleWebView) as SimpleWebpView)?.setAutoPlay(true)
                }
            }

        })

        viewModel.patternTypeLiveData.observe(this, androidx.lifecycle.Observer {
            LogUtil.d("ws socket是否需要使用：" + it)
            // The value is stored as the gift type. Only 1 or 2 opens the socket, and only when it
            // is not already authed, so repeated emissions do not reconnect. 0 skips the socket
            // entirely.
            ConstantCacha.GIFT_TYPE = it!!
            if (it == 1 || it == 2){
                if (!SocketIOUtilsNew.getInstance().authed){
                    SocketIOUtilsNew.getInstance().onCreateSocket("" + UserInfoManager.getUserId().toString(), UserInfoManager.getUserToken())
                }
            }
        })

        viewModel.socialSwitchLiveData.observe(this, androidx.lifecycle.Observer { data ->
            data?.let { value ->
                ConstantCacha.isSvoice = value.isSwitchs
                // With the social switch off and more than one page, tab 1 and page 1 are both
                // removed, keeping tabs and pages aligned. With both switches on, for example,
                // [home, video, moment, me] becomes [home, moment, me].
                if (!ConstantCacha.isSvoice && fragments.size > 1) {
                    (findViewCached(R.id.bottomTabLayout) as BottomTabLayoutView)?.removeTab(1)
                    fragments.removeAt(1)
                }
                pageAdapter = CommonPagerAdapter(fragments, supportFM)
                (findViewCached(R.id.mainPager) as ViewPagerSlide)?.adapter = pageAdapter
                // 定位到最后一个动态页，没有则为第 0 页
                var momentIndex = 0
                // Keeps the index of the last MomentFragment. For [home, moment, me] that is 1;
                // with no moment page it stays 0.
                for (i in 0..(fragments.size - 1)) {
                    if (fragments.get(i) is MomentFragment) {
                        momentIndex = i
                    }
                }
                // bindTab(0) sets homeImageView and homeTextView from the home tab, which the
                // refresh callback needs. The moment tab is then selected, so the tab bar and the
                // pager land on the same page.
                bindTab(0)
                val index = momentIndex
                (findViewCached(R.id.bottomTabLayout) as BottomTabLayoutView).selectTab(index)
                (findViewCached(R.id.mainPager) as ViewPagerSlide)?.setCurrentItem(index)
            }
        })

        viewModel.resourcesLiveData.observe(this, androidx.lifecycle.Observer {
            it.let {

            }
        })

        viewModel.selfLiveData.observe(this, androidx.lifecycle.Observer {
            // Shown only when the self check is false and an emulator is detected. The tip cannot
            // be cancelled, and confirming opens login, logs out with code 1 and closes this
            // screen.
            if (!it && EmulatorDetectUtil.isEmulator(this)) {
                CommonTipDialog.newInstance("提示", "检测到您正在使用模拟器，请用手机登录", false, "确定").setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        PRouter.navigation(ActivityManager.getInstance().getCurrentActivity(), "/login/login")
                        EnvironmentConfig.onLogout(1)
                        finish()
                    }
                }).show(supportFM)
            }
        })
    }


    /**
     * A new intent re-runs initIm, then enters a room only from the first LiveModel in the
     * "liveModel" list, and only when its host uid is non-empty.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.e("im login start onNewIntent")
        initIm()
        intent?.let {
            val liveModels = it.getParcelableArrayListExtra<LiveModel>("liveModel");
            liveModels?.let { i ->
                i[0]?.let { liveModel ->
                    if (!TextUtils.isEmpty(liveModel.host.uid)) viewModel?.enterRoom(liveModels[0])
                }

            }
        }
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Registered with true here and with false in onDestroy, so the monitor lives exactly as
        // long as this activity.
        UserStatusMonitor.register(userStatusMonitor, true)
        // switches and one-off start-up loads (each observed in observeLiveData or cached)
        viewModel.loadSmallEntrance()
        viewModel.loadSmallEntranceOne()
        viewModel.loadSmallEntranceTwo()
        viewModel.loadSmallEntranceThree()
        viewModel.loadSmallWhisper()
        viewModel.checkUpdate()
        viewModel.loadShowMessageSwitchs()
        viewModel.loadHotTopLock()
        viewModel.loadIsRecharge()
        viewModel.loadSingList()
        viewModel.loadActiveModel()
        viewModel.loadIsMaotai()
        viewModel.loadFirstRechargeGuide()
        viewModel.loadLivingAppPay()
        viewModel.loadNeedRefreshLists()
        viewModel.loadFineQualityAnchor()
        viewModel.loadSelfCamera()
        viewModel.loadLinkMicLevel()
        viewModel.loadGameLevelShowCondition()
        RoomStartCheckHelper(this).check()
        // These stored "isShow" flags are reset to true on every launch, so the related dialogs
        // and floats become eligible again.
        SpUtil.get("lastliveRoome").put("isShow", true)
        SpUtil.get("fortifiedDialog").put("isShow", true)
        SpUtil.get("flowerNoticeDialog").put("isShow", true)
        SpUtil.get("sendMsgFloat").put("isShow", true)
        SpUtil.get(SPConstant.User.spName).put("yiyuanbixin", true)
        // The gift shell flag changes only when room_show_newshell is non-empty: "1" sets it to
        // true, and any other non-empty value sets it to false. An empty value keeps the previous
        // setting. A missing login model throws here.
        if (!TextUtils.isEmpty(UserInfoManager.getLoginModel()!!.room_show_newshell)) {
            EnvironmentConfig.isUseGiftShell = UserInfoManager.getLoginModel()!!.room_show_newshell == "1"
        }
    }

    /**
     * The license path is used only if the cached license file exists and is longer than 16 bytes;
     * otherwise an empty path is passed. Recording uses 640x480 and encoding 1280x720.
     */
    fun initBeautify() {
        val path = application.cacheDir.absolutePath.toString() + File.separator + "sensearlic" + File.separator + "SenseAR_Android.lic"
        val licFile = File(path);
        val beautyConfig = BeautyConfig();
        LogUtil.d("path--> $path");

        if (licFile.exists() && licFile.length() > 16) {
            beautyConfig.setLicensePath(path);
        } else {
            beautyConfig.setLicensePath("");
        }
        beautyConfig.setRecResolution("640x480");
        beautyConfig.setEncResolution("1280x720");

        // Android 7.1 ~ 7.x 的 vivo、oppo 机型不初始化美颜
        if (Build.VERSION.SDK_INT > 24) {
            if (Build.VERSION.SDK_INT < 26) {
                if (Build.BRAND.toLowerCase().contains("vivo")) {
                    return
                } else if (Build.BRAND.toLowerCase().contains("oppo")) {
                    return
                }
            }
        }
        EnvironmentConfig.IS_BEAUTY_INIT = BeautifyManager.init(this, beautyConfig);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initView(contentView: View?) {
        super.initView(contentView)
        if (OsInfoUtil.hasNavigationBar()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Accepting stores the current privacy update time under the protocol key before resetting
        // it to "0"; swapping these steps would store "0". Declining opens a second dialog whose
        // confirm does the same and also dismisses the first dialog.
        if (EnvironmentConfig.privacyDialogShow) {
            val protocolTipDialog = ProtocolTipDialog.TipBuild()
                    .setListener(object : BaseDialogFragment.BaseDialogListener {
                        override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                            val an = ProtocolAgainTipDialog.TipBuild()
                                    .setListener(object : BaseDialogFragment.BaseDialogListener {
                                        override fun onDialogPositiveClick(dialog2: DialogFragment, any: Any) {
                                            SpUtil.get(SPConstant.Protocol.spName).put(SPConstant.Protocol.KEY_PROTOCAL, EnvironmentConfig.privacysc_update_time)
                                            EnvironmentConfig.privacyDialogShow = false
                                            EnvironmentConfig.privacysc_update_time = "0"
                                            dialog.dismiss()
                                        }

                                    }).build()
                            an.show(supportFM)
                        }

                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                            SpUtil.get(SPConstant.Protocol.spName).put(SPConstant.Protocol.KEY_PROTOCAL, EnvironmentConfig.privacysc_update_time)
                            EnvironmentConfig.privacyDialogShow = false
                            EnvironmentConfig.privacysc_update_time = "0"
                        }

                    }).build()
            protocolTipDialog.show(supportFM)

        }
        viewModel.loadSocketSwitch()
        viewModel.loadSocialSwitch()
        viewModel.getResources()
        viewModel.loadMiddleButtonConfig()
        window.setBackgroundDrawable(null)
        GameImManager.init()
        val loginModel = UserInfoManager.getLoginModel()!!
        val uid = loginModel.uid
        viewModel.loadUserInfo()
        momentFragment = MomentFragment()
        momentVideoFragment = MomentVideoFragment()
        fmHome = HomeFragment()
        //获取屏幕宽度
        val wm = windowManager
        val defaultDisplay = wm.defaultDisplay
        // The screen width is passed to the tab layout's init, along with the titles and both icon
        // lists.
        val width = defaultDisplay.width
        // The tab order matches the page order added below: show, video, moment, then "我的", which
        // is always appended last. Both switches on gives 4 tabs, live only gives 3, moment only
        // gives 3, and both off leaves just "我的".
        if (ConstantCacha.isShowLive && ConstantCacha.isOpenMoment) {   //直播和动态都打开
            addTab("秀场", R.drawable.bottom_btn_main_n, R.drawable.bottom_btn_main_s)
            addTab("视频", R.drawable.botmenu_btn_heart_n, R.drawable.botmenu_btn_heart_s)
            addTab("动态", R.drawable.tab_menu_moment, R.drawable.tab_menu_moment_s)
            momentTabIndex = 1
            videoTabIndex = 2
        } else if (ConstantCacha.isShowLive && !ConstantCacha.isOpenMoment) {  //直播打开,动态关闭
            addTab("秀场", R.drawable.bottom_btn_main_n, R.drawable.bottom_btn_main_s)
            addTab("视频", R.drawable.botmenu_btn_heart_n, R.drawable.botmenu_btn_heart_s)
            momentTabIndex = 7
            videoTabIndex = 1
        } else if (!ConstantCacha.isShowLive && !ConstantCacha.isOpenMoment) {  //都关闭
            momentTabIndex = 7
            videoTabIndex = 0
        } else if (!ConstantCacha.isShowLive && ConstantCacha.isOpenMoment) {   //直播关闭 动态打开
            addTab("视频", R.drawable.botmenu_btn_heart_n, R.drawable.botmenu_btn_heart_s)
            addTab("动态", R.drawable.tab_menu_moment, R.drawable.tab_menu_moment_s)
            momentTabIndex = 0
            videoTabIndex = 1
        }

        addTab("我的", R.drawable.botmenu_btn_me_n, R.drawable.botmenu_btn_me_s)
        (findViewCached(R.id.bottomTabLayout) as BottomTabLayoutView).init(tabTitles, selectedIcons, normalIcons, width, this)
        (findViewCached(R.id.bottomTabLayout) as BottomTabLayoutView).setOnItemClickListener(object : BottomTabLayoutView.OnItemClickListener {
            override fun onItemClick(index: Int, item: LinearLayout) {
                // Tab 0 with the home page present, while other charge is on and the user has not
                // recharged, shows the first-charge dialog instead of switching. The isAdded check
                // stops a second click from adding it twice.
                if (ConstantCacha.isXBOtherCharge && !ConstantCacha.isReCharge && index == 0 && fragments.contains(fmHome)) {
                    if (!firstChargeDialog.isAdded) {
                        firstChargeDialog.show(supportFragmentManager)
                    }
                } else {
                    (findViewCached(R.id.mainPager) as ViewPagerSlide).setCurrentItem(index)

                    // Tapping tab 0 also notifies the home page whenever page 0 is the
                    // HomeFragment.
                    if (index == 0 && fragments.get(0) is HomeFragment) {
                        (fragments.get(0) as HomeFragment).onHomeTabClick()
                    }

                    // Choosing the video tab starts playback and switches to a black status bar;
                    // any other tab stops playback and restores white. Both branches act only when
                    // the video fragment is added.
                    if (videoTabIndex != null && index == videoTabIndex) {
                        if (momentVideoFragment.isAdded) {
                            momentVideoFragment.onSelectsStartPlayWithCheck()
                            StatusBarCompat.setStatusBarColor(this@MainActivity, resources.getColor(R.color.black), false)
                        }
                    } else {
                        if (momentVideoFragment.isAdded) {
                            momentVideoFragment.onSelectsStopPlay()
                            StatusBarCompat.setStatusBarColor(this@MainActivity, resources.getColor(R.color.white), true)
                        }
                    }
                }
            }
        })
        //设置刷新回调
        fmHome.assignRefreshListener(object : HomeFragment.RefreshListener {
            // the pages report true while their list is scrolled away from the top
            override fun onTopStateChanged(refreshing: Boolean) {
                // Changes are ignored unless the pager shows page 0, and repeated values are
                // dropped. The lateinit homeImageView and homeTextView must already be bound by
                // bindTab.
                if ((findViewCached(R.id.mainPager) as ViewPagerSlide).currentItem != 0) return
                if (this@MainActivity.refreshing == refreshing) return

                this@MainActivity.refreshing = refreshing

                if (refreshing) {
                    homeImageView.setImageResource(R.drawable.botmenu_btn_refresh_s)
                    homeTextView.text = "刷新"
                    fmHome.pauseHotAdapters()
                } else {
                    homeImageView.setImageResource(R.drawable.botmenu_btn_live_s)
                    homeTextView.text = RandomMemu.getLive()
                    fmHome.resumeHotAdapters()
                    homeAnimator?.cancel()
                }
            }
        })
        // The pages mirror the tabs above, and the two index fields are overwritten with page
        // positions. With both switches on, for example, video becomes page 1 and moment page 2.
        if (ConstantCacha.isShowLive && ConstantCacha.isOpenMoment) { //直播和动态都打开
            fragments.add(fmHome) //添加首页fragment作为第一个页面
            fragments.add(momentVideoFragment)//添加视频页
            fragments.add(momentFragment)//添加动态页
            momentTabIndex = 2
            videoTabIndex = 1
        } else if (ConstantCacha.isShowLive && !ConstantCacha.isOpenMoment) {  //直播打开,动态关闭
            fragments.add(fmHome) //添加首页fragment作为第一个页面
            fragments.add(momentVideoFragment)//添加视频页
            momentTabIndex = 7
            videoTabIndex = 1
        } else if (!ConstantCacha.isShowLive && !ConstantCacha.isOpenMoment) {  //都关闭
            momentTabIndex = 7
            videoTabIndex = 0
        } else if (!ConstantCacha.isShowLive && ConstantCacha.isOpenMoment) {   //直播关闭 动态打开
            fragments.add(momentVideoFragment)//添加视频页
            fragments.add(momentFragment)//添加动态页
            momentTabIndex = 1
            videoTabIndex = 0
        }

        fragments.add(MeFragment())
        (findViewCached(R.id.mainPager) as ViewPagerSlide).offscreenPageLimit = fragments.size
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white), false)
        (findViewCached(R.id.mainPager) as ViewPagerSlide).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // A swipe selects the matching tab, just as a tab click sets the pager item.
            override fun onPageSelected(index: Int) {
                (findViewCached(R.id.bottomTabLayout) as BottomTabLayoutView)?.selectTab(index)
            }

        })
        (findViewCached(R.id.middleWebView) as SimpleWebpView).setOnClickListener {
            // The config is fetched again on each tap. A non-empty href and title with outside_url
            // "1" opens a web page. A missing href or title, or a failed request, opens customer
            // service. Otherwise the tap does nothing.
            ReposityManager.getInstance().getReposity(UserReposity::class.java).middleButtonConfig().subscribe(Consumer {
                if (it?.href != null && it.href.isNotEmpty() && it.title != null && it.title.isNotEmpty()) {
                    //如果是外部网站
                    if (it.outside_url == "1") {
                        val pm = WebTransportModel()
                        pm.url = it.href
                        pm.title = it.title
                        WebActivity.start(this, pm)
                    }
                } else {
                    setupCustomerService()
                }
            }, Consumer {
                setupCustomerService()
            })
        }
        val lm = UserInfoManager.getLoginModel()
        // The lucky-draw web dialog appears only when a login model exists and its lucky-draw flag
        // is set.
        if (lm!=null && lm.isIsluckydraw){
            var dailog = WebViewDailog()
            val bundle = Bundle()
            bundle.putString("fragmentData", WebUrlConfig.LUCKY_TOAST)
            dailog.arguments = bundle
            dailog.show(supportFM, "WebViewDailog")
        }
        (findViewCached(R.id.middleWebView) as SimpleWebpView).loadRes(R.drawable.botmenu_btn_start_live_n1_ispt)
        (findViewCached(R.id.middleWebView) as SimpleWebpView).setAutoPlay(true)
        initAccountDataOnce()
        // Registered with true here and removed with false in onDestroy.
        IMManager.getInstance().registerLoginCallback(imLoginCallback, true)

    }

    /**
     * On success it joins the big group, then compares the stored uid with the IM login user. On a
     * mismatch, for example "123" against "456", it resets the Maotai and new-person state, opens
     * login with a tip and logs out with code 1.
     */
    private var imLoginCallback: TIMCallBack = object : TIMCallBack {
        override fun onSuccess() {
            IMManager.joinGroup(EnvironmentConfig.IMSDK_BIGGROUDID)
            val loginModel = UserInfoManager.getLoginModel()
            val uid = loginModel?.uid.toString()
            val timLoginUser = TIMManager.getInstance().loginUser
            LogUtil.d("im login 账号对比--> " + uid + "---" + timLoginUser)
            //uid对比TIMManager.getInstance().getLoginUser()
            if (uid != timLoginUser) {

                MaotaiHelper.reset()

                ConstantCacha.newPersonClaimPhase = 0
                ConstantCacha.watchLiveCountTime = -1
                ConstantCacha.watchLiveTouchXuanXiu = false
                ConstantCacha.newPersonIsFirstInRoom = 1

                PRouter.navigation(this@MainActivity, ARouter.getInstance().build("/login/login").withString("tip", "IM登录异常，请重新登录"))

                EnvironmentConfig.onLogout(1)

            }
        }

        // On error the message and code are toasted, login opens, and this screen finishes.
        override fun onError(p0: Int, p1: String?) {
            ToastUtil.show(AppCache.getContext(), p1 + "\n错误码： " + p0)
            PRouter.navigation(this@MainActivity, "/login/login")
            finish()
        }

    }

    private fun initAccountDataOnce() {
        if (!accountDataShown) initAccountData()
    }

    /**
     * An invite with an auid that is non-empty and not "0", plus is_jylive 1, shows the invite
     * dialog. Otherwise today's yyyy-MM-dd string is stored before comparing, so only the first
     * run of a day finds a different value and may show the youth dialog. Accounts with isNewX set
     * never see it. Both branches clear the stored last room.
     */
    private fun initAccountData() {
        accountDataShown = true
        if (!TextUtils.isEmpty(UserInfoManager.getLoginModel()!!.jyInviteInfo.auid)
                && UserInfoManager.getLoginModel()!!.jyInviteInfo.auid != "0"
                && UserInfoManager.getLoginModel()!!.jyInviteInfo.is_jylive == 1) {
            val inviteRoomDialog = InviteRoomDialog()
            inviteRoomDialog.show(supportFM)
            SpUtil.get("lastliveRoome").put("room", "")
        } else {
            // When nothing is stored yet, a fixed default date is used, so the very first run
            // normally counts as a new day.
            val lastOpen = SpUtil.get("youth").getString("openTime", "2019-11-28")
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val todayTime = sdf.format(Date())
            LogUtil.d("lastOpen ${lastOpen} " + " todayTime ${todayTime}")
            SpUtil.get("youth").put("openTime", todayTime)
            val isNewX = UserInfoManager.getLoginModel()!!.isNewX
            if (lastOpen != todayTime) {
                // 每天首次打开时提示青少年模式
                if (!isNewX) {
                    YouthModeDialog.getInstance().show(supportFM)
                    YouthModeDialog.getInstance().clickDismiss = (object : YouthModeDialog.ClickDismiss {
                        override fun onDismiss() {
                            UserInfoManager.getLoginModel()!!.isNewAnchorTJ
                        }

                    })
                }
            } else if (!isNewX) {
                UserInfoManager.getLoginModel()!!.isNewAnchorTJ
            }
            SpUtil.get("lastliveRoome").put("room", "")
        }

    }

    /**
     * Only starts a chat when user info exists; it passes id, name, avatar, phone brand and build
     * version, plus a platform and channel line.
     */
    private fun setupCustomerService() {

        if (UserInfoManager.getUserInfo() != null) {
            CustomerserviceManager.getInstance().startChat(AppCache.getContext(), UserInfoManager.getUserId().toString(), UserInfoManager.getUserName(),
                    UserInfoManager.getUserInfo()?.avatar, "",
                    "官方客服", Utility.getPhoneBrand() + Utility.getBuildVersion(),
                    "平台 " + BaseApplication.appId + "渠道 " + BaseApplication.chanic)
        }
    }


    override fun onStart() {
        super.onStart()
        LogUtil.d("生命周期 onStart")

    }

    override fun onResume() {
        super.onResume()
        var uid: String
        val loginModel = UserInfoManager.getLoginModel()
        uid = loginModel?.uid.toString()
        LogUtil.d("im login 账号对比--> " + uid + "---" + TIMManager.getInstance().loginUser)
        // user info, unread messages, middle button and guild role again on each return
        viewModel.registerCallbacks()
        // Recharge status is reloaded only while the charge switch is on and the user has not
        // recharged yet.
        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
            viewModel.loadIsRecharge()
        }

        // On every resume with adolescent mode on, the youth mode screen is opened again.
        if (UserInfoManager.getLoginModel()!!.isOpenAdolescent){
            PRouter.navigation(this, "/Youth/YouthModeActivity")
        }


    }


    override fun onPause() {
        super.onPause()
        viewModel.unregisterCallbacks()
        LogUtil.d("生命周期 onPause")
    }

    override fun onStop() {
        super.onStop()
        LogUtil.d("生命周期 onStop")

    }

    override  fun onDestroy() {
        // Registrations from setViewData and initView are undone before super.onDestroy runs.
        UserStatusMonitor.register(userStatusMonitor, false)

        IMManager.getInstance().registerLoginCallback(imLoginCallback, false)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        LogUtil.d("生命周期 onDestroy")

    }

    /**
     * A fullscreen list player leaves fullscreen first. Otherwise the task moves to the back, so
     * Back never finishes this screen.
     */
    override fun onBackPressed() {

        val player = ListEngineManager.getCurrentPlayer()
        if (player != null && player.isFullScreen()) {
            player.exitFullScreen()
        } else {
            moveTaskToBack(true)

        }
    }

    override fun onRestart() {
        super.onRestart()
        LogUtil.d("生命周期 onRestart")

    }

    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
    }

    @SuppressLint("CheckResult")
    fun enterRandomRoom() {
        ReposityManager.getInstance().getReposity(LiveReposity::class.java).liveList(UserInfoManager.getUserId().toString(), "rm").subscribe(Consumer { list ->
            if (list.isEmpty()) return@Consumer
            // 在前三个直播间中随机选一个
            val randomIndex = (0..minOf(2, list.size - 1)).random()

            list[randomIndex]?.let { liveModel ->
                enterRoom(liveModel, list as ArrayList<LiveModel>)
            }

        }, Consumer {
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun enterRoom(liveModel: LiveModel, list: ArrayList<LiveModel>) {
        ReposityManager.getInstance().getReposity(LiveReposity::class.java).getEntenModel(liveModel.host.uid, liveModel.avRoomId, "", UserInfoManager.getUserId()).subscribe(Consumer { model ->
            PRouter.navigation(this@MainActivity, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel", liveModel)
                    .withSerializable("entenModel", model)
                    .withSerializable("ROOM_LIST", list), null)
        }, Consumer {
            it.printStackTrace()
        })
    }

    /**
     * The first lookup of an id calls findViewById and stores the result. Later calls return the
     * stored view until clearViewCache is called.
     */
    fun findViewCached(i: Int): View {
        if (null == viewCache) viewCache = hashMapOf()

        return viewCache?.get(i) ?: findViewById<View>(i).also { viewCache?.put(i, it) }
    }

    /**
     * Created once, on first access from the tab click handler; after a charge it enters a random
     * room.
     */
    val firstChargeDialog: FirstChargeDialog by lazy {
        FirstChargeDialog().apply {
            setCallback(object : FirstChargeDialog.ChargeCallback {
                override fun hasCharge() {
                    enterRandomRoom()
                }
            })
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Logging out finishes this screen. An account switch calls initAccountData directly, so its
     * dialogs run again despite accountDataShown. Login does nothing.
     */
    private val userStatusMonitor = object : UserStatusMonitor.UserStatusListener {
        override fun onLoginOut() {
            finish()

        }

        override fun onLogin(loginModel: LoginModel) {
        }

        override fun onSwitch(loginData: LoginModel) {
            initAccountData()
        }
    }


}
