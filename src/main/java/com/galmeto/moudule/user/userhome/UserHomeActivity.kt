/*
 * Shows a user's profile page for the uid handed in by the router, reloading the page model
 * through the view model on every resume and laying it out in renderUserInfo. The home-page
 * LiveData serves two purposes: a model whose uid matches the page's uid is rendered, while any
 * other uid comes from a tapped family anchor and leads into that anchor's live room or profile.
 * Depending on the agent and anchor flags, the lower area is either a two-tab ViewPager (social
 * page and personal data, joined to a MagicIndicator) or the personal-data page alone. Other
 * observers react to follow, room-entry, secret-room, blacklist and family-list results. The gift
 * button checks coin balance and tourist status before buying a gift. PlayEngine plays the voice
 * intro, is stopped in onPause and is released in onDestroy.
 */
package com.galmeto.moudule.user.userhome

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrinor.player.utils.LogUtil
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.ScreenUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.event.EventCloseWatchLive
import com.galmeto.base.bridge.IUserProvider
import com.galmeto.base.constants.AppConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.CommonTipDialogHelper
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.gift.GiftReposity
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.utils.RechargeHelper
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.widget.ScaleTransitionPagerTitleView
import com.galmeto.chatinput.voice.PlayEngine
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.FamilyLiverAdapter
import com.galmeto.moudule.user.dialog.BlackReporDialog
import com.tencent.imsdk.TIMConversationType

import kotlinx.android.synthetic.main.activity_user_home_actvity.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.greenrobot.eventbus.EventBus

/**
 * Other pages open this route with an int "uid" extra, and so does this class itself to open
 * another user's profile.
 */
@Route(path = "/userCenter/userHome")
class UserHomeActivity : BaseActivity<UserHomeViewModel>() {

    /**
     * Stays 0 until ARouter.inject in setViewData fills it. Throughout the class it is compared
     * with UserInfoManager.getUserId() to tell whether the page is the viewer's own.
     */
    @JvmField
    @Autowired(required = true)
    var uid = 0

    /**
     * When false, renderUserInfo hides the live entry even if the user is live.
     */
    @JvmField
    @Autowired(required = false)
    var showLiveEntry = true

    /**
     * Assigned in setViewData. The family-liver observer and the item click listener both go
     * through it.
     */
    private lateinit var familyLiverAdapter: FamilyLiverAdapter
    /**
     * Holds the last model rendered for this page's uid. It stays null until the first render, so
     * the avatar, follow and live-entry clicks do nothing before then.
     */
    private var userHomePageModel: UserHomePageModel? = null
    /**
     * A null value here or in personDataFragment tells showUserHome and showPersonData that their
     * pages are not built yet.
     */
    var socialFragment: SocialFragment? = null
    var personDataFragment: PersonDataFragment? = null
    /**
     * Lazy, so findViewById runs at the first gift animation, when the layout has long been set.
     */
    private val outGiftAniHelper:OutGiftAniHelper by lazy {
        OutGiftAniHelper(findViewById(R.id.flRoot))
    }

    /**
     * Backing list for CommonPagerAdapter. Its order fixes the tab index: in two-tab mode the
     * social page is at 0 and personal data is at 1, matching titles.
     */
    private val fragments = mutableListOf<Fragment>()
    /**
     * Tab labels read by index in getTitleView. Their count is the number of navigator tabs.
     */
    private val titles = arrayOf("Ta的动态","个人资料")

