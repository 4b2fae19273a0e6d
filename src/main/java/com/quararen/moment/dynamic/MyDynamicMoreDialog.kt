/*
 * A bottom-sheet-style menu of actions for a single moment. Which rows appear depends on whether
 * the current user owns the moment and, for owners, whether their profile is official. The moment
 * travels through the fragment arguments: newInstance stores it and init reads it back before any
 * view is set up. Results go back to the host only through deleteCallback and actionCallback,
 * which the host must assign before the rows are tapped. If a callback is left null, the row
 * simply closes the dialog.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.quararen.moment.R
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import java.util.Objects

class MyDynamicMoreDialog : BaseDialogFragment() {

    /**
     * Filled from the arguments in init; if no arguments were set, the owner check below throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var momentModel: MomentModel
    var deleteCallback: (() -> Unit)? = null
    /**
     * Receives "1" to pin the moment or "2" to unpin it; see the tvCancelTop listener.
     */
    var actionCallback: ((action: String) -> Unit)? = null

    companion object {
        /**
         * Use this rather than the constructor, since init relies on the "momentModel" argument
         * being present.
         */
        fun newInstance(momentModel: MomentModel): MyDynamicMoreDialog {
            var dialog = MyDynamicMoreDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("momentModel", momentModel)
                }
            }
            return dialog
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_dynamic_more
    }

    override fun init() {
        arguments?.let { args ->
            momentModel = args.getParcelable<MomentModel>("momentModel")!!
        }
        // The uid is a string, so the numeric user id is converted before comparing. Owners can
        // delete, and everyone else can only report.
        if (momentModel.uid == UserInfoManager.userId.toString()) {
            requireView().findViewById<TextView>(R.id.tvDelete).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvReport).visibility = View.GONE
            // requireNonNull throws if no user info is loaded, so the safe call after it never
            // sees null.
            if (Objects.requireNonNull<UserInfo>(UserInfoManager.getUserInfo())?.isOfficial == "1") {
                requireView().findViewById<TextView>(R.id.tvCancelTop).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewNoEffect).visibility = View.VISIBLE
                // With both the delete and top rows visible they get separate backgrounds; the
                // single-row case below uses one background instead.
                requireView().findViewById<TextView>(R.id.tvDelete).setBackgroundResource(R.drawable.shape_tb12_white)
                requireView().findViewById<TextView>(R.id.tvCancelTop).setBackgroundResource(R.drawable.shape_bb12_white)
                if (momentModel.isTop) {
                    requireView().findViewById<TextView>(R.id.tvCancelTop).text = "取消置顶"
                } else {
                    requireView().findViewById<TextView>(R.id.tvCancelTop).text = "置顶"
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvDelete).setBackgroundResource(R.drawable.shape_12_white)
                requireView().findViewById<TextView>(R.id.tvCancelTop).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewNoEffect).visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvCancelTop).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvDelete).visibility = View.GONE
            requireView().findViewById<View>(R.id.viewNoEffect).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvReport).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvReport).setBackgroundResource(R.drawable.shape_12_white)
        }

        //删除动态
        requireView().findViewById<TextView>(R.id.tvDelete).setOnClickListener {
           CommonTipDialog.TipBuild()
                .isNeedCancelBtn(true)
                .setContent("是否删除这条动态")
                .setPositiveText("删除")
                .setTittle("")
                .setListener(object : BaseDialogFragment.BaseDialogListener {
                    // Only the confirm button deletes: the callback runs first and then this menu
                    // closes, while cancelling the tip leaves the menu open.
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        super.onDialogPositiveClick(dialog, any)
                        deleteCallback?.invoke()
                        dismiss()
                    }
                })
               .build()
               .applyCancelable(true)
                .show(childFragmentManager)
        }

        requireView().findViewById<TextView>(R.id.tvCancelTop).setOnClickListener {
            // The code sent depends on the current pin state, so the same row toggles between
            // pinning and unpinning.
            if (momentModel.isTop) {
                actionCallback?.invoke("2")
            } else {
                actionCallback?.invoke("1")
            }
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvReport).setOnClickListener {
            // The report dialog is shown as a child of this menu, which stays open underneath it.
            DialogDynamicReport.newInstance(momentModel).show(childFragmentManager)
        }

        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }
}
