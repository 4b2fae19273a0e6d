/*
 * Runs a chat screen: a view model's LiveData fills a RecyclerView of messages, and the input area
 * (keyboard, emoji panel, gift panel, voice recording, operate-action grid) sends text, pictures,
 * voice and gifts back through that view model. History pages are prepended and single new
 * messages appended, and most of those paths end in scrollToBottom. The scroll listener's
 * scrollOffset feeds PanelSwitchHelper's content scroll measurer. The settingInputText flag is
 * shared between every code-driven text replacement and the TextWatcher, so only typed text can
 * open the member dialog. setViewData registers the event bus and an observeForever observer, and
 * onDestroy removes both.
 */
package com.galmeto.module.chat

import android.Manifest
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.PermissionChecker
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.ContentScrollMeasurer
import com.effective.android.panel.interfaces.PanelHeightMeasurer
import com.effective.android.panel.view.panel.PanelView
import com.fenrinor.mediapicker.PicPickHelper
import com.fenrinor.mediapicker.PickCallback
import com.quararen.logger.LogUtil
import com.quararen.permission.PermissionCallback
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.ClipboardUtil
import com.quararen.widget.PopMenuSupport
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.chatinput.ChatInputViewNew
import com.galmeto.chatinput.OperateActionAdapter
import com.galmeto.chatinput.bean.OperateAction
import com.galmeto.chatinput.voice.IVoiceRecord
import com.galmeto.chatinput.voice.PlayEngine
import com.galmeto.chatinput.voice.RecorderHelper
import com.galmeto.emoji.EmotionAdapter
import com.galmeto.emoji.EmotionHelper
import com.galmeto.emoji.EmotionKindViewPager
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.module.chat.dialog.CallMemberDialog
import com.galmeto.module.chat.event.EventInvite
import com.galmeto.module.chat.vh.MsgViewHolderBase
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElemType

import kotlinx.android.synthetic.main.chat_chat_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.ArrayList
import java.util.Collections
import java.util.regex.Pattern

/**
 * Subclasses choose the view model type and supply the operate actions. The implemented interfaces
 * route input-view clicks, voice-record callbacks and adapter events back into this class.
 */
