/*
 * Lets the user choose between two states, kept in onlineStatus as 1 (tvChooseLine) or 0
 * (tvChooseHiding), with the start value taken from the stored user info's online_status.
 * updateChooseState restyles both option views and the reminder each time the status changes, so
 * onlineStatus is always set before it is called. The confirm button checks the VIP level: a user
 * with no level who chose 0 gets a nested CommonDialog3 that can route to a VIP page, and a user
 * with a level gets the choice sent to mDefaultListener.
 */
package com.galmeto.moudule.user.dialog

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.dialog.CommonDialog3
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R

class OnlineChooseDialog : BaseDialogFragment() {
    var onlineStatus = 0

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_online


    override fun init() {
        val userInfo = UserInfoManager.getUserInfo()
        // The nullable equals extension returns false for a null user or a null online_status, so
        // any value other than exactly "1" starts the dialog at 0.
        if (userInfo?.online_status.equals("1")) {
            onlineStatus = 1
            updateChooseState(
                        requireView().findViewById(R.id.tvChooseLine),
                        requireView().findViewById(R.id.tvChooseHiding))
        } else {
            onlineStatus = 0
            updateChooseState(
                            requireView().findViewById(R.id.tvChooseHiding),
                            requireView().findViewById(R.id.tvChooseLine))
        }
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvChooseLine).setOnClickListener {
            // This must come before updateChooseState, because that method reads onlineStatus to
            // decide whether the reminder is shown.
            onlineStatus = 1
            updateChooseState(
                            requireView().findViewById(R.id.tvChooseLine),
                            requireView().findViewById(R.id.tvChooseHiding)
                    )

        }
        requireView().findViewById<TextView>(R.id.tvChooseHiding).setOnClickListener {
            onlineStatus = 0
            updateChooseState(
                            requireView().findViewById(R.id.tvChooseHiding),
                            requireView().findViewById(R.id.tvChooseLine))
        }
        requireView().findViewById<TextView>(R.id.btnSure).setOnClickListener {
            // The level is read again on every tap, so a level change made while the dialog is
            // open is picked up.
            val level = UserInfoManager.getUserInfo()?.vip?.level
            // TextUtils.isEmpty is true for both null and "", so a missing VIP block counts the
            // same as level "0".
            if (TextUtils.isEmpty(level)
                    || level.equals("0")) {
                //处理高贵弹出
                if (onlineStatus != 1) {
                    //展示弹窗
                    if (childFragmentManager.findFragmentByTag("c3") == null && !commonDialog3.isAdded) {
                        commonDialog3.show(childFragmentManager, "c3")
                        childFragmentManager.executePendingTransactions()
                    }
                } else {
                    // A user without a VIP level who chose 1 only closes the dialog, and
                    // mDefaultListener is not called.
                    dismiss()
                }
            } else {
                dismiss()
                // This is the only path that passes onlineStatus to the listener, and it runs
                // after dismiss.
                mDefaultListener?.onDialogPositiveClick(this,onlineStatus)
            }
        }
    }

    /**
     * The lazy delegate builds the nested dialog once per OnlineChooseDialog, and every later tap
     * reuses it.
     */
    private val commonDialog3: CommonDialog3 by lazy {
        CommonDialog3(
            CommonDialog3.Build(
                "取消",
                "成为贵族",
                "成为贵族可用",
                true
            )
        ).apply {
            mDefaultListener = object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    val postcard = ARouter.getInstance()
                        .build("/userCenter/VipNobleActivity")
                        .withInt("type", 5)
                        .withInt("pageVipLevel", 1)
                    // The nested dialog's own context is used for routing, and then only the
                    // nested dialog closes, so this chooser stays open.
                    PRouter.route(this@apply.requireContext(), postcard)
                    this@apply.dismiss()
                }

                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                    super.onDialogNegativeClick(dialog, any)
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    this@apply.dismiss()
                }
            }
        }
    }

    /**
     * The reminder is visible only when onlineStatus is 0. The first argument is marked selected
     * and shown in color_F3455B, and the second is unselected and shown in color_9B9B9B.
     */
    private fun updateChooseState(selected: TextView, unSelected: TextView) {
        if (onlineStatus == 1) {
            requireView().findViewById<TextView>(R.id.tvReminder).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvReminder).visibility = View.VISIBLE
        }
        selected.isSelected = true
        selected?.setTextColor(requireContext().resources.getColor(R.color.color_F3455B))
        unSelected.isSelected = false
        unSelected?.setTextColor(requireContext().resources.getColor(R.color.color_9B9B9B))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
