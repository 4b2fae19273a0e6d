/*
 * Presents a non-cancelable, centered dialog for a live room that either opens a payment web page
 * or asks for confirmation before closing. Callers show it through showDialog or showInRoom, which
 * record the host's id and fragment manager. The play button later reuses both to open a
 * WebDialogFragment for that host and then dismisses this dialog.
 */
package com.galmeto.live.room.dialog

import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.live.R
import kotlinx.android.synthetic.main.dialog_yi_yuan.*
import web.WebDialogFragment

class YiyuanDialog : BaseDialogFragment() {
    /**
     * This is set only by showDialog, and the play handler uses it to show the web dialog. If the
     * dialog is shown any other way, this field is never initialized and the play click throws.
     */
    lateinit var fragmentManagerr : FragmentManager
    var liverId : String = ""
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
    override fun getViewLayoutId(): Int =  R.layout.dialog_yi_yuan

    override fun createViewModelAndObserveLiveData() {

    }

    /** The room screens' name for showDialog. */
    fun showInRoom(liverId: String, fragmentManager: FragmentManager) {
        showDialog(liverId, fragmentManager)
    }

    fun showDialog(liverId: String,fragmentManager: FragmentManager) {
        this.liverId = liverId
        this.fragmentManagerr =fragmentManager
        show(fragmentManager)
    }

    override fun init() {
        ivPlay.setOnClickListener {
            BuryPointHelper.buryStatistic(90)
            val transportModel = WebTransportModel()


            transportModel.url = WebUrlConfig.YIYUAN_PAY
            transportModel.burType = 91
            transportModel.auid = liverId

            val webDialogFragment = WebDialogFragment.newInstance()
            webDialogFragment.transportModel = transportModel
            webDialogFragment.show(fragmentManagerr)
            dismiss()
        }




        ivClose.setOnClickListener {
            // Closing goes through a confirmation step: onConfirm dismisses this dialog, while
            // onCancel does nothing, so the dialog stays open.
            val liveTipDialog = BixinTipDialog(context)
            liveTipDialog.setOnClickListener(object : BixinTipDialog.OnClickListener {
                override fun onConfirm() {
                    dismiss()
                }

                override fun onCancel() {
                }

            })
            liveTipDialog.showDialog()
        }



        webpView.loadRes(R.drawable.bixin)
        webpView.setAutoPlay(true)


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
