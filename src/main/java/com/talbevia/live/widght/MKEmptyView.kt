package com.talbevia.live.widght

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.ut.ViewUtil
import java.util.Random

/**
 * Empty view of the make-friends list: a tip and a "随便看看" button. The button fetches the hot
 * list and hands one of its rooms, picked at random, to the callback (null when the hot list is
 * empty too); a failed fetch hands nothing.
 */
class MKEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface Callback {
        fun onLiveModelSelected(randomLiveModel: LiveModel?)
    }

    private var callback: Callback? = null
    private var loading = false

    init {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        val tvTip = TextView(context).apply {
            text = "暂时没有交友房间"
            setTextColor(Color.parseColor("#FF9B9B9B"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        content.addView(tvTip)
        val btnLook = TextView(context).apply {
            text = "随便看看"
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#FF333333"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setBackgroundColor(Color.parseColor("#FFFDD836"))
            setPadding(ViewUtil.dp2px(24), ViewUtil.dp2px(8), ViewUtil.dp2px(24), ViewUtil.dp2px(8))
            setOnClickListener { pickRandomHotRoom() }
        }
        val buttonParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        buttonParams.topMargin = ViewUtil.dp2px(16)
        content.addView(btnLook, buttonParams)
        addView(content, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /** One request at a time: taps while the hot list is loading are ignored. */
    @SuppressLint("CheckResult")
    private fun pickRandomHotRoom() {
        if (loading) return
        loading = true
        ReposityManager.get().getRepo(LiveReposity::class.java)
            .liveList("${UserInfoManager.getUserId()}", "rm")
            .subscribe({
                loading = false
                val picked = if (it.isEmpty()) null else it[Random().nextInt(it.size)]
                callback?.onLiveModelSelected(picked)
            }, {
                loading = false
                LogUtil.e(it)
            })
    }
}
