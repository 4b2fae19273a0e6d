/*
 * A chat input bar that shows one of three panels (text entry, hold-to-talk voice panel or banned
 * notice) and shows either the add button or the send button. Edits to the input field pass
 * through an Rx subscription into updateSendState. Clicks go through onClick and touches on the
 * voice panel go through onTouch, and both check the banned flag first. Voice capture is handed to
 * an injected IVoiceRecord: a press starts it, moves choose between send and cancel, and
 * finishVoiceRecord ends it. If an IVoiceRecord or PanelSwitchHelper has not been set, the calls
 * to it are skipped.
 */
package com.galmeto.chatinput

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.effective.android.panel.PanelSwitchHelper
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.galmeto.chatinput.bean.OperateAction
import com.galmeto.chatinput.voice.IVoiceRecord

/**
 * Suppresses the lint warning for the Disposable returned by subscribe in init, which is not
 * stored.
 */
@SuppressLint("CheckResult")
class ChatInputViewNew @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnTouchListener {

    /**
     * When true, onClick shows a toast and ignores the click, and onTouch cancels any recording
     * and consumes the event.
     */
    private var banned = false
    private var operateActionListener: OperateActionClickListener? = null
    private var panelSwitchHelper: PanelSwitchHelper? = null

    // 语音相关
    private var voiceRecord: IVoiceRecord? = null
    /**
     * Set on ACTION_DOWN on the voice panel and cleared in finishVoiceRecord; MOVE and UP only act
     * while it is true.
     */
    private var recording = false
    /**
     * The latest send-or-cancel choice from finger movement, passed to stopRecord when the finger
     * lifts.
     */
    private var voiceWillSend = false

