/*
 * Converts between dp and px and reads screen, window and system bar sizes for views and
 * activities. The dp, px, screen size, density and orientation helpers read the system-wide
 * Resources, while the screen width and height helpers use the given Context's resources. Keyboard
 * detection compares the screen height with the window's visible bottom and uses the navigation
 * bar height, looked up by reflection through getSystemDimen, as the threshold. Full screen is
 * toggled according to a boolean kept in the default shared preferences, while isFullScreen checks
 * the window's flags instead.
 */
package com.example.module_fangroup.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

object ViewUtil {
	fun dpToPx(dp: Float): Int {
		val metrics = Resources.getSystem().displayMetrics
		// Adding 0.5 before truncating rounds to the nearest pixel for non-negative input. For
		// example, 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
		return (dp * metrics.density + 0.5f).toInt()
	}
	
	fun pxToDp(px: Float): Int {
		val metrics = Resources.getSystem().displayMetrics
		// Uses the same rounding in the other direction: 100px at density 3 gives 33.3 + 0.5,
		// which truncates to 33dp.
		return (px / metrics.density + 0.5f).toInt()
	}
	
	fun getScreenWidth(context: Context): Int {
		return context.resources.displayMetrics.widthPixels
	}
	
	fun getScreenHeight(context: Context): Int {
		return context.resources.displayMetrics.heightPixels
	}
	
	fun getStatusBarHeight(context: Context): Int {
		return getSystemDimen(context, "status_bar_height")
	}
	
	fun getVisibleTop(view: View): Int {
		val visibleFrame = Rect()
		view.getWindowVisibleDisplayFrame(visibleFrame)
		return visibleFrame.top
	}
	
	/**
	 * Returns the content view's top, plus the visible frame's top when checkVisibleTop is set;
	 * for example, a visible top of 63 and a content top of 0 give 63. With no root or content
	 * view it falls back to the visible top alone, or 0.
	 */
	fun getContentTop(view: View, checkVisibleTop: Boolean): Int {
		val rootView = view.rootView
		if (rootView != null) {
			val content = rootView.findViewById<View>(android.R.id.content)
			if (content != null) {
				return (if (checkVisibleTop) getVisibleTop(view) else 0) + content.top
			}
		}
		return if (checkVisibleTop) getVisibleTop(view) else 0
	}
	
	fun getVisibleBottom(view: View): Int {
		val visibleFrame = Rect()
		view.getWindowVisibleDisplayFrame(visibleFrame)
		return visibleFrame.bottom
	}
	
	fun isKeyboardShown(rootView: View): Boolean {
		val screenHeight = getScreenHeight(rootView.context)
		val visibleBottom = getVisibleBottom(rootView)
		val heightDiff = screenHeight - visibleBottom
		// Clamping the -1 failure value to 0 means any positive gap counts as the keyboard being
		// shown when the bar height can't be read.
		val navBarHeight = getSystemDimen(rootView.context, "navigation_bar_height").coerceAtLeast(0)
		// A gap larger than the navigation bar counts as shown; e.g. screen height 2340 and visible
		// bottom 1500 give 840, so true.
		return heightDiff > navBarHeight
	}
	
	val displayMetrics: DisplayMetrics?
		get() = Resources.getSystem().displayMetrics
	//屏幕尺寸,单位是px
	val screenSize: IntArray?
		get() {
			val metrics = displayMetrics
			// Index 0 holds the width and index 1 the height.
			return intArrayOf(metrics!!.widthPixels, metrics.heightPixels)
		}
	
	// 获取屏幕密度比,用于dp转px
	val density: Float
		get() {
			val metrics = displayMetrics
			return metrics!!.density
		}
	
	// 判断是否是横屏
	val isLandscape: Boolean
		get() = Resources.getSystem().configuration.orientation ==
			Configuration.ORIENTATION_LANDSCAPE
	
	// 判断是否是全屏
	fun isFullScreen(activity: Activity): Boolean {
		val attrs = activity.window.attributes
		// Masking with the flag and comparing the result to it is true only when that bit is set,
		// whatever other flags are present.
		return attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN ==
			WindowManager.LayoutParams.FLAG_FULLSCREEN
	}
	
	/**
	 *反射获取系统dimen尺寸,失败时返回-1
	 * @param name  如 "status_bar_height"
	 */
	fun getSystemDimen(context: Context, name: String?): Int {
		try {
			// Reads a hidden framework dimen field by name. The field's value is a resource id,
			// which this context's resources then turn into whole pixels. A null name fails at
			// name!! inside the try, so it also returns -1.
			val c = Class.forName("com.android.internal.R\$dimen")
			val obj = c.newInstance()
			val f = c.getField(name!!)
			val id = f[obj].toString().toInt()
			return context.resources.getDimensionPixelSize(id)
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return -1
	}
	
	// 切换全屏
	fun toggleFullScreen(activity: Activity) {
		val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
		// The saved preference decides the direction, not the window's current flags. It defaults
		// to false, so the first call enters full screen.
		val fullScreen = prefs.getBoolean("fullScreen", false)
		val window = activity.window
		val attrs = window.attributes
		if (fullScreen) {
			// The changed attributes only take effect once they are assigned back to the window on
			// the next line.
			attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
			activity.window.attributes = attrs
			activity.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
			// commit writes synchronously, so the next toggle reads the updated state.
			prefs.edit().putBoolean("fullScreen", false).commit()
		} else {
			attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
			activity.window.attributes = attrs
			activity.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
			prefs.edit().putBoolean("fullScreen", true).commit()
		}
	}
}
