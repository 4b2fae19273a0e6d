/*
 * One PopupMenu holds the menu model. inflateMenu, setItemVisible and setItemTitle edit it, and
 * both show paths read it, so changes made before a show appear in that show. The listener is also
 * kept in a field so the fixed-width window's own rows can call it, and window holds that window
 * so dismiss can close it.
 */
package com.quararen.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.appcompat.widget.PopupMenu

/**
 * A pop-up menu for anchor, filled from a menu resource. show() opens it as a system pop-up menu;
 * showWithFixedWidth(x, y) opens the visible items in a fixed-width window dropped below the anchor
 * and shifted by x, y pixels.
 */
class PopMenuSupport(private val context: Context, private val anchor: View) {

    private val popupMenu = PopupMenu(context, anchor)
    private var listener: PopupMenu.OnMenuItemClickListener? = null
    private var window: PopupWindow? = null

    fun inflateMenu(@MenuRes menuRes: Int) {
        popupMenu.inflate(menuRes)
    }

    fun setItemVisible(itemId: Int, visible: Boolean) {
        // An unknown id is ignored, because findItem returns null.
        popupMenu.menu.findItem(itemId)?.isVisible = visible
    }

    fun setItemTitle(itemId: Int, title: String) {
        popupMenu.menu.findItem(itemId)?.title = title
    }

    fun setOnMenuItemClickListener(listener: PopupMenu.OnMenuItemClickListener) {
        this.listener = listener
        popupMenu.setOnMenuItemClickListener(listener)
    }

    fun show() {
        popupMenu.show()
    }

    fun showWithFixedWidth(x: Int, y: Int) {
        // Closes any earlier window or system menu first, so this class leaves only one open.
        dismiss()
        val density = context.resources.displayMetrics.density
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            elevation = 4 * density
        }
        // 130dp wide, e.g. 390px at density 3. The window is focusable, so it takes input while
        // open.
        val popup = PopupWindow(list, (MENU_WIDTH_DP * density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val menu = popupMenu.menu
        for (i in 0 until menu.size()) {
            val item: MenuItem = menu.getItem(i)
            // Hidden items are skipped, although menu.size() counts them.
            if (!item.isVisible) continue
            val row = TextView(context).apply {
                text = item.title
                setTextColor(Color.parseColor("#333333"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                gravity = Gravity.CENTER_VERTICAL
                val pad = (16 * density).toInt()
                setPadding(pad, 0, pad, 0)
                // A disabled item still shows, but its click listener does not fire.
                isEnabled = item.isEnabled
                setOnClickListener {
                    // Dismisses before calling the listener, which is read at click time; with no
                    // listener the tap only closes the window.
                    popup.dismiss()
                    listener?.onMenuItemClick(item)
                }
            }
            // Each row fills the width and is 44dp high.
            list.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (44 * density).toInt()))
        }
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With the transparent background set above, a touch outside closes the window.
        popup.isOutsideTouchable = true
        window = popup
        // x and y shift the window from the anchor's bottom-left corner.
        popup.showAsDropDown(anchor, x, y)
    }

    fun dismiss() {
        window?.dismiss()
        window = null
        // Also closes the system menu opened by show().
        popupMenu.dismiss()
    }

    private companion object {
        const val MENU_WIDTH_DP = 130
    }
}
