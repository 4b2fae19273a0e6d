package com.quararen.frame

import android.app.Activity

/** Gives view models the hosting activity (held weakly by them) for SDK calls that need one. */
interface IActivityHandler {
    val activityContext: Activity
}
