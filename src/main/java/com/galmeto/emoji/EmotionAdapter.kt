package com.galmeto.emoji

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quararen.ut.ViewUtil

/**
 * One page of the emotion picker: the emotions of a kind and a delete key at the end. onPick gets
 * the emotion tapped, or null for the delete key.
 */
class EmotionAdapter(
    private val emotions: List<EmotionHelper.Emotion>,
    private val onPick: (EmotionHelper.Emotion?) -> Unit
) : RecyclerView.Adapter<EmotionAdapter.Holder>() {

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun getItemCount(): Int = emotions.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val textView = TextView(parent.context)
        textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(44f))
        textView.gravity = Gravity.CENTER
        textView.textSize = 24f
        return Holder(textView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val emotion = emotions.getOrNull(position)
        if (emotion != null) {
            holder.textView.text = emotion.emoji
            holder.textView.textSize = 24f
            holder.textView.contentDescription = emotion.code
        } else {
            holder.textView.text = "删除"
            holder.textView.textSize = 13f
            holder.textView.setTextColor(if (darkMode) Color.WHITE else Color.DKGRAY)
            holder.textView.contentDescription = "删除"
        }
        holder.textView.setOnClickListener { onPick(emotion) }
    }

    companion object {
        /** Set by screens with a dark emotion panel (the delete key is drawn light). */
        @JvmField
        var darkMode = false

        /** Set by the hosts while their emotion panel is open. */
        @JvmField
        var isShowing = false

        /** Set by the chat screen while it is shown. */
        @JvmField
        var isInChatView = false

        /** Set by the live room while it is in front. */
        @JvmField
        var isActive = false
    }
}
