/*
 * Each cell is built in code: a vertical LinearLayout holding a 48dp icon with a 12sp title 6dp
 * below it, and 12dp padding above and below. Sizes are converted to pixels from the screen
 * density. onBindViewHolder indexes the list directly, so after the list shrinks, the adapter must
 * be notified before the next bind. The holder keeps the icon and title views so a bind needs no
 * view lookups.
 */
package com.galmeto.chatinput

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.chatinput.bean.OperateAction

/**
 * The grid of operate actions under the chat input: an icon above a title for each action. It shows
 * the list it is given, so the owner can change that list and notify.
 */
class OperateActionAdapter(private val actions: List<OperateAction>) :
    RecyclerView.Adapter<OperateActionAdapter.ActionHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionHolder {
        val context = parent.context
        val density = context.resources.displayMetrics.density
        val icon = ImageView(context).apply {
            // toInt truncates: at density 2.0 this is 96 px, and at 1.5 the 6dp margin becomes 9
            // px.
            val size = (48 * density).toInt()
            layoutParams = LinearLayout.LayoutParams(size, size)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        val title = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = (6 * density).toInt() }
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }
        val item = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            val padding = (12 * density).toInt()
            setPadding(0, padding, 0, padding)
            // The full width fills the grid column, so CENTER_HORIZONTAL centres the icon and
            // title within it.
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(icon)
            addView(title)
        }
        return ActionHolder(item, icon, title)
    }

    override fun onBindViewHolder(holder: ActionHolder, position: Int) {
        val action = actions[position]
        // An iconResId of 0 means no icon; clearing the drawable stops a recycled holder from
        // showing the previous action's icon.
        if (action.iconResId != 0) {
            holder.icon.setImageResource(action.iconResId)
        } else {
            holder.icon.setImageDrawable(null)
        }
        holder.title.text = action.title
    }

    override fun getItemCount(): Int = actions.size

    class ActionHolder(item: LinearLayout, val icon: ImageView, val title: TextView) :
        RecyclerView.ViewHolder(item)
}
