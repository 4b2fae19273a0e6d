/*
 * Confirms using a prop again in a room. The first button only dismisses the dialog. The second
 * calls GiftReposity.useprop with the current user, roomId, prid and chooseId as a string. On
 * success it sends "sure" to the listener, adds a safety entry to EnvironmentConfig.SAFETY_LIST
 * and dismisses. On error it dismisses and shows the error message as a toast.
 */
package com.galmeto.base.dialog

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.R
import com.galmeto.base.bean.PackPropBean
import com.galmeto.base.bean.RoomUserInfoBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.gift.GiftReposity
import io.reactivex.functions.Consumer

/**
 * 再次使用
 */
class UseItAgainDialog(var roomId:String = "", var prid:Int = 0, var chooseId:Int = 0) : BaseDialogFragment() {

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_useitagain

    @SuppressLint("CheckResult")
    override fun init() {

        requireView().findViewById<TextView>(R.id.tvBtn1).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                dismiss()
            }
        })

        requireView().findViewById<TextView>(R.id.tvBtn2).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                ReposityManager.getInstance().getReposity(GiftReposity::class.java)
                    .useprop(UserInfoManager.userId, roomId, prid, chooseId.toString() + "")
                    .subscribe(Consumer<Any> { propBean -> onSuccess(propBean as PackPropBean) }, Consumer<Throwable> { e -> onError(e) })
            }

            fun onSuccess(bean: PackPropBean) {
                mDefaultListener?.onDialogPositiveClick(this@UseItAgainDialog, "sure" + "")
                val item= RoomUserInfoBean.SafetyListBean()
                // The new entry takes chooseId as a string, starts with notWin at zero and uses
                // the expire time returned by the request.
                item.choose = chooseId.toString()+ ""
                item.notWin = 0
                item.expireTime = bean.safty_expire_time
                // If SAFETY_LIST is null, the entry is not stored anywhere.
                EnvironmentConfig.SAFETY_LIST?.add(item)
                dismiss()
            }

            fun onError(e: Throwable) {
                dismiss()
                ToastUtil.showToast(AppCache.getContext(), e.message)
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
