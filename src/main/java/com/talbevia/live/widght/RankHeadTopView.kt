/*
 * Binds a ranking header inflated from XML. onFinishInflate looks up the period tab group, the
 * hide-rank box and three view arrays for the places, and wires their clicks. setPosi should run
 * before setTopData, because valueText reads posi while the data is filled in. setTopData fills
 * each place, or its empty look, and sets the box without calling the listener. The
 * settingHideRank flag tells changes made by code apart from user taps.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.ext.coinNumformat
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Header of a ranking board (root of layout_ranking_header): the day/week/month/total tabs, the
 * first three places and, on the spend board only, the "hide my rank" switch.
 */
class RankHeadTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface HideRankChangeListener {
        /** Returns false when the change is refused; the switch then goes back. */
        fun onHideRankChanged(isHide: Boolean): Boolean
    }

    /**
     * The board type: "consume", "spend" and "family" have their own value labels, and anything
     * else gets the charm label.
     */
    private var posi = ""
    private var hideRankChangeListener: HideRankChangeListener? = null
    private var onUserClickListener: ((RankingListModel) -> Unit)? = null
    /**
     * Indexes 0 to 2 are first to third place, aligned with slots, avatars, names and values.
     */
    private val topData = arrayOfNulls<RankingListModel>(3)
    /**
     * True while code itself sets cbHideRank, so the change listener skips that change.
     */
    private var settingHideRank = false

    private lateinit var rgRankType: RadioGroup
    private lateinit var cbHideRank: CheckBox
    private lateinit var slots: Array<View>
    private lateinit var avatars: Array<CircleImageView>
    private lateinit var names: Array<TextView>
    private lateinit var values: Array<TextView>

    init {
        orientation = VERTICAL
    }

    /**
     * The child views exist only after inflation, so the lateinit fields are filled here; a setter
     * called earlier would throw.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        rgRankType = findViewById(R.id.rgRankType)
        cbHideRank = findViewById(R.id.cbHideRank)
        slots = arrayOf<View>(findViewById(R.id.llFirst), findViewById(R.id.llSecond), findViewById(R.id.llThird))
        avatars = arrayOf<CircleImageView>(findViewById(R.id.ivAvatarFirst), findViewById(R.id.ivAvatarSecond), findViewById(R.id.ivAvatarThird))
        names = arrayOf<TextView>(findViewById(R.id.tvNameFirst), findViewById(R.id.tvNameSecond), findViewById(R.id.tvNameThird))
        values = arrayOf<TextView>(findViewById(R.id.tvValueFirst), findViewById(R.id.tvValueSecond), findViewById(R.id.tvValueThird))
        for (i in slots.indices) {
            // topData is read at click time, so a click hands on the current entry; an empty place
            // does nothing.
            slots[i].setOnClickListener {
                val item = topData[i]
                if (item != null) onUserClickListener?.invoke(item)
            }
        }
        cbHideRank.setOnCheckedChangeListener { button, isChecked ->
            if (settingHideRank) return@setOnCheckedChangeListener
            // With no listener the change counts as refused, so the box flips back.
            val accepted = hideRankChangeListener?.onHideRankChanged(isChecked) ?: false
            if (!accepted) {
                // The flag keeps the revert from re-entering the listener and asking it again.
                settingHideRank = true
                button.isChecked = !isChecked
                settingHideRank = false
            }
        }
    }

    /**
     * Forwards to the period RadioGroup, so it works only after inflation.
     */
    fun setOnCheckedChangeListener(listener: RadioGroup.OnCheckedChangeListener) {
        rgRankType.setOnCheckedChangeListener(listener)
    }

    fun setHideRankChangeListener(listener: HideRankChangeListener) {
        hideRankChangeListener = listener
    }

    fun setOnUserClickListener(listener: (RankingListModel) -> Unit) {
        onUserClickListener = listener
    }

    /** The switch to hide one's own rank belongs to the spend board only. */
    fun setPosi(posi: String) {
        this.posi = posi
        cbHideRank.visibility = if (posi == "spend") View.VISIBLE else View.GONE
    }

    /**
     * Missing places (fewer than three entries) show an empty slot. isSetBtn 1 means the user's
     * rank is hidden now.
     */
    fun setTopData(first: RankingListModel?, second: RankingListModel?, third: RankingListModel?, isSetBtn: Int) {
        topData[0] = first
        topData[1] = second
        topData[2] = third
        for (i in 0 until 3) {
            val item = topData[i]
            if (item == null) {
                names[i].text = "虚位以待"
                values[i].text = ""
                // An empty place clears the value and sets the default avatar, so a reused header
                // shows no stale entry.
                avatars[i].setImageResource(R.drawable.default_circle_small)
            } else {
                names[i].text = item.nickname
                values[i].text = valueText(item)
                ImageLoader.with(context)
                    .url(item.avatar)
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .into(avatars[i])
            }
        }
        // Only isSetBtn 1 checks the box; the flag keeps this change from reaching
        // hideRankChangeListener.
        settingHideRank = true
        cbHideRank.isChecked = isSetBtn == 1
        settingHideRank = false
    }

    /** Same labels as the rows of RankListAdapter. */
    private fun valueText(item: RankingListModel): String = when (posi) {
        "consume" -> "魅力值" + coinNumformat(item.numval)
        "spend" -> ""
        "family" -> "财富值" + coinNumformat(item.numval)
        else -> context.getString(R.string.charm_value) + coinNumformat(item.numval)
    }
}
