/*
 * Puts text on the clipboard as plain text with no label, using AppCache's context when none is
 * given.
 */
package com.quararen.ut

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtil {

    @JvmStatic
    fun copy(context: Context?, text: CharSequence?) {
        val target = context ?: AppCache.getContext()
        // Does nothing if the service is not a ClipboardManager.
        val manager = target.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText(null, text))
    }
}
