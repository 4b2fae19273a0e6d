/*
 * Center dialog that shows a round head image with confirm and cancel buttons. Confirming writes
 * "1" into the activity-scoped OverallViewModel's mutableLiveData, so observers in the same
 * activity see it. Both buttons close the dialog.
 */
package com.galmeto.lib_giftview.dialog

import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.quararen.imageloader.ImageLoader
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.vm.OverallViewModel
import com.galmeto.lib_giftview.R

import de.hdodenhof.circleimageview.CircleImageView

class FanRemindDialog :BaseDialogFragment(){

    /**
     * Set this before the view is built, because init reads it once. If the load fails, the
     * launcher icon is shown instead.
     */
    var imageUrl:String=""
    var viewModel: OverallViewModel? = null
    override fun getViewLayoutId() = R.layout.dialog_fanremind

    override fun init() {
        ImageLoader.with(this).load(imageUrl).error(com.example.module_fangroup.R.mipmap.ic_launcher)
            .into(requireView().findViewById<CircleImageView>(R.id.imgHead))
        applyCancelable(true)
        // The model is scoped to the activity, so the written value outlives this dialog and is
        // shared with other fragments of that activity.
        viewModel = ViewModelProvider(this.requireActivity()).get(OverallViewModel::class.java)
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)

        requireView().findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            viewModel?.mutableLiveData!!.value="1"
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }



    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
