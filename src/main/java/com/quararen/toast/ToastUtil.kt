/*
 * Short toasts from anywhere. Every entry point ends in showText(context, msg), which defaults the
 * context to AppCache and shows the toast on the main thread. It prefers ToastFactory's IToast
 * over a plain Toast.
 */
package com.quararen.toast

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import com.quararen.ut.AppCache
import com.quararen.ut.MainThreadHelper

object ToastUtil {

    @JvmStatic
    fun show(context: Context?, msg: CharSequence?) = showText(context, msg)

    @JvmStatic
    fun showToast(context: Context?, msg: CharSequence?) = showText(context, msg)

    @JvmStatic
    fun showMessage(context: Context?, msg: CharSequence?) = showText(context, msg)

    @JvmStatic
    fun showText(context: Context?, resId: Int) {
        val target = context ?: AppCache.getContext()
        // The text resource is resolved on the calling thread, with the fallback context.
        showText(target, target.getText(resId))
    }

    @JvmStatic
    fun showText(context: Context?, msg: CharSequence?) {
        val target = context ?: AppCache.getContext()
        MainThreadHelper.runOnMainThread(Runnable {
            // Read when the runnable runs, so an IToast installed in between is used.
            val impl = ToastFactory.toast
            if (impl != null) {
                impl.show(target, msg, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0)
            } else if (!msg.isNullOrEmpty()) {
                Toast.makeText(target, msg, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
