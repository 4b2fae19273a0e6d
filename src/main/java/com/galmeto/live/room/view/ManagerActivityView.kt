package com.galmeto.live.room.view

/**
 * The activity-manager entry of the room. Only its flag is used: isManaging is true while the signed-in
 * user manages the running activity, which lets them see participants' user IDs.
 */
class ManagerActivityView {
    companion object {
        @JvmField
        var isManaging: Boolean = false
    }
}
