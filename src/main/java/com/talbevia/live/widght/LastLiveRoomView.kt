/*
 * A tappable bar showing the last room's anchor name, with a close button. bindLiveModel stores
 * the room and sets the label. A tap asks LiveReposity for the room's entry data and then opens
 * the viewer room with it. Close stores isShow false and hides the bar.
 */
package com.talbevia.live.widght

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity

/**
 * The home page's "back to the last room" bar: shows the room last watched (stored as JSON under
 * lastliveRoome/room) and enters it again on a tap; the close button hides it until the next start.
 */
class LastLiveRoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val tvName = TextView(context)
    private val tvClose = TextView(context)
    private var liveModel: LiveModel? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        tvName.setPadding(24, 12, 24, 12)
        tvClose.text = "关闭"
        tvClose.setPadding(24, 12, 24, 12)
        addView(tvName, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(tvClose)
        tvClose.setOnClickListener {
            // The false flag is kept in preferences beyond this view, while GONE hides the bar at
            // once.
            SpUtil.getInstance("lastliveRoome").putBoolean("isShow", false)
            visibility = GONE
        }
        setOnClickListener { enter() }
    }

    fun bindLiveModel(model: LiveModel?, fragmentManager: FragmentManager?) {
        liveModel = model
        refreshRoom()
    }

    /** Shows the stored room's anchor again (after the lists refreshed). */
    fun refreshRoom() {
        val name = liveModel?.host?.username
        // A null or empty anchor name falls back to the generic label.
        tvName.text = if (name.isNullOrEmpty()) "回到上次的直播间" else "回到 $name 的直播间"
    }

    @SuppressLint("CheckResult")
    private fun enter() {
        // With no bound room or no host, a tap does nothing.
        val model = liveModel ?: return
        val host = model.host ?: return
        // On success the room list handed to the viewer holds only this room; on error the
        // throwable's message is shown as a toast.
        ReposityManager.getInstance().getReposity(LiveReposity::class.java)
            .getEntenModel(host.uid, model.avRoomId, "", UserInfoManager.getUserId())
            .subscribe({ enten ->
                PRouter.navigation(
                    context, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel", model)
                        .withSerializable("entenModel", enten)
                        .withSerializable("ROOM_LIST", arrayListOf(model))
                )
            }, { ToastUtil.showToast(context, it.message) })
    }
}