    init {
        // Inflates into this view, so every findViewById in the class depends on the ids in this
        // layout.
        inflate(context, R.layout.base_chat_input_new, this)
        orientation = LinearLayout.VERTICAL
        //设置输入框
        RxTextView.textChanges(findViewById<EditText>(R.id.inputEt))
            .map { TextUtils.isEmpty(it.toString().trim()) }
            .subscribe { isEmpty ->
                updateSendState(isEmpty, true)
            }

        // 语音发送
        findViewById<TextView>(R.id.voice_panel).setOnTouchListener(this)
        // The voice button, banned notice, keyboard button and send button are all routed to
        // onClick.
        findViewById<ImageButton>(R.id.btn_voice).setOnClickListener(this)
        findViewById<TextView>(R.id.bannedPanel).setOnClickListener(this)

        // 文本发送
        findViewById<ImageButton>(R.id.btn_keyboard).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_send).setOnClickListener(this)
    }

    fun setBanned(banned: Boolean) {
        this.banned = banned
    }

    fun isBanned() = banned

    fun setOperateActionClickListener(listener: OperateActionClickListener?) {
        operateActionListener = listener
    }

    /**
     * @param helper Bridge between panels [PanelSwitchHelper].
     */
    fun setPanelSwitchHelper(helper: PanelSwitchHelper) {
        panelSwitchHelper = helper
    }

    /**
     * set input text
     */
    fun setInputText(content: CharSequence?) {
        findViewById<EditText>(R.id.inputEt).setText(content)
        // Places the cursor at the trimmed length, so for "hi  " (length 4) the cursor lands after
        // "hi" at position 2, not at the end.
        findViewById<EditText>(R.id.inputEt).setSelection(findViewById<EditText>(R.id.inputEt).text.toString().trim().length)
    }

    /**
     * get input text
     */
    fun getInputText(): String {
        // Trimmed, so input made only of whitespace returns an empty string.
        return findViewById<EditText>(R.id.inputEt).text.toString().trim()
    }

    /**
     * get edittext
     */
    fun getInputEditText(): EditText {
        return findViewById(R.id.inputEt)
    }

    /**
     * 礼物
     */
    fun getGiftView(): ImageView {
        return findViewById(R.id.ivChatGift)
    }

    /**************************************** customize **********************************************/
    /**
     * 禁言状态刷新
     */
    fun applyBannedState(banned: Boolean) {
        // Both branches below show the voice button and force the add button visible without
        // checking the current text; only the visible panel differs.
        this.banned = banned
        panelSwitchHelper?.resetState()

        if (banned) {
            // 被禁言时展示禁言提示
            showVoiceButton(true)
            showBannedPanel()
            updateSendState(true, false)
            panelSwitchHelper?.resetState()
        } else {
            showVoiceButton(true)
            showTextPanel()
            updateSendState(true, false)
            panelSwitchHelper?.resetState()
        }
    }

    /**
     * 设置禁言提示
     */
    fun setBannedText(bannedText: String) {
        findViewById<TextView>(R.id.bannedPanel).text = bannedText
    }

    /**************************************** 私有代码块 **********************************************/

    /**
     * 禁言的提示
     */
    private fun showBannedPanel() {
        findViewById<TextView>(R.id.voice_panel).visibility = View.GONE
        findViewById<TextView>(R.id.bannedPanel).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.text_panel).visibility = View.GONE
    }

    /**
     * 展示文本输入
     */
    private fun showTextPanel() {
        findViewById<TextView>(R.id.voice_panel).visibility = View.GONE
        findViewById<TextView>(R.id.bannedPanel).visibility = View.GONE
        findViewById<LinearLayout>(R.id.text_panel).visibility = View.VISIBLE
    }

    /**
     * Exactly one of btn_chat_add and btn_send ends up visible. With canAdd false the send button
     * shows; with canAdd and checkEmpty both true, the add button shows only if the trimmed text
     * is empty, so "hi" gives showAdd false and the send button shows.
     */
    private fun updateSendState(canAdd: Boolean, checkEmpty: Boolean) {
        var showAdd = canAdd
        if (canAdd && checkEmpty) {
            showAdd = TextUtils.isEmpty(findViewById<EditText>(R.id.inputEt).text.toString().trim())
        }
        findViewById<ImageButton>(R.id.btn_chat_add).visibility = if (showAdd) View.VISIBLE else View.GONE
        findViewById<ImageButton>(R.id.btn_send).visibility = if (showAdd) View.GONE else View.VISIBLE
    }

    /**
     * True shows the voice button and hides the keyboard button; false swaps them.
     */
    private fun showVoiceButton(show: Boolean) {
        findViewById<ImageButton>(R.id.btn_voice).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<ImageButton>(R.id.btn_keyboard).visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun showVoicePanel() {
        findViewById<TextView>(R.id.voice_panel).visibility = View.VISIBLE
        findViewById<TextView>(R.id.bannedPanel).visibility = View.GONE
        findViewById<LinearLayout>(R.id.text_panel).visibility = View.GONE
    }

    /**
     * The safe call skips the update if btnChatEmoticon is not found in the inflated layout.
     */
    fun setEmoticonToFace() {
        findViewById<ImageButton>(R.id.btnChatEmoticon)?.setImageResource(R.drawable.ic_face_input)
    }

    fun setEmoticonToKeyboard() {
        findViewById<ImageButton>(R.id.btnChatEmoticon)?.setImageResource(R.drawable.ic_keyboard_input)
    }

    /**************************************** 点击事件 **********************************************/
    override fun onClick(v: View?) {
        // Checked before any view comparison, so no click has an effect while banned.
        if (banned) {
            ToastUtil.show(context, "您已被禁言，请稍后重试!")
            return
        }
        // Matches the clicked view by identity against the views looked up from the layout.
        if (v === findViewById<View>(R.id.btn_voice)) {
            // 切换到语音录制，关闭面板
            panelSwitchHelper?.resetState()
            showVoiceButton(false)
            showVoicePanel()
            // Voice mode forces the add button visible whatever the text holds.
            updateSendState(true, false)
        } else if (v === findViewById<View>(R.id.btn_keyboard)) {
            // 展示键盘
            panelSwitchHelper?.toKeyboardState(true)
            showVoiceButton(true)
            showTextPanel()
            // Returning to text mode sets add or send from the current trimmed text.
            updateSendState(true, true)
        } else if (v === findViewById<View>(R.id.btn_send)) {
            // The same lazily created OperateAction is passed on every send; the listener's result
            // does not change the view.
            val handled = operateActionListener?.onOperateAction(textOperateAction)
            if (handled == true) {
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Stops any recording in progress, shows the toast only on ACTION_DOWN so each gesture
        // gives one toast, and consumes the event.
        if (banned) {
            if (recording) {
                cancelVoiceRecording()
            }
            if (event.action == MotionEvent.ACTION_DOWN) {
                ToastUtil.show(context, "您已被禁言，请稍后重试!")
            }
            return true
        }
        // Only the voice panel is handled; touches on any other view return false.
        if (v === findViewById<TextView>(R.id.voice_panel)) {
            LogUtil.tag("voice_panel").e("action:" + event.action)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    recording = true
                    voiceWillSend = true
                    findViewById<TextView>(R.id.voice_panel).setText(R.string.voice_record_release_end)
                    findViewById<TextView>(R.id.voice_panel).setBackgroundResource(R.drawable.btn_voice_pressed)
                    voiceRecord?.startRecord()
                }
                MotionEvent.ACTION_MOVE ->
                    if (recording) {
                        // For example, y = -250 gives distance 150, which marks the recording for
                        // cancelling, while y = -50 gives -50, which marks it for sending;
                        // cancelling needs y below -200 relative to the panel.
                        val distance: Float = -100f - event.y
                        if (distance > 100) {
                            voiceWillSend = false
                            voiceRecord?.onWillCancel()
                        } else {
                            voiceWillSend = true
                            voiceRecord?.onWillSend()
                        }
                    }
                // Sends or cancels according to the last choice made during the moves.
                MotionEvent.ACTION_UP -> if (recording) {
                    finishVoiceRecord(voiceWillSend)
                }
                // A cancelled gesture always stops the recording without sending.
                MotionEvent.ACTION_CANCEL -> cancelVoiceRecording()
            }
            // Consuming every event on the voice panel keeps MOVE and UP arriving after DOWN.
            return true
        }
        return false
    }

    /** The screen is paused: a voice recording under way is dropped. */
    fun onHostPause() = cancelVoiceRecording()

    /**
     * Calls stopRecord(false) and resets the panel even when no recording is in progress.
     */
    fun cancelVoiceRecording() {
        finishVoiceRecord(false)
    }

    /**
     * Clears the flag first so later MOVE or UP events are ignored, then restores the idle label
     * and background before passing the send choice to stopRecord.
     */
    private fun finishVoiceRecord(send: Boolean) {
        recording = false
        findViewById<TextView>(R.id.voice_panel).setText(R.string.voice_record_press_talk)
        findViewById<TextView>(R.id.voice_panel).setBackgroundResource(R.drawable.btn_voice_normal)
        voiceRecord?.stopRecord(send)
    }

    fun isRecording(): Boolean = recording

    fun setVoiceRecord(voiceRecord: IVoiceRecord) {
        this.voiceRecord = voiceRecord
    }

    /**
     * 发送操作的回调
     */
    interface OperateActionClickListener {
        /**
         * @return true if you have perform the operation.
         */
        fun onOperateAction(operateAction: OperateAction): Boolean
    }

    /**
     * 正常的文本输入操作
     */
    private val textOperateAction: OperateAction by lazy { OperateAction() }

    /**
     * 关于是否支持语音功能
     */
    private fun isVoiceSupported(): Boolean {
        // Always returns false.
        return false
    }

    /**
     * 是否锁定文字输入
     */
    val isTextInputLocked: Boolean
        get() {
            // Always returns false.
            return false
        }
}
