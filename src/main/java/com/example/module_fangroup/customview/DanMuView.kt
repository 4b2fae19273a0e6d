/*
 * Plays a single entry banner that slides across the view, one queued FanDanMuBean per pass.
 * Callers add beans to danMuQueue and call startScrolling. The lazily built animator polls one
 * bean each time it starts to fill the banner text and background. When a pass ends, it restarts
 * itself while beans remain, so queued entries play back to back.
 */
package com.example.module_fangroup.customview

import android.animation.Animator
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.module_fangroup.R
import com.example.module_fangroup.util.ViewUtil
import com.galmeto.base.bean.FanDanMuBean
import java.util.LinkedList
import java.util.Queue

class DanMuView(context: Context, attribute: AttributeSet) : FrameLayout(context, attribute) {

    var hostContext: Context? = null
    /**
     * Filled by callers and drained by the animator's start listener, one bean per pass; if the
     * poll finds the queue empty, the previous text stays on screen.
     */
    var danMuQueue: Queue<FanDanMuBean> = LinkedList()

    val animator2: ObjectAnimator
        get() {
            return animatorLazy.value
        }
    private val animatorLazy = lazy {
        // total travel distance: item width plus screen width
        val startX = ViewUtil.dpToPx(204f) + ViewUtil.getScreenWidth(hostContext!!).toFloat()
        val endGap = ViewUtil.dpToPx(100f).toFloat()
        val disX = startX - (ViewUtil.dpToPx(204f) + endGap)
        // If dpToPx(204f) gives 612, dpToPx(100f) gives 300 and the screen is 1080 px wide, then
        // startX is 1692 and disX is 780. The view reaches -780 at 20% of the 2 seconds, drifts to
        // -1080 by 97%, then covers the rest to -1692 in the last 60 ms; each ratio times startX
        // cancels back to the plain offset.
        val moveHolder =
            PropertyValuesHolder.ofKeyframe(
                "translationX",
                Keyframe.ofFloat(0.0f, -0f),
                Keyframe.ofFloat(0.2f, -(disX / startX * startX)),
                Keyframe.ofFloat(
                    0.97f,
                    -((endGap + disX) / startX * startX)
                ),
                Keyframe.ofFloat(1.0f, -(1 * startX))
            )

        val animator = ObjectAnimator.ofPropertyValuesHolder(this@DanMuView, moveHolder)
        animator.setDuration(2000).addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator?) {

                val danMuBean = danMuQueue.poll()
                if (danMuBean != null) {
                    val findViewById = findViewById<TextView>(R.id.tv_yonghu)
                    findViewById.setText(danMuBean!!.useername + " 进入直播间")
                    when (danMuBean!!.type) {
                        // Only types 1 and 2 change the background; any other type keeps whatever
                        // background an earlier entry set.
                        1 ->
                            findViewById<ConstraintLayout>(R.id.bg).setBackgroundResource(R.drawable.live_near_love)
                        2 ->
                            findViewById<ConstraintLayout>(R.id.bg).setBackgroundResource(R.drawable.live_near_love_s)
                    }

                }
            }

            override fun onAnimationEnd(animation: Animator?) {
                if (danMuQueue.size > 0) {  //重复启动
                    animator.start()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        animator
    }

    init {
        hostContext = context
        danMuQueue.clear()
        addView(LayoutInflater.from(context).inflate(R.layout.layout_itemdanmu, this, false))

    }

    fun startScrolling() {
        //防止多次滚动
        if (!animator2.isRunning) {
            animator2.start()
        }
    }


}
