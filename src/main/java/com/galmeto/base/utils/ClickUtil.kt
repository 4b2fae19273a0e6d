package com.galmeto.base.utils

import android.view.View

var lastTime: Long = 0

fun View.clickNoRepeat(interval: Long = 400, onClick: (View) -> Unit) {
    setOnClickListener { view ->
        val currentTimeMillis = System.currentTimeMillis()
        if (lastTime != 0L && currentTimeMillis - lastTime < interval) {
            // lastTime is one top-level value shared by every view using this, so a click on any
            // view within interval ignores clicks on all others.
            return@setOnClickListener
        }
        lastTime = currentTimeMillis
        onClick(view)
    }
}
