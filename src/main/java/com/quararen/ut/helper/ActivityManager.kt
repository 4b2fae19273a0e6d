/*
 * Tracks the live activities of one Application through lifecycle callbacks, in creation order.
 * The last entry is therefore the newest activity not yet destroyed, which is not necessarily the
 * visible one. register must run before anything is tracked; lookups and finish calls then work on
 * that list.
 */
package com.quararen.ut.helper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

object ActivityManager {

    private val activities = ArrayList<Activity>()

    /** The application whose activities are tracked (a test run creates one per test). */
    private var registeredTo: Application? = null

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Removing and then adding keeps each activity once and moves a re-reported one to the
            // end.
            activities.remove(activity)
            activities.add(activity)
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            activities.remove(activity)
        }
    }

    @JvmStatic
    fun get(): ActivityManager = this

    @JvmStatic
    fun getInstance(): ActivityManager = this

    fun register(context: Context) {
        // Returns without registering when no Application can be found.
        val application = context.applicationContext as? Application ?: context as? Application ?: return
        // Returns at once when called again for the current application.
        if (registeredTo === application) return
        // Entries tracked for an earlier application are dropped.
        activities.clear()
        application.registerActivityLifecycleCallbacks(callbacks)
        registeredTo = application
    }

    fun currentActivity(): Activity? = activities.lastOrNull()

    fun getCurrentActivity(): Activity? = currentActivity()

    /**
     * Matches the exact class, not subclasses; a null class matches nothing.
     */
    fun hasActivity(cls: Class<*>?): Boolean = activities.any { it.javaClass == cls }

    /**
     * With several instances of the class, the most recently created one is returned.
     */
    @JvmStatic
    fun getActivity(cls: Class<*>): Activity? = activities.lastOrNull { it.javaClass == cls }

    fun finishCurrentActivity() {
        currentActivity()?.finish()
    }

    fun finishActivity(cls: Class<*>) {
        activities.filter { it.javaClass == cls }.forEach { it.finish() }
    }

    fun finishAll() {
        // finish only requests the close, and entries leave the list when onActivityDestroyed
        // runs. The copy keeps the loop off the live list.
        activities.toList().forEach { it.finish() }
    }
}
