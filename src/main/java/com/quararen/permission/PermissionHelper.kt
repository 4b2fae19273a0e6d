/*
 * Walks an iterator of permissions, skipping any that are already granted. It asks for the next
 * missing permission alone through PermissionFragment. On a grant it resumes the same iterator
 * from where it stopped. The first refusal ends the walk with onDenied and a tip built by
 * deniedTips. onGranted is called only when the iterator runs out.
 */
package com.quararen.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Asks for runtime permissions one after the other and reports the first refusal, with a tip to
 * show the user, or onGranted when all are granted.
 */
class PermissionHelper private constructor(
    private val context: Context,
    private val fragmentManager: () -> FragmentManager
) {

    constructor(activity: FragmentActivity) : this(activity, { activity.supportFragmentManager })

    /**
     * The context is read now, so the fragment must already be attached. The child FragmentManager
     * is fetched only when a request needs it.
     */
    constructor(fragment: Fragment) : this(fragment.requireContext(), { fragment.childFragmentManager })

    fun request(permissions: Iterator<String>, callback: PermissionCallback) {
        next(permissions, callback)
    }

    fun requestPermissions(permissions: Iterator<String>, callback: PermissionCallback) =
        request(permissions, callback)

    fun requestPermissions(permissions: Iterable<String>, callback: PermissionCallback) =
        request(permissions.iterator(), callback)

    /**
     * Recursion happens through the result listener, not the stack. Each round consumes the
     * iterator further, so a permission is never checked twice.
     */
    private fun next(permissions: Iterator<String>, callback: PermissionCallback) {
        var permission: String? = null
        while (permissions.hasNext()) {
            val candidate = permissions.next()
            if (ContextCompat.checkSelfPermission(context, candidate) != PackageManager.PERMISSION_GRANTED) {
                permission = candidate
                break
            }
        }
        val target = permission
        if (target == null) {
            callback.onGranted()
            return
        }
        // The request asks for exactly one permission, so only the first result matters.
        PermissionFragment.of(fragmentManager()).request(arrayOf(target)) { results ->
            val result = results.firstOrNull()
            if (result != null && result.granted) {
                next(permissions, callback)
            } else {
                // An empty result list counts as "can ask again", which gives the plain tip rather
                // than the settings one.
                val canAskAgain = result?.canAskAgain ?: true
                callback.onDenied(target, deniedTips(target, canAskAgain))
            }
        }
    }

    companion object {
        /** The start of the tip for a permission the user will no longer be asked for. */
        const val SETTINGS_TIP_PREFIX = "需要权限，请在「设置」-「系统设置」"

        /**
         * Matches on the segment after the last dot. An unlisted permission such as
         * android.permission.SEND_SMS yields "SEND_SMS" itself.
         */
        fun permissionName(permission: String): String = when (permission.substringAfterLast('.')) {
            "CAMERA" -> "相机"
            "RECORD_AUDIO" -> "麦克风"
            "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE", "READ_MEDIA_IMAGES", "READ_MEDIA_VIDEO" -> "存储"
            "ACCESS_FINE_LOCATION", "ACCESS_COARSE_LOCATION" -> "位置"
            "READ_PHONE_STATE" -> "电话"
            else -> permission.substringAfterLast('.')
        }

        /**
         * When canAskAgain is false, the tip starts with SETTINGS_TIP_PREFIX. Callers can rely on
         * that prefix to tell the two cases apart.
         */
        fun deniedTips(permission: String, canAskAgain: Boolean): String {
            val name = permissionName(permission)
            return if (canAskAgain) {
                "需要${name}权限才能使用该功能"
            } else {
                "$SETTINGS_TIP_PREFIX-「应用」中打开${name}权限"
            }
        }
    }
}
