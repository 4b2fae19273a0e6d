/*
 * Bottom-anchored, cancelable menu of room actions. Each action forwards to an optional callback
 * that the host assigns. The msg and mail dot flags are read only once, in init, so they must be
 * set before the view is created. The share and message rows first send a statistics request
 * through UserReposity. Every action except red pack then closes the dialog.
 */
package com.galmeto.live.room.dialog

import android.view.View
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.live.R
import kotlinx.android.synthetic.main.dialog_room_more.*

class RoomMoreDialog : BaseDialogFragment() {

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    var msgDotVisible = false

    fun setMsgDotShown(shown: Boolean) {
        msgDotVisible = shown
    }

    var mailDotVisible = false

    override fun onStart() {
        super.onStart()
        dialog!!.window!!.attributes.apply {
            dimAmount = 0f
        }.run {
            dialog!!.window!!.attributes = this
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_room_more
    }

    override fun init() {
        // Only switches the dot on. When the flag is false, the layout's own visibility stays.
        if (msgDotVisible) {
            tvMsgPot.visibility = View.VISIBLE
        }
        
        // Hidden unconditionally, so the link-mic listener below sits on a view the user cannot
        // see.
        llLinkMic.visibility = View.GONE
        view_div.visibility = View.GONE

        if (mailDotVisible) {
            ivMailPot.visibility = View.VISIBLE
        }

        llShare.setOnClickListener {

            // The request is started and not awaited. The callback and dismiss run at once, and
            // the result is not used.
            ReposityManager.getInstance().getReposity(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "4", "fxnn")
                .subscribe()

            onShareClick?.invoke()
            dismiss()
        }

        rlMessage.setOnClickListener {
            ReposityManager.getInstance().getReposity(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "4", "sxnn")
                .subscribe()
            onMessageClick?.invoke()
            dismiss()
        }

        rlMailBox.setOnClickListener {
            // Hides the dot immediately, although mailDotVisible keeps its value.
            ivMailPot.visibility = View.GONE
            onMailBoxClick?.invoke()
            dismiss()
        }

        llLinkMic.setOnClickListener {
            onLinkMicClick?.invoke()
            dismiss()
        }

        // Does not dismiss, so the menu stays open after the red-pack callback.
        llRedPack.setOnClickListener {
            onRedPackClick?.invoke()
        }
    }

    var onShareClick: (() -> Unit)? = null
    var onMessageClick: (() -> Unit)? = null
    var onExtraClick: (() -> Unit)? = null
    var onMailBoxClick: (() -> Unit)? = null
    var onRedPackClick: (() -> Unit)? = null
    var onLinkMicClick: (() -> Unit)? = null

    override fun createViewModelAndObserveLiveData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
