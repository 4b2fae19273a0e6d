/*
 * Shows an out-of-room gift picker inside a dialog. The factory stores the target uid, from type
 * and authid as arguments, and init reads them back to build a child OutRoomGiftFragment placed in
 * giftFl. The child reports a picked gift through wrapCallback, which goes to the positive-click
 * listener before the dialog closes, and tip text through tipsCallback. addictionView is bound to
 * the current user and this dialog's lifecycle.
 */
package com.galmeto.lib_giftview.outroom

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.lib_giftview.R
import kotlinx.android.synthetic.main.dialog_outgift.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OutRoomGiftDialog : BasePNdialogFragment<OutGiftWrap, Any>() {


    /**
     * Keeps "room" only when arguments are null; if arguments exist but lack the key, init sets it
     * to "".
     */
    private var fromType: String = "room"

    companion object {

        fun newInstance(targetUid:String,from_type:String,authid:String): BasePNdialogFragment<OutGiftWrap, Any> {
            val outRoomGiftDialog = OutRoomGiftDialog();
            val bundle = Bundle()
            bundle.putString("targetUid",targetUid)
            bundle.putString("from_type",from_type)
            bundle.putString("authid",authid)
            outRoomGiftDialog.arguments = bundle;
            return outRoomGiftDialog;
        }
    }


    private var targetUid = "";

    private var authid = "";

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_outgift
    }

    override fun init() {
        arguments?.let {
            fromType = it.getString("from_type","");
            targetUid = it.getString("targetUid","");
            authid = it.getString("authid","");
        }
        val outRoomGiftFragment = OutRoomGiftFragment.newInstance(targetUid,fromType,authid);
        // The listener is told before dismiss; with no listener set, the pick is dropped but the
        // dialog still closes.
        outRoomGiftFragment.wrapCallback = {
            basePNdialogListener?.onDialogPositiveClick(this,it);
            dismiss()
        }
        outRoomGiftFragment.tipsCallback = {
            // The tip bar is only shown when opened from type "2"
            if (fromType.equals("2")) {
                tvTip.text = it
                // Empty or null tip text hides the card, and scrolling only starts while the card
                // is visible.
                if (TextUtils.isEmpty(it)) {
                    cardTip.visibility = View.GONE
                } else {
                    cardTip.visibility = View.VISIBLE
                    tvTip.startScroll()
                }
            }
        }
        childFragmentManager.beginTransaction().replace(R.id.giftFl, outRoomGiftFragment).commit();
        addictionView.setUid(UserInfoManager.userId.toString());
        lifecycle.addObserver(addictionView);
    }

    override fun onStart() {
        super.onStart()
        lifecycleScope.launch(Dispatchers.Main) {
            // Waits 500 ms before the check; lifecycleScope cancels this wait if the dialog is
            // destroyed first.
            delay(500)
            addictionView.checkStartAnimal()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
