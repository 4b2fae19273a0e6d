/*
 * Shows a centered, cancelable promotional dialog built from an ActiveModel passed in its
 * arguments. newInstance puts the model into a Bundle under argKey. init, called by the base
 * class, records the current time in shared preferences as the last show time and reads the model
 * back under the same key. It then loads the model's image into the background view and makes both
 * buttons simply dismiss.
 */
package com.talbevia.live.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.talbevia.live.R
import com.talbevia.live.utils.ActiveUtils
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.ActiveModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class ActiveDialog : BaseDialogFragment() {

    private var activeModel: ActiveModel? = null

    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_active
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The timestamp is written before the arguments are read, so it is saved even when no model
     * was passed. The millisecond string goes through ActiveUtils.formatDate before it is stored.
     */
    override fun init() {
        //将当前时间，存入SP中
        val date = System.currentTimeMillis().toString()
        val lastShowTime = ActiveUtils.formatDate(date)
        SpUtil.get(SPConstant.AppConfig.spName)
            .put(
                SPConstant.AppConfig.KEY_LAST_SHOW_ACTIVE_DIALOG,
                lastShowTime
            )
        arguments?.run {
            activeModel = getParcelable(argKey) as ActiveModel?
        }
        // With no model in the arguments, the background image is left unset.
        activeModel?.run {
            ImageLoader.with(context)
                .load(activeModel?.img)
                .into(requireView().findViewById<ImageView>(R.id.active_bg))
        }
        requireView().findViewById<Button>(R.id.btnDetail).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            dismiss()
        }

    }

    override fun createViewModelAndObserveLiveData() {
    }


    companion object {
        private var argKey = "key_Active_Model_ActiveDialog"
        fun getArgKey(): String {
            return argKey
        }

        fun newInstance(activeModel: ActiveModel): ActiveDialog {
            val bundle = Bundle()
            val dialog = ActiveDialog()
            bundle.putParcelable(argKey, activeModel)

            dialog.arguments = bundle
            return dialog
        }

    }
}
