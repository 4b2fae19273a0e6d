package com.galmeto.live.room.pk

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.galmeto.base.bean.PKAvatarBean
import com.galmeto.live.R
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.ViewUtil
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The top three contributors of one PK side, in a row of round avatars. The first contributor sits
 * nearest the middle of the screen: rightmost on the left side, leftmost on the right side. A tap
 * on a filled avatar goes to the avatar callback.
 */
class PKAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface CallBack {
        fun onAvatarClick(avatarBean: PKAvatarBean?)
    }

    private var avatarCallback: CallBack? = null
    private val avatarViews = ArrayList<CircleImageView>()
    private var shown: List<PKAvatarBean> = emptyList()
    private var isLeft = true

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = ViewUtil.dp2px(24f)
        for (i in 0 until MAX_AVATARS) {
            val avatar = CircleImageView(context)
            val lp = LayoutParams(size, size)
            lp.marginStart = ViewUtil.dp2px(2f)
            lp.marginEnd = ViewUtil.dp2px(2f)
            avatar.layoutParams = lp
            avatar.setImageResource(R.drawable.default_circle_small)
            avatar.setOnClickListener(View.OnClickListener { onAvatarTapped(avatarViews.indexOf(avatar)) })
            addView(avatar)
            avatarViews.add(avatar)
        }
    }

    fun setCallBack(callBack: CallBack?) {
        avatarCallback = callBack
    }

    fun getAvatarCallback(): CallBack? {
        return avatarCallback
    }

    fun setAvatarCallback(callBack: CallBack?) {
        avatarCallback = callBack
    }

    /**
     * Shows the first three of list; empty places show the default avatar.
     */
    fun setRankData(list: List<PKAvatarBean>?, isLeft: Boolean) {
        this.isLeft = isLeft
        shown = list?.take(MAX_AVATARS) ?: emptyList()
        for (slot in 0 until MAX_AVATARS) {
            val view = avatarViews[slot]
            val bean = shown.getOrNull(rankOfSlot(slot))
            if (bean == null) {
                view.setImageResource(R.drawable.default_circle_small)
            } else {
                ImageLoader.with(context).load(bean.avatar)
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .into(view)
            }
        }
    }

    /** Back to three empty places, as at the start of a PK. */
    fun reset() {
        setRankData(null, isLeft)
    }

    private fun rankOfSlot(slot: Int): Int = if (isLeft) MAX_AVATARS - 1 - slot else slot

    private fun onAvatarTapped(slot: Int) {
        if (slot < 0) return
        val bean = shown.getOrNull(rankOfSlot(slot)) ?: return
        avatarCallback?.onAvatarClick(bean)
    }

    companion object {
        private const val MAX_AVATARS = 3
    }
}