abstract class BaseChatActivity<M : BaseMessageViewModel> :
    BaseActivity<M>(),
    ChatInputViewNew.OperateActionClickListener,
    IVoiceRecord,
    ChatAdapter.ViewHolderEventListener {

    /**
     * Built on first use and given this activity as its listener, so message long-clicks and
     * resend taps arrive in onMessageLongClick and onResendMessage.
     */
    private val mAdapter by lazy {
        ChatAdapter().apply {
            setViewHolderEventListener(this@BaseChatActivity)
        }
    }
    /**
     * Built once in initView. It stays nullable so onBackPressed and the gift callback can reach
     * it with a safe call.
     */
    private var panelSwitchHelper: PanelSwitchHelper? = null

    private var operateRecyclerView: RecyclerView? = null
    private var emptyView :TextView? = null


    /**
     * The list is vertical and not reversed, so the newest message sits at the last index, which
     * scrollToBottom relies on.
     */
    private var layoutManager: LinearLayoutManager? = null


    // 滑动的偏移量
    private var scrollOffset = 0

    // Set while the whole input text is replaced from code, so the watcher skips that change.
    private var settingInputText = false


    /**
     * A single recorder is shared by startVoiceRecord and finishVoiceRecord. Its isRecording state
     * decides whether finishing has anything to stop.
     */
    private val recorder: RecorderHelper by lazy { RecorderHelper() }


    /**
     * 由子类提供的操作项
     */
    protected abstract fun createOperateActions(): List<OperateAction>


    /**
     * Called from onEvent: status 0 calls onInviteAccepted, and any other status calls
     * onInviteRejected.
     */
    open fun onInviteRejected() {}
    open fun onInviteAccepted() {}

    /** Subclasses reload the data they show besides the messages. */
    open fun refreshChatData() {}


    /**
     * 新消息到达时追加到列表并滚动到底部
     */
    private val messageObserver = object : Observer<IMMessage<*>> {
        // The observer is kept in a field because it is registered with observeForever, which is
        // not tied to the lifecycle, and onDestroy must remove this same instance. Null values are
        // ignored.
        override fun onChanged(t: IMMessage<*>?) {
            t?.let {
                mAdapter.addData(t)
                mAdapter.notifyMessagesAdded(Collections.singletonList(t), false, true)
                scrollToBottom()
            }
        }
    }




    override fun observeLiveData() {
        viewModel.draftMessageLiveData.observe(this, Observer {
            // The flag is raised around the draft restore so the TextWatcher skips it and an "@"
            // inside a saved draft does not open the member dialog.
            settingInputText = true
            inputView.setInputText(
                EmotionHelper.parseEmotion(
                    this@BaseChatActivity,
                    SpannableStringBuilder(it)
                )
            )
            settingInputText = false
        })


        // 观察历史消息列表
        viewModel.msgListLiveData.observe(
            this,
            Observer<List<IMMessage<*>>> {
                // The refresh spinner is stopped on every delivery, including a null list.
                refreshLayout.finishRefresh(true)
                // feedEnd is read before the insert, so it is true only while the adapter is still
                // empty. For example, a first page of 20 messages gives count 0, so the list is
                // scrolled to the bottom and, in a C2C chat, loadLastMoment runs. A later
                // pull-to-refresh page sees count 20 and leaves the scroll position alone.
                val feedEnd = mAdapter.messageCount() == 0
                it?.let {
                    // Older history goes in at index 0 so that messages stay in time order, with
                    // the newest last.
                    mAdapter.addData(0, it)
                    mAdapter.notifyMessagesAdded(it, feedEnd, true)
                }
                if (feedEnd) {
                    scrollToBottom()
                    if (viewModel.conversationType == TIMConversationType.C2C) {
                        // 单人会话界面
                        viewModel.loadLastMoment()
                    }
                }
            }
        )
        // 监听新消息更新界面UI
        viewModel.newMsgLiveData.observeForever(messageObserver)
    }

    override fun requestLayoutId(): Int {
        return R.layout.chat_chat_detail
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        operateRecyclerView = findViewById(R.id.operateRv)
        emptyView = findViewById(R.id.tv_none)
        // The guard stops a second initView call from building a second helper.
        if (panelSwitchHelper == null) {
            panelSwitchHelper = PanelSwitchHelper.Builder(this)
                .addEditTextFocusChangeListener {
                    // Focusing the input scrolls to the newest message so it stays visible above
                    // the keyboard.
                    onFocusChange { _, hasFocus ->
                        if (hasFocus) {
                            scrollToBottom()
                        }
                    }
                }
                .addViewClickListener {
                    // Taps on the input field, the add button and the emoticon button each scroll
                    // the list to the bottom.
                    onClickBefore { v ->
                        when (v!!.id) {
                            R.id.inputEt, R.id.btn_chat_add, R.id.btnChatEmoticon -> {
                                scrollToBottom()
                            }
                        }
                    }
                }
                .addPanelChangeListener {
                    // The keyboard state and the no-panel state put the emoticon button into its
                    // face state. The emoji panel switches it to its keyboard state, so the button
                    // shows the other input mode.
                    onKeyboard {
                        inputView.setEmoticonToFace()
                        scrollToBottom()
                    }

                    onNone {
                        inputView.setEmoticonToFace()
                    }

                    onPanel { panel ->
                        if (panel is PanelView) {
                            if (panel.id == R.id.panel_emotion) {
                                inputView.setEmoticonToKeyboard()
                            } else {
                                inputView.setEmoticonToFace()
                            }
                            scrollToBottom()
                        }
                    }

                    // Each time the emoji panel's size changes, the emotion pager is set to the
                    // new panel height and set up again. The cast requires the pager's layout
                    // params to be RelativeLayout.LayoutParams.
                    onPanelSizeChange { panel, _, _, _, _, panelHeight ->
                        if (panel is PanelView) {
                            if (panel.id == R.id.panel_emotion) {
                                val emotionView = findViewById<EmotionKindViewPager>(R.id.emotionView)
                                emotionView.layoutParams =
                                    (emotionView.layoutParams as RelativeLayout.LayoutParams).apply {
                                        height = panelHeight
                                    }
                                emotionView.setupPager(supportFM, inputView.getInputEditText())
                            }
                        }
                    }
                }
                // 区域一
                .addPanelHeightMeasurer(object : PanelHeightMeasurer {
                    override fun getPanelTriggerId(): Int {
                        return R.id.btnChatEmoticon
                    }

                    // The emoji panel, opened by btnChatEmoticon, gets a default height of 220dp.
                    override fun getTargetPanelDefaultHeight(): Int {
                        return ScreenUtils.dip2px(this@BaseChatActivity, 220f)
                    }

                    override fun synchronizeKeyboardHeight(): Boolean {
                        return false
                    }
                })

                // 区域二
                .addPanelHeightMeasurer(object : PanelHeightMeasurer {
                    override fun getPanelTriggerId(): Int {
                        return R.id.ivChatGift
                    }

                    override fun getTargetPanelDefaultHeight(): Int {
                        // The gift panel, opened by ivChatGift, gets a default height of 160dp.
                        return ScreenUtils.dip2px(this@BaseChatActivity, 160f)
                    }

                    override fun synchronizeKeyboardHeight(): Boolean {
                        return false
                    }
                })

                .addContentScrollMeasurer(object : ContentScrollMeasurer {
                    // Empty space under the last message is taken off the library's default
                    // scroll. For example, a default of 600px with 200px of space below the last
                    // message scrolls 400px, while a full list has offset 0 and scrolls the full
                    // 600px.
                    override fun getScrollDistance(defaultScrollHeight: Int): Int {

                        return defaultScrollHeight - scrollOffset
                    }

                    override fun getScrollViewId(): Int {
                        return R.id.messageRv
                    }
                })
                .logTrack(false)
                .build()
        }
        // The non-null assertion relies on the block above having built the helper.
        inputView.setPanelSwitchHelper(panelSwitchHelper!!)
        messageRv.setPanelSwitchHelper(panelSwitchHelper!!)
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // A pull-to-refresh asks for older messages, and the result arrives through
        // msgListLiveData, which also finishes the refresh.
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            viewModel.loadMessages()
        })
        // The list the subclass returns must be an ArrayList at runtime, or this cast throws.
        operateActions = createOperateActions() as ArrayList<OperateAction>

        // This must come after operateActions is assigned, because the grid adapter is built on
        // that list.
        initOperateView()

        // Registering the helper creates it lazily, and creating it looks up clRoot, so the
        // content view must already be set.
        lifecycle.addObserver(outGiftAniHelper)

        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        messageRv.layoutManager = layoutManager
        messageRv.adapter = mAdapter
        messageRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.layoutManager is LinearLayoutManager) {
                    // With no children there is no last view to measure, and scrollOffset keeps
                    // its old value.
                    recyclerView.childCount.takeIf { it > 0 }?.let {
                        val last = recyclerView.getChildAt(it - 1)
                        val bottom = last.bottom
                        // This is the gap between the last visible child's bottom and the padded
                        // bottom of the list. It is kept at 0 once the messages fill the view,
                        // and it only changes on scroll.
                        scrollOffset = maxOf(0, messageRv.height - messageRv.paddingBottom - bottom)
                    }
                }
            }
        })
        // 设置相关的监听
        inputView.setVoiceRecord(this)
        inputView.setOperateActionClickListener(this)
        inputView.getInputEditText().addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(b: CharSequence?, c: Int, before: Int, d: Int) {
                // c is the start of the change and d is the number of inserted characters, so only
                // the new text is checked. Typing "@" at index 5 gives c=5, d=1 and the sequence
                // "@". A deletion gives d=0 and an empty sequence, and code-driven replacements
                // are skipped.
                val sequence = if (settingInputText) null else b?.subSequence(c, c + d)
                if(sequence!=null){
                    // Any inserted text that contains "@", including pasted text, opens the member
                    // picker.
                    if(sequence.contains("@")){
                        val  dialog = CallMemberDialog()
                        dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                            override fun onDialogPositiveClick(fragment: DialogFragment, any: Any) {
                                if(any is String){
                                    // The last inserted character is replaced with "@name ".
                                    // Example: "hi @" with c=3, d=1 and the name "Tom" replaces
                                    // range 3..4 and gives "hi @Tom ". The cursor goes to 3+3+2 =
                                    // 8, just after the trailing space.
                                    val  result = b!!.replaceRange(c+d-1,c+d,"@$any ")
                                    // Without the flag, the "@" in the inserted mention would
                                    // reach the watcher and open the dialog again.
                                    settingInputText = true
                                    inputView.setInputText(result)
                                    settingInputText = false
                                    inputView.getInputEditText().setSelection(c+any.length+2)
                                }
                                super.onDialogPositiveClick(fragment, any)
                            }

                            override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                                super.onDialogNegativeClick(dialog, any)
                            }

                            override fun onDismiss(dialog: DialogFragment, any: Any) {
                                super.onDismiss(dialog, any)
                            }
                        })
                        dialog.show(supportFragmentManager)
                    }
                }

            }

        })
        // 删除键整体删除光标前的@内容
        inputView.getInputEditText().setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    //此action一定要为ACTION_DOWN，否则会执行两次
                    if (event!!.action == KeyEvent.ACTION_DOWN) {
                        //获取输入框中的内容
                        val content = inputView.getInputEditText().text.toString()
                        //光标的位置
                        val selectionStart = inputView.getInputEditText().selectionStart
                        // When a range is selected, the key is left to the EditText's normal
                        // delete.
                        if (selectionStart != inputView.getInputEditText().selectionEnd) {
                            //文字选定状态，不做处理
                            return false
                        }

                        //光标前的字符串
                        val replaceDelStr: String
                        //删除@内容后剩下的字符串
                        val str: String
                        //新光标位置
                        val position: Int

                        //将字符串截短至光标位置
                        replaceDelStr = content.substring(0, selectionStart)
                        //光标后的字符串
                        val replaceStr = content.substring(selectionStart)

                        // The pattern matches a whole mention at the end of the text before the
                        // cursor: "@", then non-space characters, then one whitespace character.
                        // With "hi @Tom |" it matches "@Tom ", the text becomes "hi " plus the
                        // text after the cursor, and the cursor moves to 3. If the cursor is not
                        // right after that space, nothing matches and backspace removes one
                        // character.
                        val matcher = pattern.matcher(replaceDelStr)

                        if (matcher.find()) {
                            // The pattern has one group, so groupCount() - 1 is 0, which is the
                            // whole match.
                            val group = matcher.group(matcher.groupCount() - 1)
                            //去掉末尾的@内容
                            str = replaceDelStr.removeSuffix(group)
                            //获得删除后拼接原有字符串
                            val replace = str + replaceStr
                            //获得新光标位置
                            position = str.length
                            //设置拼接后字符串
                            settingInputText = true
                            inputView.setInputText(replace)
                            settingInputText = false
                            //设置光标
                            inputView.getInputEditText().setSelection(position)
                            //结束事件
                            return true
                        }
                    }
                }
                // Returning false lets the EditText handle the key itself.
                return false
            }

        })

        // Registration enables playAnimation and onEvent, and onDestroy unregisters.
        registerEventBus(this)


        // The view model's onResume is paired with its onPause in onDestroy, so both follow the
        // activity's setup and teardown rather than its resume and pause.
        viewModel.onResume()
        viewModel.initData()

        EmotionAdapter.isInChatView = false
    }

    private var operateActions = arrayListOf<OperateAction>()
    /**
     * The same list instance the grid adapter holds is cleared and refilled, so
     * notifyDataSetChanged shows the new items. Passing null leaves the list empty.
     */
    fun updateOperateActions(actions: List<OperateAction>?) {
        operateActions.clear()
        actions?.let {
            operateActions.addAll(it)
        }
        operateRecyclerView?.adapter?.let {
            it.notifyDataSetChanged()
        }
    }

    /**
     * Shows the gift view and puts a gift fragment for the peer from the router service into
     * fl_giftroot. A successful send plays the gift animation and resets the panel helper's state.
     * The cast throws if the routed service is not an IOutGifProvider.
     */
    protected fun sendGift(peer: String) {
        val function: (OutGiftWrap) -> Unit = {
            LogUtil.debug( "礼物发送成功")
            outGiftAniHelper.onNewAnima(it.bean)
            panelSwitchHelper?.resetState()
        }

        inputView.getGiftView().visibility = View.VISIBLE
        val provider = PRouter.getService("/giftview/outRoomGiftDialog") as IOutGifProvider
        val fragment = provider.newOutRoomGiftFragment(peer, "3", "",function)
        supportFM.beginTransaction().replace(R.id.fl_giftroot, fragment).commit()
    }

    private fun initOperateView() {
        operateRecyclerView?.run {
            // The operate actions are laid out in a grid four columns wide.
            layoutManager = GridLayoutManager(context, 4)
            adapter = OperateActionAdapter(this@BaseChatActivity.operateActions)
            this@BaseChatActivity.operateActions.apply{
                if(size ==0){
                    emptyView?.visibility= View.VISIBLE
                }else{
                    emptyView?.visibility= View.GONE
                }
            }
            addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    // The tapped position indexes operateActions directly, which matches because
                    // the adapter was built on this same list.
                    var operateAction = operateActions[position]

                    // Actions that onOperateAction handles stop here. Any other action starts the
                    // activity in its intent.
                    if (onOperateAction(operateAction)) {
                        return
                    }
                    context.startActivity(operateAction.intent)

                }
            })
        }
    }

    /**
     * Delivered on the main thread. Only events whose message is "animationUrl" play, with the
     * model's string form passed as the animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playAnimation(messageEvent: MessageEvent) {
        if (messageEvent.message.equals("animationUrl")) {
            outGiftAniHelper.onNewAnima(messageEvent.model.toString())
        }
    }

    /**
     * Playback stops and the current input is saved as a draft, which draftMessageLiveData later
     * restores into the input.
     */
    override fun onPause() {
        PlayEngine.stop()
        super.onPause()
        inputView?.let {
            it.onHostPause()
            viewModel.saveDraft(it.getInputText())
        }
    }

    override fun onDestroy() {

        // Removal is needed because observeForever keeps the observer registered after the
        // activity is destroyed.
        viewModel.newMsgLiveData.removeObserver(messageObserver)
        viewModel.onPause()
        unregisterEventBus(this)
        PlayEngine.release()
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(event: EventInvite) {
        if (event.status == 0) onInviteAccepted() else onInviteRejected()
    }

    private fun handleViewClick(view: View) {
    }

    /**
     * The scroll is posted so it runs after layouts already queued, by which point newly added
     * items are counted in itemCount.
     */
    private fun scrollToBottom() {
        messageRv?.run {
            post {
                this@BaseChatActivity.layoutManager?.scrollToPosition(mAdapter.itemCount - 1)
            }
        }
    }

    /**
     * If either permission is missing, both are requested. onGranted does nothing, so recording
     * starts only on a later attempt. Otherwise recording starts only while the input view reports
     * that it is recording.
     */
    override fun startVoiceRecord() {
        if (PermissionChecker.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PermissionChecker.PERMISSION_GRANTED || (PermissionChecker.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PermissionChecker.PERMISSION_GRANTED)
        ) {
            val permissionList = setOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            )
            permissionHelper.requestPermissions(permissionList, object : PermissionCallback {
                override fun onGranted() {

                }

                override fun onDenied(permission: String?, tips: String?) {
                    if (!tips.isNullOrEmpty()) {
                        Toast.makeText(this@BaseChatActivity, tips, Toast.LENGTH_SHORT).show()
                    }
                }

            })
        } else {
            if (inputView.isRecording()) {
                voiceRecordView.visibility = View.VISIBLE
                voiceRecordView.showRecording()
                recorder.startRecord()
            }
        }
    }

    /**
     * The cancel hint shows only when both permissions are granted, the same check that lets
     * startVoiceRecord begin recording.
     */
    override fun showVoiceRecordCancel() {
        if (PermissionChecker.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PermissionChecker.PERMISSION_GRANTED && (PermissionChecker.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) == PermissionChecker.PERMISSION_GRANTED)
        ) {
            voiceRecordView.visibility = View.VISIBLE
            voiceRecordView.showCancel()
        }
    }

    override fun showVoiceRecordView() {
        if (PermissionChecker.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PermissionChecker.PERMISSION_GRANTED && (PermissionChecker.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) == PermissionChecker.PERMISSION_GRANTED)
        ) {
            voiceRecordView.visibility = View.VISIBLE
            voiceRecordView.showRecording()
        }
    }

    /**
     * Returns at once if no recording is running. A cancelled recording is stopped and dropped. A
     * kept one with a duration below 1 shows the too-short toast, and anything else is sent with
     * its path and duration.
     */
    override fun finishVoiceRecord(isSendRecord: Boolean) {
        if (!recorder.isRecording()) {
            return
        }
        voiceRecordView.stopRecording()
        voiceRecordView.visibility = View.GONE
        recorder.stopRecord()
        if (!isSendRecord) return

        if (recorder.recordDuration() < 1L) {
            ToastUtil.show(this, getString(R.string.chat_audio_too_short))
        } else {
            viewModel.sendVoice(recorder.recordPath(), recorder.recordDuration())
        }
    }

    // 匹配光标前末尾的@内容
    private val pattern: Pattern by lazy { Pattern.compile("(@\\S+\\s)\$") }

    /**
     * Returning true means the action was handled here. Camera and album picks each send the first
     * returned path. For text, input that is blank after trimming shows a toast, and otherwise the
     * untrimmed text is sent and the input cleared.
     */
    override fun onOperateAction(action: OperateAction): Boolean {
        when (action.intent.action) {
            "action_camare" -> {
                PicPickHelper(this).takePhoto(null, object : PickCallback {
                    override fun onPickResult(pathList: List<String>) {
                        val path = pathList[0]
                        if (path != null) {
                            viewModel.sendPicture(path)
                        }
                    }
                })
                return true
            }
            "action_pic" -> {
                PicPickHelper(this).pickFromAlbum(null, object : PickCallback {
                    override fun onPickResult(pathList: List<String>) {
                        val path = pathList[0]
                        if (path != null) {
                            viewModel.sendPicture(path)
                        }
                    }
                })
                return true
            }
            "action_input_text" -> {
                val inputText = inputView.getInputText()
                if (TextUtils.isEmpty(inputText.trim())) {
                    ToastUtil.show(this, "请输入内容")
                } else {
                    viewModel.sendText(inputText)
                    inputView.setInputText("")
                }
                return true
            }
        }
        return false
    }

    /**
     * 处理长按事件，弹出操作菜单
     */
    override fun onMessageLongClick(clickView: View, viewHolder: MsgViewHolderBase<*>, b: IMMessage<*>): Boolean {
        // Copy is shown only for text messages. Delete updates the adapter only when the message's
        // remove() returns true. Returning true consumes the long click.
        PopMenuSupport(this, clickView).apply {
            inflateMenu(R.menu.chat_menu_message)
            setItemVisible(R.id.copyMenu, b.msgType == TIMElemType.Text)
            setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    when (item.itemId) {
                        R.id.copyMenu -> {
                            (b as? TextMessage)?.let {
                                ClipboardUtil.copy(this@BaseChatActivity, (it).text)
                            }
                        }
                        R.id.deleteMenu -> {
                            if (b.remove()) {
                                mAdapter.onMessageRemoved(b, true)
                            }
                        }
                    }
                    return true
                }

            })
            showWithFixedWidth(0, 0)
        }

        return true
    }

    override fun onResendMessage(resendMessage: IMMessage<*>) {
        viewModel.resendMessage(resendMessage)
    }

    /**
     * The panel helper gets the back press first, for example to close an open panel. The activity
     * handles it only when the helper does not.
     */
    override fun onBackPressed() {
        panelSwitchHelper?.let {
            if (it.hookSystemBackByPanelSwitcher()) {
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * Created on first use by lookup of clRoot, so the layout must contain that view before the
     * helper is first touched.
     */
    private val outGiftAniHelper: OutGiftAniHelper by lazy {
        OutGiftAniHelper(findViewById<ConstraintLayout>(R.id.clRoot))
    }
}
