/*
 * Before-click callback that branches on the clicked view's id, with empty branches for
 * ivFaceEmoji and etInput.
 */
package com.quararen.moment.dynamic

import android.view.View
import com.quararen.moment.R

internal object PanelViewClickListener : (View?) -> Unit {

    override fun invoke(view: android.view.View?) {
        onPanelViewClick(view)
    }

    fun onPanelViewClick(view: android.view.View?) {
        // A null view throws NullPointerException here.
        when (view!!.id) {
            R.id.ivFaceEmoji -> {

            }
            R.id.etInput -> {

            }
        }
    }
}
