/*
 * Displays a centered, cancelable confirm dialog configured by a Build holder, choosing between
 * rich-text and plain content and putting the confirm button on either side. init picks the text
 * and the button roles from build, and initView wires the chosen buttons to mDefaultListener.
 * Confirm sends a positive click and cancel sends onDismiss, each with an empty string as payload.
 */
package com.galmeto.base.dialog

import android.text.SpannableString
import android.view.View
import android.widget.TextView

import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class CommonDialog3(var build: Build = Build("", "", "", false)) :BaseDialogFragment(){
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_common3
    }

    override fun init() {

        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
        // Rich text wins when present and is shown at 12sp; otherwise contentInfor appears at
        // 18sp, so the default Build, whose content is null, shows an empty string at 18sp.
        if(build.content != null){ //富文本
            requireView().findViewById<TextView>(R.id.tv_content).textSize=12f
            requireView().findViewById<TextView>(R.id.tv_content).setText(build.content)
        }else{
            requireView().findViewById<TextView>(R.id.tv_content).textSize=18f
            requireView().findViewById<TextView>(R.id.tv_content).setText(build.contentInfor)
        }

        // With sureAtRight true, tvBtn2 becomes confirm and tvBtn1 cancel; false swaps them.
        if(build.sureAtRight){
            initView(requireView().findViewById<TextView>(R.id.tvBtn2),
                requireView().findViewById<TextView>(R.id.tvBtn1))
        }else {
            initView(requireView().findViewById<TextView>(R.id.tvBtn1),
                requireView().findViewById<TextView>(R.id.tvBtn2))
        }

    }

    private fun initView(sureView:TextView,cancelView:TextView) {
        // Hiding the cancel button also hides img2, leaving a single button.
        if(!build.showTwoBtn){
            cancelView.visibility = View.GONE
            requireView().findViewById<View>(R.id.img2).visibility = View.GONE
        }
        sureView.setText(build.sureInfor)
        sureView.setTextColor(context!!.resources.getColor(R.color.color_fff3455b))
        cancelView.setText(build.cancelInfor)
        cancelView.setTextColor(requireContext().getResources().getColor(R.color.color_ff9b9b9b))
        sureView.setOnClickListener{
            mDefaultListener?.onDialogPositiveClick(this@CommonDialog3,"")
        }

        cancelView.setOnClickListener {
            mDefaultListener?.onDismiss(this@CommonDialog3,"")
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    public class Build(
        var cancelInfor:String,
        var sureInfor:String,
        var contentInfor:String,
        var sureAtRight:Boolean,
        var showTwoBtn:Boolean = true,
        var content: SpannableString? = null)

}
