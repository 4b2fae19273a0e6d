/*
 * Full-screen, bottom-anchored host for a DynamicCommentFragment: newInstance stores authid and
 * type, and init passes them to the child fragment and relays its events. Closing the fragment or
 * tapping the root dismisses the dialog. Count changes are pushed to a hosting DynamicActivity or
 * DynamicVideoActivity and then to commentListener.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.ViewGroup
import com.quararen.moment.R
import com.quararen.moment.dynamic.baidu.DynamicActivity
import com.quararen.moment.dynamic.baidu.DynamicVideoActivity
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.emoji.EmotionAdapter
import kotlinx.android.synthetic.main.dialog_comment.*

/**
 * 评论内容dialog
 */
class DynamicCommentDialog : BaseDialogFragment(){
    init {
        applyGravityStyle(GravityEnum.Bottom)
        applyCancelable(true)
        setAnimationStyle(R.style.anim_chat_link_pup)
    }

    private var authId: String = "0"
    private var commentType: String = "1"

    // Receives the added amount and the new total from the child fragment, after the hosting
    // activity has been updated.
    var commentListener: ((add: Int, total: Int) -> Unit)? = null

    companion object {
        fun newInstance(authid: String, type: String): DynamicCommentDialog {
            var b = Bundle()
            b.putString("authid", authid)
            b.putString("type", type)
            var commentDialog = DynamicCommentDialog()
            commentDialog.arguments = b

            return commentDialog
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // Stretches the window to match the parent in both directions once the dialog exists.
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_comment
    }

    override fun init() {
        arguments?.apply {
            // Missing arguments fall back to "0" and "1".
            authId = getString("authid", "0")
            commentType = getString("type", "1")
        }
        // Reuses a child already present under this tag instead of creating a second one; the
        // listeners below are set on it either way.
        var dynamicCommentFragment = (childFragmentManager.findFragmentByTag("dynamicCommentFragment") as? DynamicCommentFragment)
            ?: DynamicCommentFragment.newInstance(authId, commentType)
        dynamicCommentFragment.onCloseListener = {
            dismiss()
        }
        dynamicCommentFragment.onCountChanged = { add, total ->
            var activity = activity
            if (activity is DynamicActivity) {
                activity.setCommentNum(total)
            }

            if (activity is DynamicVideoActivity) {
                activity.updateCommentCount(total)
            }
            commentListener?.invoke(add, total)
        }
        // The child is added only once, into fmRoot under the same tag; commitAllowingStateLoss
        // lets the transaction go through even after state has been saved.
        if (!dynamicCommentFragment.isAdded) childFragmentManager.beginTransaction().apply {
            this.addToBackStack("")
            this.add(R.id.fmRoot, dynamicCommentFragment, "dynamicCommentFragment").show(dynamicCommentFragment)
        }.commitAllowingStateLoss()

        rlRoot.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        // Resets the static EmotionAdapter.isShowing flag before the view is torn down.
        EmotionAdapter.isShowing = false
        super.onDestroyView()
    }

}
