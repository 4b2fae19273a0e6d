/*
 * Declares an ARouter-discoverable service that builds gift UI for a target user. Callers get
 * either a dialog fragment or a plain Fragment without depending on the implementing module.
 */
package com.galmeto.base.bridge

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment

interface IOutGifProvider : IProvider {
    fun newOutGiftDialog(
        targetUid: String,
        from_type: String,
        authid: String
    ): BasePNdialogFragment<OutGiftWrap?, Any?>

    /**
     * The callback is optional and defaults to null.
     */
    fun newOutRoomGiftFragment(
        targetUid: String,
        from_type: String,
        authid: String,
        call: ((OutGiftWrap) -> Unit)? = null
    ): Fragment
}
