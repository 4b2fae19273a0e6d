/*
 * A bottom-anchored dialog for opening the beauty panel or switching the camera, which reports
 * each choice to a Callback the host supplies. The host sets cameraOpen, beautyVisible and
 * callBack before init() runs. init() reads the two flags to set up the views and then attaches
 * the listeners. Each listener dismisses the dialog before it acts.
 */
package com.galmeto.live.room.view.friendRoom

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.live.R

class BeautySettingDialog : BaseDialogFragment() {
    override fun getViewLayoutId(): Int {
        return R.layout.beauty_friend_dialog
    }

    /**
     * get/set
     */
    var cameraOpen = false

    var beautyVisible = true
    fun setCameraOn(open: Boolean) {
        cameraOpen = open
    }


    /**
     * Runs at construction, so bottom gravity is already in place before any view exists.
     */
    init {
        applyGravityStyle(GravityEnum.Bottom)

    }
    override fun init(){

        // Only a true value changes anything; otherwise the layout's own checkbox state and label
        // stay as they are.
        if(cameraOpen){
            var cbCamera = requireView().findViewById(R.id.cbCamera) as CheckBox
            // This happens before the checked-change listener is attached below, so restoring the
            // state does not dismiss the dialog or fire onCameraToggle.
            cbCamera.setChecked(true)
            var tvCamera = requireView().findViewById(R.id.tvCamera) as TextView
            tvCamera.setText("打开摄像头")
        }

        if(beautyVisible){
            var llBeauty = requireView().findViewById(R.id.llBeauty) as LinearLayout
            llBeauty.visibility = (View.VISIBLE)
        }else{
            var llBeauty = requireView().findViewById(R.id.llBeauty) as LinearLayout
            llBeauty.visibility = (View.GONE)
        }
        requireView().findViewById<LinearLayout>(R.id.llBeauty).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                // The dialog is already dismissed in both branches; without the beauty flag the
                // user gets a toast instead of a callback.
                if (EnvironmentConfig.IS_BEAUTY_INIT) {
                    callBack.onBeautyClick()
                }else{
                    ToastUtil.show(AppCache.getContext(), "暂未开放，敬请期待")
                }
            }

        })
        requireView().findViewById<CheckBox>(R.id.cbCamera).setOnCheckedChangeListener { buttonView, isChecked ->
            dismiss()
            requireView().findViewById<TextView>(R.id.tvCamera).setText(if (isChecked) "打开摄像头" else "关闭摄像头")
            // Reports the box state, so a checked box passes true.
            callBack.onCameraToggle(isChecked)
        }

        // The same flag as the click handler picks the icon, so the disabled look matches the
        // toast path.
        if (EnvironmentConfig.IS_BEAUTY_INIT) {
            requireView().findViewById<ImageView>(R.id.ivBeauty).setImageResource(R.drawable.live_up_btn_beauty);

        } else {
            requireView().findViewById<ImageView>(R.id.ivBeauty).setImageResource(R.drawable.live_up_btn_beauty_n);
        }
    }


    /**
     * This is lateinit, so a tap before the host assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callBack: Callback

    interface Callback {
        fun onBeautyClick()
        fun onCameraToggle(isOpen: Boolean)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
