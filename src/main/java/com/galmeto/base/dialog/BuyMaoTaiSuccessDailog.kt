/*
 * Shows a centered dialog that cannot be cancelled by tapping outside it; its send button asks
 * GoRoomViewModel for a suitable room and then enters it through two chained LiveData observers. A
 * non-null LiveModel from liveRoomListLiveData goes to EnterRoomVm.startEnterRoom. The wrap
 * emitted on entenModelLiveData is routed to the viewer live-room activity through ARouter and
 * PRouter, and then the dialog dismisses itself.
 */
package com.galmeto.base.dialog

import android.os.Parcelable
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.R
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.vm.GoRoomViewModel

import java.io.Serializable
import java.util.ArrayList

class BuyMaoTaiSuccessDailog : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(false)
    }

    override fun getViewLayoutId() = R.layout.dialog_buymaotaisuccess

    override fun init() {
        // Both view models come from this fragment's own ViewModelProviders scope rather than the
        // activity's.
        var vm = ViewModelProviders.of(this).get(EnterRoomVm::class.java)
        var model2 = ViewModelProviders.of(this).get(GoRoomViewModel::class.java)
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener {
            model2.getSuitRoom()
        }
        // A null LiveModel is ignored, so no room is entered until the lookup yields a model.
        model2.liveRoomListLiveData.observe(this, object : Observer<LiveModel?> {
            override fun onChanged(t: LiveModel?) {
                enterRoomFor(t)
            }

            fun enterRoomFor(model: LiveModel?) {
                if (model != null) {
                    vm.startEnterRoom(model)
                }
            }
        })
        vm.entenModelLiveData.observe(this, object : Observer<Any?> {
            override fun onChanged(entenModel: Any?) {
                openViewerRoom(entenModel as EnterRoomVm.EnterRoomWrap?)
            }
        })
    }

    /**
     * Packs the live model, the enter result and an empty room list into the route extras; a null
     * wrap does nothing and leaves the dialog open.
     */
    private fun openViewerRoom(wrap: EnterRoomVm.EnterRoomWrap?) {
        if (wrap != null) {
            val ROOM_LIST = ArrayList<Any?>()
            var postcard = ARouter.getInstance()
                .build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel", wrap.liveModel as Parcelable)
                .withSerializable("entenModel", wrap.entenModel as Serializable)
                .withSerializable("ROOM_LIST", ROOM_LIST as Serializable)
            PRouter.navigate(getContext(), postcard, null)
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
