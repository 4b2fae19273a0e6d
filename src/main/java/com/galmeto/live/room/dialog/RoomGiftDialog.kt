package com.galmeto.live.room.dialog

import androidx.fragment.app.Fragment
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.live.R

/** The room's gift sheet: it holds the gift panel that the gift module (IGifProvider) hands out. */
class RoomGiftDialog : BaseDialogFragment() {
    var panel: Fragment? = null

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_room_gift

    override fun init() {
        val panel = panel ?: return dismiss()
        childFragmentManager.beginTransaction().replace(R.id.flGiftPanel, panel).commitNow()
    }
}
