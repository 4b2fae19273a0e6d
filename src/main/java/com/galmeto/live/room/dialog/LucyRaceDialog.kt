/*
 * Shows a small centered menu of three image buttons over an undimmed background. One button opens
 * PublishRaceDialog, one opens a web dialog at WebUrlConfig.BOOM_LIST for the current anchor, and
 * one closes the menu. Each button that opens something shows the new dialog through
 * parentFragmentManager and then dismisses this one, so the menu is replaced rather than stacked.
 */
package com.galmeto.live.room.dialog

import android.widget.ImageView
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.live.R
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import web.WebDialogFragment

/**
 *@description: 发布Race跳转dialog
 */
class LucyRaceDialog : BaseDialogFragment() {

    //***************************************Global variable zone****************************************
    var onDismiss: (() -> Unit)? = null

    //*************************************** first init code zone ****************************************
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    /**
     * This runs once the dialog and its window exist. Setting dimAmount to 0 leaves the screen
     * behind the dialog undarkened, and the !! calls expect a dialog with a window at this point.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val layoutParams = window!!.attributes
        layoutParams.dimAmount = 0.0f // 设置透明度
        window.attributes = layoutParams
    }

    /**************************************** init Views and data ****************************************/
    override fun getViewLayoutId(): Int {
        return R.layout.race_dialog
    }

    override fun init() {

        requireView().findViewById<ImageView>(R.id.ivStart).setOnClickListener {
            PublishRaceDialog().show(parentFragmentManager)
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.ivRecord).setOnClickListener {
            // anchorUid is read from ViewerLiveRoomActivity when the button is tapped, so the web
            // page gets whichever anchor is current at that moment.
            val transportModel = WebTransportModel().apply {
                url = WebUrlConfig.BOOM_LIST
                auid = ViewerLiveRoomActivity.anchorUid
            }
            WebDialogFragment.newInstance().apply {
                this.transportModel=transportModel
            }.show(parentFragmentManager)
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

    }

    /*************************************Create ViewModel instance and Livedata Observer *******************/
    override fun createViewModelAndObserveLiveData() {}

    /*************************************************Lifecycle****************************************************/
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
