/*
 * Asks the system for permissions from a fragment without a view, shared by both permission
 * helpers. Use of finds or adds the single instance under TAG in a FragmentManager. Each request
 * stores its listener under a fresh request code. When the answer arrives, the listener is removed
 * and called with one PermissionResult for each permission name the system returned.
 */
package com.quararen.permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Headless fragment that asks the system for permissions on behalf of PermissionHelper and
 * RxPermissions and hands each answer back to the request that asked.
 */
class PermissionFragment : Fragment() {

    /** Receives, per permission asked, whether it was granted and whether it may be asked again. */
    fun interface ResultListener {
        fun onResult(results: List<PermissionResult>)
    }

    class PermissionResult(val name: String, val granted: Boolean, val canAskAgain: Boolean)

    /**
     * Maps each outstanding request code to its listener. An entry lives until the matching answer
     * arrives.
     */
    private val pending = HashMap<Int, ResultListener>()
    private var nextRequestCode = 1

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    @Suppress("DEPRECATION")
    fun request(permissions: Array<String>, listener: ResultListener) {
        // The mask keeps each code in 0..255, so codes repeat: the 257th value becomes 1.
        val code = nextRequestCode++ and 0xff
        pending[code] = listener
        requestPermissions(permissions, code)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An answer whose code has no pending listener is ignored. Removing the entry means each
        // listener is called at most once.
        val listener = pending.remove(requestCode) ?: return
        // If grantResults is shorter than permissions, for example empty, the missing entries
        // count as refused.
        val results = permissions.mapIndexed { i, name ->
            val granted = i < grantResults.size && grantResults[i] == PackageManager.PERMISSION_GRANTED
            // After a refusal, the rationale flag is false once the user has chosen not to be
            // asked again, so canAskAgain becomes false.
            PermissionResult(name, granted, granted || shouldShowRequestPermissionRationale(name))
        }
        listener.onResult(results)
    }

    companion object {
        private const val TAG = "com.quararen.permission.PermissionFragment"

        fun of(fragmentManager: FragmentManager): PermissionFragment {
            val existing = fragmentManager.findFragmentByTag(TAG) as? PermissionFragment
            if (existing != null) return existing
            val fragment = PermissionFragment()
            // The commit is synchronous so the fragment is attached before request calls
            // requestPermissions on it.
            fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
            return fragment
        }
    }
}
