package com.example.smart.smartpack.base

import android.view.View
import android.view.ViewGroup

/** The first view of type V in the tree under root (root included), depth first. */
inline fun <reified V : View> findFirstView(root: View?): V? = findFirstView(root, V::class.java)

/** The same search with the type passed in; an inline function cannot call itself. */
fun <V : View> findFirstView(root: View?, type: Class<V>): V? {
    if (root == null) return null
    if (type.isInstance(root)) return type.cast(root)
    if (root is ViewGroup) {
        for (i in 0 until root.childCount) {
            val found = findFirstView(root.getChildAt(i), type)
            if (found != null) return found
        }
    }
    return null
}

/** A small cancelable-less spinner dialog for the list screens' loading state. */
fun createProgressDialog(context: android.content.Context): android.app.Dialog {
    val dialog = android.app.Dialog(context)
    dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
    dialog.setContentView(android.widget.ProgressBar(context))
    dialog.setCanceledOnTouchOutside(false)
    return dialog
}
