package com.galmeto.base

import android.content.Context
import android.widget.Toast
import com.quararen.toast.IToast

/**
 * The app's toast: shown with the text, duration and position asked for.
 */
open class MyToastImpl : IToast {
    override fun show(
        context: Context?,
        msgStr: CharSequence?,
        duration: Int,
        gravity: Int,
        xOffset: Int,
        yOffset: Int
    ): Toast {
        val toast = Toast.makeText(context, msgStr, duration)
        toast.setGravity(gravity, xOffset, yOffset)
        toast.show()
        return toast
    }
}
