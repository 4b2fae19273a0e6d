/*
 * Shows a bottom-anchored dialog that holds two or three pan pages in a ViewPager, kept in step
 * with a radio group of tabs, plus speed, music, recharge, record, rank, furnace and mall
 * controls. init() reads back the values packed by newInstance, builds the page list and wires the
 * listeners. The lucky page is left out when roomType is 2. Shared state in GameManager (music and
 * acceleration flags, the controllers in managerMap) is read when the dialog opens and written by
 * the buttons, while EventBus events lock the tabs during a game. A broadcast strip is fed both by
 * GameImManager pushes through onMessage and by a Handler loop that cycles recentMessages, and
 * onDismiss tears both down.
 */
package com.quararen.game.luckypan

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.quararen.game.GameBrodacstAdapter
import com.quararen.game.GameImManager
import com.quararen.game.GameManager
import com.quararen.game.R
import com.quararen.game.fortified.FortifiedFurnaceDialogFragment
import com.quararen.game.luckypan.page.GoldPageFragment
import com.quararen.game.luckypan.page.LuckyPageFragment
import com.quararen.game.luckypan.page.SliverPageFragment
import com.quararen.game.luckypan.page.subpage.GameRankDialog
import com.quararen.game.luckypan.page.subpage.GameRecordDialog
import com.quararen.game.luckypan.page.subpage.PlayInstructionDialog
import com.quararen.game.luckypan.view.ScrollSpeedLinearLayoutManger
import com.quararen.logger.LogUtil
import com.quararen.ut.ScreenUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.constants.AppConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.utils.RechargeHelper

import kotlinx.android.synthetic.main.game_dialog_luckypan.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import web.WebActivity

/**
 * Implements GameImMsgListener so GameImManager can push broadcast text into onMessage; the dialog
 * adds itself to the listener list in init() and removes itself in onDismiss.
 */
class LuckyPanGameDialog : BaseDialogFragment(), GameImManager.GameImMsgListener{
    companion object {
        /**
         * auid is parsed with toInt(), so a non-numeric string throws NumberFormatException here,
         * before the dialog exists; for example "1024" is stored as the int 1024. All four values
         * go into the bundle under the keys that init() reads back.
         */
        fun newInstance(auid: String, currentItem: Int, orderNum: Int, roomType: Int): LuckyPanGameDialog {
            val dialog = LuckyPanGameDialog()
            val bundle = Bundle().apply {
                putInt("auid", auid.toInt())
                putInt("currentItem", currentItem)
                putInt("order_num", orderNum)
                putInt("roomType", roomType)
            }
            dialog.arguments = bundle
            return dialog
        }
    }

    init {
        // Runs at construction, so the bottom gravity style is requested before any lifecycle
        // callback of the fragment.
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.game_dialog_luckypan
    }

    /**
     * Falls back to "0" when there is no user info or coin, and shows only the part before the
     * first dot: "123.45" splits into ["123","45"] and the label shows "123". Called on resume,
     * after every page result and when the furnace dialog closes.
     */
    private fun refreshCoins(){
        var ss=UserInfoManager.getUserInfo()?.getCoin()?: "0"
        if (ss.contains(".")){
            // dropLastWhile drops trailing empty pieces, so "12." gives ["12"] and index 0 is
            // still the whole-number part.
            val split=ss.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
            ss=split.toTypedArray().get(0)
        }
        tvMyCoins.text=ss
    }

