/*
 * Shows a pop-up menu for one conversation, anchored at a view, with three actions: toggle pin,
 * mark as read and delete. Each action first changes the item, or deletes the conversation through
 * the SDK, and then calls the matching optional callback with the same item so the caller can
 * refresh. A null callback just skips that second step. show opens the menu at the anchor, and
 * moveTo opens it at given coordinates.
 */
package com.galmeto.module.chat.conv

import android.content.Context
import android.view.View

import com.quararen.widget.PopMenuSupport
import com.galmeto.module.chat.R
import com.galmeto.module.chat.bean.ConversationItem
import com.tencent.imsdk.ext.message.TIMManagerExt

class ConversationPopMenu(private val context: Context,
                          private val anchorView: View,
                          private var convItem: ConversationItem,
                          private var topFun: ((conv: ConversationItem) -> Unit)? = null,
                          private var markReadFun: ((conv: ConversationItem) -> Unit)? = null,
                          private var delFun: ((conv: ConversationItem) -> Unit)? = null) {

    var popMenu = PopMenuSupport(context, anchorView)

    init {
        popMenu.inflateMenu(R.menu.chat_menu_conversation)
        popMenu.setOnMenuItemClickListener { item ->
            when (item.getItemId()) {
                R.id.topMenu -> {
                    // Flips only between 0 and 1. Any other topType stays unchanged, but the
                    // callback still runs.
                    if (convItem.topType == 1) {
                        convItem.topType = 0 // un top
                    } else if (convItem.topType == 0) {
                        convItem.topType = 1 // top
                    }
                    topFun?.let { it(convItem) }
                }
                R.id.markRedMenu -> {
                    convItem.setReadMessage()
                    markReadFun?.let { it(convItem) }
                }
                R.id.deleteMenu -> {
                    // Removes the conversation and its locally stored messages through the SDK
                    // before the callback runs.
                    TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(convItem.convType, convItem.peer)
                    delFun?.let { it(convItem) }
                }
            }

            // The listener returns true for every item id, whether or not it matched.
            true
        }
        if (convItem.topType == 1) {
            popMenu.setItemTitle(R.id.topMenu, "")
        } else {
            popMenu.setItemTitle(R.id.topMenu, "")
        }
    }

    fun show() {
        popMenu.show()
    }

    fun moveTo(x: Int, y: Int) {
        // Opens the menu at the given x, y with a fixed width.
        popMenu.showWithFixedWidth(x, y);
    }
}
