/*
 * Routes requests for out-of-room gift UI to this module's dialog and fragment. The provider is
 * registered under a route path, and each factory method passes the target uid, from_type and
 * authid unchanged to the matching newInstance.
 */
package com.galmeto.lib_giftview

import android.content.Context

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.lib_giftview.outroom.OutRoomGiftDialog
import com.galmeto.lib_giftview.outroom.OutRoomGiftFragment

@Route(path = "/giftview/outRoomGiftDialog")
class OutGiftProviderImpl : IOutGifProvider {
    override fun newOutGiftDialog(
        targetUid: String,
        from_type: String,
        authid: String
    ): BasePNdialogFragment<OutGiftWrap, Any> {
        return OutRoomGiftDialog.newInstance(targetUid, from_type, authid)

    }

    override fun newOutRoomGiftFragment(
        targetUid: String,
        from_type: String,
        authid: String,
        call: ((data: OutGiftWrap) -> Unit)?
    ): Fragment {
        // The callback is set on the created instance, not passed to newInstance. A null call
        // leaves wrapCallback null.
        return OutRoomGiftFragment.newInstance(targetUid, from_type, authid).apply {
            wrapCallback = call
        }
    }


    override fun init(context: Context?) {

    }
}
