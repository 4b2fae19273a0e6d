/*
 * Pluggable toast renderer, installed through ToastFactory.init and called by ToastUtil on the
 * main thread.
 */
package com.quararen.toast

import android.content.Context
import android.widget.Toast

interface IToast {

    fun show(
        context: Context?,
        msgStr: CharSequence?,
        duration: Int,
        gravity: Int,
        xOffset: Int,
        yOffset: Int
    ): Toast
}
