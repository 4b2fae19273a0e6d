/*
 * Supplies a single shared click listener whose click handler does nothing.
 */
package com.galmeto.live.room.dialog

import android.view.View

internal class NoOpClickListener private constructor() : View.OnClickListener {
    override fun onClick(view: View) {}

    companion object {
        val instance = NoOpClickListener()
    }
}