    /**
     * One adapter instance is kept and reused by every setupNavigator call.
     */
    private val commonNavigatorAdapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return titles.size
        }

        override fun getTitleView(context: Context, i: Int): IPagerTitleView {
            val ppIndicatorView = ScaleTransitionPagerTitleView(context).apply {
                // Each of the two titles takes half of ScreenUtil.getScreenWidth(), so together they fill that
                // width.
                width = ScreenUtil.getScreenWidth() / 2
                text = titles[i]
                setTextSize(TypedValue.COMPLEX_UNIT_DIP,18F)
                normalColor = Color.parseColor("#FF9B9B9B")
                selectedColor = Color.parseColor("#FF5B5B5B")
                setOnClickListener {
                    // Tapping a title moves the pager. The opposite direction, where a swipe
                    // updates the indicator, comes from ViewPagerHelper.bind in showUserHome.
                    vpDataPages.currentItem = i
                }

            }
            return ppIndicatorView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val linePagerIndicator = LinePagerIndicator(context)
            linePagerIndicator.setMode(2)
            // The line width is 33dp, converted to pixels for the current screen density.
            linePagerIndicator.setLineWidth(ScreenUtils.dip2px(context, 33f))
            linePagerIndicator.setColors(Color.parseColor("#FFFF4444"))
            linePagerIndicator.setRoundRadius(8f)
            return linePagerIndicator
        }
    }

    override fun observeLiveData() {

        // A matching uid renders the page. Any other uid can only come from a family-anchor tap
        // (loadUserHomePage(u.uid) in the item listener). In that case a live user enters
        // onLiving, otherwise that user's own profile opens. Example: page uid 10, tapped anchor
        // 20 still live → enterRoom; no longer live → navigate to userHome with uid 20.
        viewModel.getHomePageLiveData().observe(this, Observer {

            it?.let {modelInfo->
                if (modelInfo.uid == uid) {
                    renderUserInfo(modelInfo)
                } else {
                    if (modelInfo.isIsLive)
                        viewModel.enterRoom(modelInfo.onLiving)
                    else {
                        val vUid = ARouter.getInstance()
                            .build("/userCenter/userHome")
                            .withInt("uid",modelInfo.uid)
                        PRouter.navigation(this, vUid)
                    }

                }
            }

        })

        // Posts EventCloseWatchLive before it opens the viewer room, passing the live model, the
        // entry model and an empty room list.
        viewModel.getEntenModelLiveData().observe(this, Observer {
            it?.let {

                EventBus.getDefault().post(EventCloseWatchLive(true))
                val roomList = ArrayList<LiveModel>()
                val postcard = ARouter.getInstance()
                    .build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel",it.getLiveModel()).withSerializable("entenModel",it.getEntenModel()).withSerializable("ROOM_LIST",roomList)
                PRouter.navigation(this,postcard,null)

            }

        })

        // Any emission, whatever its value, shows the no-entry dialog.
        viewModel.getBlackDialogLiveData().observe(this, Observer {
            showProhibitDialog()

        })


        viewModel.getShowSecretDialogLiveModel().observe(this, Observer {
            it?.let {
                showSecretDialog(it)
            }

        })

        // The Boolean is the new follow state. It is copied into the cached model and into
        // tvFollow.isSelected, which the follow button later reads as the current state.
        viewModel.getFollowLiveData().observe(this, Observer {

            userHomePageModel?.let {finfo->

                finfo.isMyconcern = it
            }
            tvFollow.text = if (it) "已关注" else "关注"
            if (it) {
                ivFollow.visibility = View.GONE
            } else {
                ivFollow.visibility = View.VISIBLE
            }
            tvFollow.isSelected = it

        })

        // Any non-null value opens the medals dialog with a fixed text.
        viewModel.getShowYaMedalsLiveData().observe(this, Observer {
            it?.let {
                tvTitle.let {
                    CommonTipDialogHelper.showYaMedalsDialog(this,supportFM, "花心")
                }
            }

        })

        // Replaces the horizontal family-anchor list with the received data.
        viewModel.getFamilyLiverLiveData().observe(this,Observer{
            familyLiverAdapter.setNewData(it)
        })

    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_user_home_actvity
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run first: uid and showLiveEntry are read right below and in every listener.
        ARouter.getInstance().inject(this)

        val manager  = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        rcyLiver.layoutManager = manager
        familyLiverAdapter = FamilyLiverAdapter()
        rcyLiver.adapter = familyLiverAdapter


        ivBack.setOnClickListener {
            onBackPressed()
        }

        simpleWebpView.loadRes(R.drawable.profile_icon_liveing)
        simpleWebpView.setAutoPlay(true)

        // On the viewer's own page the bottom bar (follow, chat, gift) is hidden and the title
        // turns into an edit entry.
        if (uid == UserInfoManager.getUserId()) {
            ffBottomBar.visibility = View.GONE
            tvTitle.text = "编辑资料"
        }

        // Evaluates the same own-page check on each click. On other users' pages the report/block
        // dialog gets "" and false until the model has loaded.
        tvTitle.setOnClickListener {
            if (uid == UserInfoManager.getUserId())
                PRouter.navigation(this, "/userCenter/UserInfoEditActivity")
            else BlackReporDialog.newInstance(uid,userHomePageModel?.nickname?:"",userHomePageModel?.isIs_organize_auth?:false).show(supportFM)
        }

        llInLiving.setOnClickListener {
            userHomePageModel?.let {
                viewModel.enterRoom(it.onLiving)
            }

        }

        llFollow.setOnClickListener {
            userHomePageModel?.let {
                // Sends the opposite of the selected state. Selected means already followed, so a
                // tap unfollows, and an unselected button follows.
                viewModel.follow(!tvFollow.isSelected,it.uid)
            }
        }

        llPrivate.setOnClickListener {
            val postCard = ARouter.getInstance()
                .build("/message/private_chat")
                .withSerializable("conv_type", TIMConversationType.C2C)
                .withString("conv_peer", uid.toString())
            // The private chat is opened as a C2C conversation, with the page uid as the peer
            // string.
            PRouter.navigation(this, postCard)
        }

        // Handles taps in the family-anchor row shown for agents.
        familyLiverAdapter.setOnItemClickListener { adapter, view, position ->

            val u = familyLiverAdapter.data[position]

            // A live anchor's page is loaded here, and the home-page observer then routes into the
            // room. A non-live anchor's profile is opened directly.
            if (u.isIs_live)
                viewModel.loadUserHomePage(u.uid)
            else {
                val postCard = ARouter.getInstance()
                    .build("/userCenter/userHome")
                    .withInt("uid", u.uid)
                PRouter.navigation(this, postCard)
            }


        }

        ivAvatar.setOnClickListener {

            userHomePageModel?.let {userInfo->
                val imgList = ArrayList<ImgWatchWrap>(1)
                val src = ImgWatchWrap()
                src.thumbnail = userInfo.avatar
                imgList.add(src)
                val photoList = ARouter.getInstance()
                    .build("/ImgList/photoList")
                    .withSerializable("img_lists", imgList)
                PRouter.navigation(this,photoList)
            }
        }

        tvFollows.setOnClickListener {
            // type 1 opens the follow list and type 0 the fans list, both for this page's uid.
            openFansFollow(1)
        }

        tvFans.setOnClickListener {
            openFansFollow(0)
        }

        ivGift.setOnClickListener {

            // Coins are read as a string, with "0" when no user info is cached.
            val coin = UserInfoManager.getUserInfo()?.coin?:"0"

            // 2500 is the same amount as the gift price named in the confirm text. Below it, the
            // user is offered recharge instead.
            if(coin.toDouble() < 2500){
                val tipBuild = CommonTipDialog.TipBuild().isNeedCancelBtn(true).setContent("金币余额不足，是否前往充值").setPositiveText("去充值")
                    .setTittle("").setListener(object : BaseDialogFragment.BaseDialogListener{
                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                            super.onDialogPositiveClick(dialog, any)
                            openRecharge()
                        }
                    }).build().applyCancelable(true)
                tipBuild.show(supportFragmentManager)
                return@setOnClickListener
            }

            // Tourist accounts get the bind dialog instead of the purchase.
            if (UserInfoManager.getUserInfo()!!.is_tourist==1){

                (PRouter.navigation("/userCenter/WxChatBindDialog") as IUserProvider).newWxBindDialog().show(supportFragmentManager)
                return@setOnClickListener
            }


            val tipBuild = CommonTipDialog.TipBuild().setContent("您将花费2500金币，赠送一个礼物，送出后会被主播关注哦~").setPositiveText("赠送").setTittle("").setListener(object : BaseDialogFragment.BaseDialogListener{
                @SuppressLint("CheckResult")
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    super.onDialogPositiveClick(dialog, any)
                    val reposity = ReposityManager.getInstance().getRepo(GiftReposity::class.java)
                    // On success the gift animation plays, and the remaining coins from the
                    // response are stored and written back through updateUserInfo. On failure the
                    // error message is shown as a toast and logged.
                    reposity.kmvideobuygrab("4",UserInfoManager.getUserId(),uid.toString(),"107","")
                            .subscribe({
                                outGiftAniHelper.onNewAnima(EnvironmentConfig.STATIC + "/20181042/1539939750685262.svga")
                                val info = UserInfoManager.getUserInfo()!!

                                info.coin = it!!.data!!.remainCoins
                                UserInfoManager.updateUserInfo(UserInfoManager.getUserInfo()!!)

                            },{
                                ToastUtil.showText(this@UserHomeActivity, it.message)
                                LogUtil.e(it.message,it)
                            })
                }
            }).build().applyCancelable(true)
            tipBuild.show(supportFragmentManager)

        }
    }

    private fun openRecharge() {
        BuryPointHelper.buryStatistic(74)
        // The page uid goes along as the first argument, and the supportFragmentManager hosts the
        // pay flow.
        RechargeHelper.pay(uid.toString(), 0,RechargeType.MePage, AppConstant.LiveRoomType.outLiveRoom,75,supportFragmentManager)
    }


    /**
     * i is passed as the "type" extra: 1 for follows, 0 for fans, as chosen by the two counters.
     */
    private fun openFansFollow(i: Int) {
        val fansFollow = ARouter.getInstance()
            .build("/userCenter/FansFollow")
            .withInt("type",i)
            .withInt("uid",uid)
        PRouter.navigation(this,fansFollow)

    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up changes made elsewhere, such as edits, follows or
        // level changes, when the user comes back.
        viewModel.loadUserHomePage(uid)
    }

    /**
     * The first call creates the personal-data page, appends it to fragments and installs a new
     * adapter. Later calls only push the new model. No navigator is set up here, and the caller
     * hides miData.
     */
    fun showPersonData(uInfo:UserHomePageModel) {

        if (null == personDataFragment) {
            personDataFragment = PersonDataFragment()
            personDataFragment!!.saveUserInfo(uInfo)
            fragments.add(personDataFragment!!)
            // The offscreen limit equals the page count, so the pager keeps every page alive.
            vpDataPages.offscreenPageLimit = fragments.size
            val adapter = CommonPagerAdapter(fragments, this.supportFM)
            vpDataPages.adapter = adapter
            vpDataPages.currentItem = 0
        } else {
            personDataFragment!!.updateUserInfo(uInfo)
        }

    }

    fun showUserHome(uInfo: UserHomePageModel) {
        // If either fragment is missing, both are rebuilt and replace every page in fragments.
        if (null == socialFragment || null == personDataFragment) {
            // Creating both pages anew, even if one existed, keeps fragments in the fixed
            // social-then-data order.
            socialFragment = SocialFragment()
            personDataFragment = PersonDataFragment()

            socialFragment!!.setUserInfo(uInfo)
            personDataFragment!!.saveUserInfo(uInfo)

            fragments.clear()
            fragments.add(socialFragment!!)
            fragments.add(personDataFragment!!)
            vpDataPages.offscreenPageLimit = fragments.size
            val adapter = CommonPagerAdapter(fragments, this.supportFM)
            vpDataPages.adapter = adapter
            // Only the two-tab mode sets up the navigator and binds it to the pager.
            setupNavigator()
            ViewPagerHelper.bind(miData, vpDataPages)
            vpDataPages.currentItem = 0
        } else {
            socialFragment!!.refreshUserInfo(uInfo)
            personDataFragment!!.updateUserInfo(uInfo)
        }

        // The gift button only becomes visible in the two-tab (anchor) mode.
        ivGift.visibility = View.VISIBLE
    }

    fun setupNavigator() {
        val commonNavigator = CommonNavigator(this)
        // Sets 0.7f as the navigator's scroll pivot.
        commonNavigator.setScrollPivotX(0.7f)
        commonNavigator.setAdapter(commonNavigatorAdapter)
        miData.setNavigator(commonNavigator)
    }

    private fun renderUserInfo(uInfo: UserHomePageModel) {

        // When the follow button is hidden, the private-chat button is centred in its
        // RelativeLayout parent.
        if (uInfo.showfollowbtn == 1) {
            llFollow.visibility = View.VISIBLE
        } else {
            llFollow.visibility = View.GONE
            val params = llPrivate.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            llPrivate.layoutParams = params
        }
        // Cached before any branch, so the click handlers and the follow observer see the newest
        // model.
        userHomePageModel = uInfo
        ImageLoader.with(this).load(uInfo.avatar).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).into(ivAvatar)

        // The family name view is shown only for a non-empty wzAnchorFamilyName.
        if(!TextUtils.isEmpty(uInfo.wzAnchorFamilyName)){
            view_family.visibility = View.VISIBLE
            view_family.setText(uInfo.wzAnchorFamilyName)
        }

        // Agents see the family-anchor list (loaded now) instead of the fans rank. Anchors among
        // them get both tabs, other agents only personal data.
        if (uInfo.isIs_agent) {
            rlFamilyName.visibility = View.GONE
            llFamily.visibility = View.VISIBLE
            llFansRank.visibility = View.GONE
            viewModel.familyAnchorList(uInfo.uid)
            if (uInfo.isIsAnchor) {
                rlFamilyNameRoot.visibility = View.VISIBLE
                if (TextUtils.isEmpty(uInfo.familyname)) {
                    tvNoFamily.visibility = View.VISIBLE
                    rlFamilyName.visibility = View.GONE
                } else {
                    tvNoFamily.visibility = View.GONE
                    rlFamilyName.visibility = View.VISIBLE
                    tvFamilyName.text = uInfo.familyname
                }
                miData.visibility = View.VISIBLE
                //Ta的动态  和个人资料
                showUserHome(uInfo)
            } else {
                miData.visibility = View.GONE
                //个人资料
                showPersonData(uInfo)
            }
        } else {
            if (uInfo.isIsAnchor) {
                rlFamilyNameRoot.visibility = View.VISIBLE
                if (TextUtils.isEmpty(uInfo.familyname)) {
                    tvNoFamily.visibility = View.VISIBLE
                    rlFamilyName.visibility = View.GONE
                } else {
                    tvNoFamily.visibility = View.GONE
                    rlFamilyName.visibility = View.VISIBLE
                    tvFamilyName.text = uInfo.familyname
                    // Family level "S" selects the star background, and every other level selects
                    // the plain one.
                    if (uInfo!!.familyLevel.equals("S")){
                        rlFamilyName.setBackgroundResource(R.drawable.homepage_icon_media_star)
                    }else{
                        rlFamilyName.setBackgroundResource(R.drawable.homepage_icon_media)
                    }

                }
                llFamily.visibility = View.GONE
                llFansRank.visibility = View.VISIBLE

                // The listener captures this render's uInfo, and the next render replaces it.
                llFansRank.setOnClickListener {
                    val f = ARouter.getInstance()
                        .build("/userCenter/MyFansRankActivity")
                        .withString("uid",uInfo.uid.toString())
                    PRouter.navigation(this,f)
                }

                // Loads up to three top-investor avatars, one per index that exists. Example: a
                // list of 2 fills ivFans1 and ivFans2 only.
                if (uInfo.invester != null) {
                    if (uInfo.invester.size > 0) {
                        ImageLoader.with(this).load(uInfo.invester[0].avatar).into(ivFans1)
                    }

                    if (uInfo.invester.size > 1) {
                        ImageLoader.with(this).load(uInfo.invester[1].avatar).into(ivFans2)
                    }

                    if (uInfo.invester.size > 2) {
                        ImageLoader.with(this).load(uInfo.invester[2].avatar).into(ivFans3)
                    }
                }


                miData.visibility = View.VISIBLE
                //Ta的动态  和个人资料
                showUserHome(uInfo)
            } else {
                // Users who are neither agents nor anchors get no family or fans-rank blocks and
                // only the personal-data page.
                miData.visibility = View.GONE
                rlFamilyNameRoot.visibility = View.GONE
                llFamily.visibility = View.GONE
                llFansRank.visibility = View.GONE
                //个人资料
                showPersonData(uInfo)
            }

        }

        ivFlagBd.visibility = if (uInfo.isBlackDiamond==1) View.VISIBLE else View.GONE

        // Users flagged isNoLogin get the sealed header background and the ban label.
        if(uInfo.isNoLogin){
            userTopConsLayout.setBackgroundResource(R.drawable.profile_bg_header_seal)
            tvBand.visibility = View.VISIBLE
        }else {
            userTopConsLayout.setBackgroundResource(R.drawable.profile_bg_header)
            tvBand.visibility = View.GONE
        }

        tvName.text = uInfo.nickname
        tvFans.text = "粉丝 " + uInfo.fans
        tvFollows.text = "关注 " + uInfo.concern

        val params = clInfo.layoutParams as LinearLayout.LayoutParams
        // The live entry shows, with a top margin of -55dp, when it is allowed, the user is live,
        // it is not one's own page and onLiving is set. Otherwise it is hidden and the margin -90dp.
        if (!showLiveEntry || !uInfo.isIsLive || UserInfoManager.getUserId() == uid || uInfo.onLiving == null) {
            params.topMargin = ScreenUtils.dip2px(this, -90f)
            llInLiving.visibility = View.GONE
        } else {
            params.topMargin = ScreenUtils.dip2px(this, -55f)
            llInLiving.visibility = View.VISIBLE
        }
        clInfo.layoutParams = params

        // The auditing label appears only on the viewer's own page while isIs_check is true.
        if (uInfo.uid == UserInfoManager.getUserId() && uInfo.isIs_check)
            tvAuditing.visibility = View.VISIBLE
        else tvAuditing.visibility = View.GONE

        // Applies the same follow rendering as the follow observer, so both paths leave the button
        // in the same state.
        tvFollow.text = if (uInfo.isMyconcern) "已关注" else "关注"
        tvFollow.isSelected = uInfo.isMyconcern
        ivFollow.visibility = if (uInfo.isMyconcern) View.GONE else View.VISIBLE

        // Levels of 0 or below hide the badge. Positive levels are passed to setLevel as text.
        if (uInfo.level > 0) {
            ivLevel.setLevel((uInfo.level).toString())
            ivLevel.visibility = View.VISIBLE
        } else {
            ivLevel.visibility = View.GONE
        }

        if (TextUtils.isEmpty(uInfo.voice)) {
            llMusic.visibility = View.GONE
        } else {
            llMusic.visibility = View.VISIBLE
            // The duration gets a '' suffix, so voice_time 15 shows as 15''.
            tvVoiceTime.text = uInfo.voice_time.toString() + "''"
            webp_music.loadRes(R.drawable.homepage_icon_voice)
            webp_music.setAutoPlay(false)
        }

        // The click plays uInfo.voice, starts the webp animation on onStart and stops it on
        // onStop.
        llMusic.setOnClickListener {

            PlayEngine.play(uInfo.voice, object : PlayEngine.AnimInterface{
                override fun onStop() {
                    webp_music.setAutoPlay(false)

                }

                override fun onStart() {
                    webp_music.loadRes(R.drawable.homepage_icon_voice)
                    webp_music.setAutoPlay(true)
                }

            })
            //播放语音文件（路径: url）
        }


        ivVipLevel.visibility = View.VISIBLE

        // Maps vip_level strings to badges: "1" gives small_1 and "3" to "8" give small_2 to
        // small_7. For example, "5" gives small_4. "2", null and any other value hide the badge
        // shown just above.
        when(uInfo.vip_level){

            "1"->  ivVipLevel.setImageResource(R.drawable.flag_icon_noble_small_1)

            "3"-> ivVipLevel.setImageResource(R.drawable.flag_icon_noble_small_2)

            "4"-> ivVipLevel.setImageResource(R.drawable.flag_icon_noble_small_3)

            "5"-> ivVipLevel.setImageResource(R.drawable.flag_icon_noble_small_4)

            "6"-> ivVipLevel.setImageResource(R.drawable.flag_icon_noble_small_5)

            "7"-> ivVipLevel.setImageResource(R.drawable.flag_icon_noble_small_6)

            "8"-> ivVipLevel.setImageResource(R.drawable.flag_icon_noble_small_7)

            else->  ivVipLevel.visibility = View.GONE

        }

    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    /**
     * Stops voice playback whenever the page leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        PlayEngine.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the playback engine when the activity is destroyed.
        PlayEngine.release()
    }

    private fun showProhibitDialog() {
        // Without a cancel button, the user can only confirm.
        CommonTipDialog.TipBuild()
            .setTittle(getString(R.string.dailog_prohibit_goin))
            .setContent(getString(R.string.dialog_content_prohibit_goin))
            .isNeedCancelBtn(false)
            .build().show(supportFM)
    }

    private fun showSecretDialog(liveModel: LiveModel) {
        // Does nothing when supportFM is null.
        supportFM?.let { fragmentManager ->

            SecretDialog().let {
                it.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        // Only a String result triggers requestEnterRoom with the live model and
                        // that string. Other result types are ignored.
                        when (any) {
                            is String -> viewModel.requestEnterRoom(liveModel, any)
                        }
                    }
                })


                it.show(fragmentManager)
            }

        }
    }


}