    override fun onStart() {
        super.onStart()

        GameManager.isReady=false
        val window = dialog!!.window
        val attributes = window!!.attributes
        attributes.dimAmount = 0.0f // 设置阴影透明度为0
        window.attributes = attributes
        // The flag and mask are the same value, so only the hardware-acceleration bit is changed
        // on the window.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        //防沉迷 开始计时
        lifecycleScope.launch(Dispatchers.Default) {
            // Launched in lifecycleScope on the Default dispatcher, so the anti-addiction check
            // starts one second after onStart and is cancelled if the lifecycle ends first.
            delay(1000)
            addictionView.checkStartAnimal()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshCoins()
    }

    /**
     * Every controller in GameManager.managerMap is stopped before super.dismiss(), and both run
     * inside a GlobalScope coroutine. The call therefore returns at once, and the dialog closes
     * only after all stop() calls have finished. The back key, the blank-area tap, the pack
     * buttons and the furnace callback all go through here.
     */
    override fun dismiss() {
        Log.d("draw22222222222222","dismiss ")
        GlobalScope.launch(Dispatchers.Default) {
            GameManager.managerMap.entries.forEach {
                it.value.stop()
            }
            super.dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The back key is consumed by returning true and sent to the overridden dismiss(), so the
        // game controllers are stopped as well. Other keys return false and keep their default
        // handling.
        dialog!!.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //处理 返回事件
                dismiss()
                true
            } else {
                false // 默认返回 false
            }
        })
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Filled from the arguments in init(); auid and orderNum are then handed to every page, to the
     * furnace dialog and to the recharge call.
     */
    var auid = 0
    var orderNum=0
    var currentItem = 0 // 默认显示幸运抽奖页
    /**
     * A value of 2 selects the two-page layout (silver, gold). The private setter leaves init() as
     * the only writer inside this class.
     */
    var roomType=0
        private set
    /**
     * Assigned once in init() with two or three fragments. Its order must match the tab-to-index
     * maps in the pager and radio-group listeners.
     */
    private lateinit var panList: List<Fragment>
    /**
     * Invoked by the pack buttons when GameManager is not busy and by the furnace dialog's
     * dismissCallback; cleared in onDismiss.
     */
    var onCloseCallback: (() -> Unit)? = null
    /**
     * Copied into each page when init() creates it, so it has to be set before init() runs; a
     * later assignment does not reach the pages.
     */
    var giftCallback : ((giftAnimationModel: GiftAnimationModel) -> Unit)?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration in onCreate and removal in onDestroy bound the period in which disableTab
        // can receive events.
        EventBus.getDefault().register(this)
    }
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    /**
     * "GAME_RUNNING" disables all three tabs so the pan cannot be switched by tab during a spin,
     * "GAME_END" enables them again, and any other message is ignored. Delivered on the main
     * thread because the views are touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun disableTab(messageEvent: MessageEvent){
        if (messageEvent.message.equals("GAME_RUNNING")){
            LogUtil.d("ACTION_DOWN")
            rbLucky.isEnabled=false
            rbSliver.isEnabled=false
            rbGold.isEnabled=false
        }else if (messageEvent.message.equals("GAME_END")){
            LogUtil.d("ACTION_UP")
            rbLucky.isEnabled=true
            rbSliver.isEnabled=true
            rbGold.isEnabled=true
        }
    }

    /**
     * Created with the no-argument constructor while the fragment is constructed; it only carries
     * the delayed bgRan start.
     */
    private val handler = Handler()
    /**
     * Index into GameImManager.recentMessages for the rotation loop. It is advanced before use, so
     * starting from 0 the first rotated message is index 1.
     */
    var currentIndex=0
    /**
     * Created once in bindClickListeners and reused by both rank buttons, so dismissRankDialog can
     * close the same instance.
     */
    var rankDialog: GameRankDialog?=null
    /**
     * Undoes what init() and bindClickListeners set up: it cancels a pending bgRan, drops the
     * close callback, pauses music and unregisters the IM listener. It also removes the pending
     * broadcast tick, which ends the rotation loop because only handleMessage reposts it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        handler.removeCallbacks(bgRan)
        onCloseCallback=null
        GameManager.pauseBgMusic()
        GameImManager.listeners.remove(this)
        broadcastHandler.removeMessages(broadcastWhat)
    }
    /**
     * Appends the pushed text and scrolls to the newest row. It then restarts the rotation timer,
     * so the next rotated message comes a full timeoutMillis after the latest push. The null check
     * skips all of this when the strip view is not present.
     */
    override fun onMessage(msg: String) {
        if (recyBroadcast!=null){
            gameBrodacstAdapter.addData(msg.toString());
            recyBroadcast.smoothScrollToPosition(gameBrodacstAdapter.data.size-1)

            // 发送延迟消息
            broadcastHandler.removeMessages(broadcastWhat)
            broadcastHandler.sendEmptyMessageDelayed(broadcastWhat, GameImManager.timeoutMillis)
        }
    }
    /**
     * Order matters here: the arguments are read before the pages are built, because the pages
     * take auid and orderNum. The tabs are checked before their change listener is attached. The
     * argument page is applied last, after the scan of running controllers.
     */
    override fun init() {
        // The anti-addiction view follows this fragment's lifecycle and is tied to the current
        // user id.
        lifecycle.addObserver(addictionView)
        addictionView.setUid(UserInfoManager.getUserId().toString())

        val listData = mutableListOf<String>()
        listData.add(EnvironmentConfig.IMSDK_BIGGROUDID)
        // Paired with the removal in onDismiss.
        GameImManager.listeners.add(this)
        arguments?.let { args ->
            auid = args.getInt("auid")
            currentItem = args.getInt("currentItem")
            orderNum = args.getInt("order_num")
            roomType = args.getInt("roomType")
        }

        // 点击空白区域关闭弹窗
         vTemp.setOnClickListener {
             dismiss()
         }
        // Music starts 1200 ms after init if it is enabled; onDismiss cancels this if the dialog
        // closes sooner.
        handler.postDelayed(bgRan, 1200)

        // All three pages are built every time, and the lucky page is simply left out of panList
        // when roomType is 2. Each page's resultCallback refreshes the coin label after a result.
        val fragment1 = LuckyPageFragment.newInstance(auid, orderNum)
        val fragment2 = SliverPageFragment.newInstance(auid, orderNum)
        val fragment3 = GoldPageFragment.newInstance(auid, orderNum)
        fragment1.giftAnimationCallback = giftCallback
        fragment2.giftAnimationCallback = giftCallback
        fragment3.giftAnimationCallback = giftCallback
        fragment1.resultCallback = { refreshCoins() }
        fragment2.resultCallback = { refreshCoins() }
        fragment3.resultCallback = { refreshCoins() }
        // roomType 2 gives pages [silver, gold] at indexes 0 and 1; any other value gives [lucky,
        // silver, gold] at indexes 0 to 2. The tab is checked before the radio-group listener
        // exists, so this does not move the pager.
        if(roomType==2){
            panList = listOf(fragment2,fragment3)
            rbLucky.visibility=View.GONE
            rbSliver.isChecked=true
        }else{
            panList = listOf(fragment1,fragment2,fragment3)
            rbLucky.visibility=View.VISIBLE
            rbLucky.isChecked=true
        }


        vpLuckyPan.adapter = CommonPagerAdapter(panList, childFragmentManager)
        // With the limit equal to the page count (3 for the full layout), no page fragment is
        // destroyed when the user switches tabs.
        vpLuckyPan.offscreenPageLimit=panList.size

        // The buttons mirror the GameManager flags. The music label shows "声音关" while music is on,
        // so it names the action the button will take.
        btnMusic.isSelected = GameManager.isBgMusicEnabled
        btnSpeed.isSelected = GameManager.isAccelerateEnabled

        if (btnSpeed.isSelected){
            tvSpeed.text="加速中"
        }else{
            tvSpeed.text="加速"
        }
        if (btnMusic.isSelected){
            tvMusic.text="声音关"
        }else{
            tvMusic.text="声音开"
        }
        // Ignored while acceleration is on and a controller is running, so it cannot be switched
        // off in mid-game.
        btnSpeed.setOnClickListener {
            if (btnSpeed.isSelected&&GameManager.hasRunningController()){
                return@setOnClickListener
            }
            // ss is the requested new state; true means turning acceleration on.
            val ss=!GameManager.isAccelerateEnabled
            if (ss){
                //是否可加速
                if(SpUtil.getInstance("GameManager").getBoolean("isFirstShowbtnSpeed",true)){
                    // The confirm prompt appears only while the "isFirstShowbtnSpeed" preference
                    // is still at its default of true. The flag is set only from the positive
                    // button.
                    CommonTipDialog.TipBuild()
                        .isNeedCancelBtn(true)
                        .setContent("尊贵的用户，是否为您进行加速")
                        .setPositiveText("好的")
                        .setTittle("")
                        .setListener(object :BaseDialogFragment.BaseDialogListener{
                            override fun onDialogPositiveClick(
                                dialog: DialogFragment,
                                any: Any
                            ) {
                                super.onDialogPositiveClick(dialog, any)
                                btnSpeed.isSelected = true
                                tvSpeed.text=if (btnSpeed.isSelected) "加速中" else "加速"
                                GameManager.isAccelerateEnabled = true
                            }

                            override fun onDialogNegativeClick(
                                dialog: DialogFragment,
                                any: Any
                            ) {
                                super.onDialogNegativeClick(dialog, any)
                            }

                            override fun onDismiss(dialog: DialogFragment, any: Any) {
                                super.onDismiss(dialog, any)
                                // Written from the tip dialog's dismiss callback rather than the
                                // positive branch, so the prompt is not tied to the user
                                // accepting.
                                SpUtil.getInstance("GameManager").putBoolean("isFirstShowbtnSpeed",false)
                            }
                        })
                        .build()
                        .applyCancelable(false)
                        .show(childFragmentManager)
                }else{
                    btnSpeed.isSelected = true
                    tvSpeed.text=if (btnSpeed.isSelected) "加速中" else "加速"
                    GameManager.isAccelerateEnabled = true
                }
            }else{
                btnSpeed.isSelected = false
                tvSpeed.text=if (btnSpeed.isSelected) "加速中" else "加速"
                // ss is false here, so acceleration is switched off.
                GameManager.isAccelerateEnabled = ss
            }
        }
        // Flips the shared flag and starts or pauses playback at once, then updates the label to
        // match.
        btnMusic.setOnClickListener {
            val enabled=!GameManager.isBgMusicEnabled
            GameManager.isBgMusicEnabled=enabled
            btnMusic.isSelected =enabled
            if (enabled) GameManager.playBgMusic() else GameManager.pauseBgMusic()
            tvMusic.text=if (btnMusic.isSelected) "声音关" else "声音开"
        }

        // Keys "1", "2" and "3" map to the lucky, silver and gold tabs with page indexes 0, 1 and
        // 2, and any other key falls back to lucky and 0. If several controllers are running, the
        // last one iterated wins.
        GameManager.managerMap.entries.forEach {
            if(it.value.isRunning){
                var index=0
                var id=R.id.rbLucky
                when(it.key){
                    "1"->{
                        index=0
                        id=R.id.rbLucky
                    }
                    "2"->{
                        index=1
                        id=R.id.rbSliver
                    }
                    "3"->{
                        index=2
                        id=R.id.rbGold
                    }
                }
                // The radio-group listener is not attached yet, so the pager index is set
                // explicitly on the next line.
                rgPanModel.check(id)
                vpLuckyPan.currentItem = index
            }
        }
        vpLuckyPan.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Syncs the tab to the page. Each branch checks the current id first, so a tab change
            // that moved the pager does not trigger a second check, e.g. roomType 2 at position 1
            // checks rbGold only if it is not already checked.
            override fun onPageSelected(position: Int) {
                if(roomType==2){
                    when(position){
                        0-> {
                            if(rgPanModel.checkedRadioButtonId!= R.id.rbSliver){
                                rgPanModel.check(R.id.rbSliver)
                            }
                        }
                        1-> {
                            if(rgPanModel.checkedRadioButtonId!= R.id.rbGold){
                                rgPanModel.check(R.id.rbGold)
                            }
                        }
                    }
                }else{
                    when(position){
                        0-> {
                            if(rgPanModel.checkedRadioButtonId!= R.id.rbLucky){
                                rgPanModel.check(R.id.rbLucky)
                            }
                        }
                        1-> {
                            if(rgPanModel.checkedRadioButtonId!= R.id.rbSliver){
                                rgPanModel.check(R.id.rbSliver)
                            }
                        }
                        2-> {
                            if(rgPanModel.checkedRadioButtonId!= R.id.rbGold){
                                rgPanModel.check(R.id.rbGold)
                            }
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // The reverse map from tab to page; it must stay in step with panList and onPageSelected,
        // e.g. rbGold is page 1 when roomType is 2 and page 2 otherwise.
        rgPanModel.setOnCheckedChangeListener { group, checkedId ->
            if(roomType==2){
                when (checkedId) {
                    R.id.rbSliver -> vpLuckyPan.currentItem = 0
                    R.id.rbGold -> vpLuckyPan.currentItem = 1
                }
            }else{
                when (checkedId) {
                    R.id.rbLucky -> vpLuckyPan.currentItem = 0
                    R.id.rbSliver -> vpLuckyPan.currentItem = 1
                    R.id.rbGold -> vpLuckyPan.currentItem = 2
                }
            }
        }

        ivMeltingFurnace.setOnClickListener { //熔炉
            //show window
            val furnaceDialog = FortifiedFurnaceDialogFragment.newInstance(auid.toString(), orderNum)
            // Closing through the furnace also closes this dialog and invokes onCloseCallback
            // without the busy check that the pack buttons use.
            furnaceDialog.dismissCallback = {
                this@LuckyPanGameDialog.dismiss()
                onCloseCallback?.invoke()
            }
            furnaceDialog.setMDefaultListener(object :BaseDialogFragment.BaseDialogListener{
                override fun onDialogNegativeClick(
                    dialog: DialogFragment,
                    any: Any
                ) {
                    super.onDialogNegativeClick(dialog, any)
                }

                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    super.onDialogPositiveClick(dialog, any)
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    super.onDismiss(dialog, any)
                    // The coin label is refreshed whenever the furnace dialog closes.
                    refreshCoins()
                }

            })
            furnaceDialog.show(childFragmentManager)
        }
        ivMall.setOnClickListener {
            val mHashMap = WebTransportModel().apply {
                url = WebUrlConfig.WEB_MALL
                title = "商城"
            }
            // Opens the mall web page in WebActivity with a fixed title.
            WebActivity.start(context, mHashMap)
        }
        // 当前页面,客户端记录显示一次，如果用户关闭了页面也不在展示这个动画引导。
        if(SpUtil.getInstance("GameManager").getBoolean("isFirst",true)){
            // The preference is written before the animation loads.
            SpUtil.getInstance("GameManager").putBoolean("isFirst",false)
            wenpGuide.visibility= View.VISIBLE
            wenpGuide.loadRes(R.drawable.game_pan_guide)
            wenpGuide.setPlayControRepeat(true, object : AnimationListener {
                override fun onAnimationStart(drawable: AnimatedDrawable2?) {}
                override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                    // The guide view is hidden when its animation reports stop.
                    wenpGuide.visibility= View.GONE
                }
                override fun onAnimationReset(drawable: AnimatedDrawable2?) {}
                override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {}
                override fun onAnimationFrame( drawable: AnimatedDrawable2?, frameNumber: Int) {}
            })
        }
        // Must run after the pages exist; it also starts the broadcast rotation timer.
        bindClickListeners()
        vpLuckyPan.currentItem = currentItem
    }
    /**
     * Reads the flag when it runs, so a music toggle made within the 1200 ms delay is respected.
     */
    private val bgRan = Runnable { if (GameManager.isBgMusicEnabled) GameManager.playBgMusic() }
    /**
     * Lazy, so the same adapter is shared by bindClickListeners, onMessage and the rotation
     * handler.
     */
    private val gameBrodacstAdapter by lazy { GameBrodacstAdapter() }
    /**
     * Seeds the strip with GameImManager.lastMessage and posts the first rotation tick. Record
     * buttons create a new dialog on each tap, while rank buttons reuse one instance.
     */
    private fun bindClickListeners() {
        recyBroadcast.layoutManager= ScrollSpeedLinearLayoutManger(context);
        recyBroadcast.adapter=gameBrodacstAdapter
        gameBrodacstAdapter.addData(GameImManager.lastMessage);
        if (rankDialog==null) rankDialog= GameRankDialog()

        // 更多点击事件
        tvMore.setOnClickListener { showMorePopup() }
        ivMore.setOnClickListener { showMorePopup() }
        // 游戏记录
        tvRecord.setOnClickListener { GameRecordDialog().show(childFragmentManager) }
        ivRecord.setOnClickListener { GameRecordDialog().show(childFragmentManager) }
        // 游戏排行
        tvRank.setOnClickListener { rankDialog!!.show(childFragmentManager) }
        ivRank.setOnClickListener { rankDialog!!.show(childFragmentManager) }
        // The dialog is always dismissed, but the close callback runs only when GameManager is not
        // busy.
        ivPack.setOnClickListener {
            dismiss()
            if (!GameManager.isBusy){
                onCloseCallback?.invoke()
            }
        }
        tvPack.setOnClickListener {
            dismiss()
            if (!GameManager.isBusy){
                onCloseCallback?.invoke()
            }
        }
        //余额
        tvMyCoins.setOnClickListener { openRecharge() }
        tvMyCoinsTip.setOnClickListener { openRecharge() }
        ivGoCharge.setOnClickListener { openRecharge() }


        // 发送延迟消息
        broadcastHandler.sendEmptyMessageDelayed(broadcastWhat, GameImManager.timeoutMillis)
    }
    /**
     * Message code that identifies the rotation tick, so it can be removed in onMessage and
     * onDismiss.
     */
    val broadcastWhat = 102
    /**
     * With zero or one recent message nothing is shown and nothing is reposted, so the loop waits
     * for onMessage to post again. With two or more messages the index advances and wraps, then
     * the tick reposts itself. For example, with size 3 and currentIndex 2 the index becomes 3,
     * wraps to 0, and recentMessages[0] is appended.
     */
    private val broadcastHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == broadcastWhat) {
                if (GameImManager.recentMessages.isEmpty()){

                }else{
                    if (GameImManager.recentMessages.size==1){

                    }else{
                        if (msg.what == broadcastWhat) {
                            currentIndex=currentIndex.plus(1)
                            if (currentIndex>GameImManager.recentMessages.size-1){
                                currentIndex=0
                            }
                            //处理消息
                            if(!GameImManager.recentMessages.isEmpty()){
                                gameBrodacstAdapter.addData(GameImManager.recentMessages[currentIndex])
                                recyBroadcast.smoothScrollToPosition(gameBrodacstAdapter.data.size-1)
                            }
                        }
                        sendEmptyMessageDelayed(broadcastWhat, GameImManager.timeoutMillis)
                    }
                }
            }
        }
    }
    /**
     * Logs statistic 76, then starts a game-type recharge with auid as a string, orderNum and the
     * in-room constant. The values 76 and 77 are passed on as given.
     */
    fun openRecharge(){
        BuryPointHelper.buryStatistic(76)
        RechargeHelper.pay(auid.toString(), orderNum, RechargeType.Game, AppConstant.LiveRoomType.inLiveRoom, 77, childFragmentManager)
    }

    /**
     * Does nothing if the rank dialog was never created.
     */
    fun dismissRankDialog(){
        rankDialog?.dismiss()
    }
    /**
     * A new focusable, outside-touchable popup is built on each call, so tapping outside closes
     * it. It drops below view5, shifted right by screen width minus 99 dp and up by 68 dp. On a
     * 1080 px screen where 99 dp is 297 px, x is 783.
     */
    private fun showMorePopup() {
        // 获取要显示的视图的位置
        val location = IntArray(2)
        requireView().findViewById<View>(R.id.view5).getLocationOnScreen(location)

        // PopupWindow 实际上显示的视图
        val popupView = LayoutInflater.from(context).inflate(R.layout.game_view_popup_more, null)
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        // 计算出 PopupWindow 显示的偏移 X
        val offsetX = ScreenUtil.getScreenWidth() - ViewUtil.dp2px(99f)
        // 计算出 PopupWindow 显示的偏移 Y
        val offsetY = ViewUtil.dp2px(68f)

        // 玩法说明
        popupView.findViewById<TextView>(R.id.tv_explain).setOnClickListener  {
            // The popup is closed before the instructions dialog opens.
            popupWindow.dismiss()
            PlayInstructionDialog().show(childFragmentManager)
        }

        // 显示 PopupWindow
        popupWindow.showAsDropDown(requireView().findViewById(R.id.view5), offsetX, -offsetY)
    }
}
