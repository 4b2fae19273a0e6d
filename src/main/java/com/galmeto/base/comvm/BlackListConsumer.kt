/*
 * Acts on the blacklist search result that EnterRoomVm subscribes it to. A countNum of zero lets
 * the user in: open rooms go straight to getEnterRoom with an empty secret, while secret rooms
 * show SecretDialog, whose positive click returns through BlackListDialogListener to getEnterRoom.
 * Any other count shows a prohibition tip instead.
 */
package com.galmeto.base.comvm

import android.app.Application
import com.galmeto.base.R
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.SecretDialog
import io.reactivex.functions.Consumer

internal class BlackListConsumer(val vm: EnterRoomVm, val model: LiveModel) :
    Consumer<CommonListResult<Any>> {
    override fun accept(o: CommonListResult<Any>) {
        handleBlackListResult(o)
    }

    private fun handleBlackListResult(it: CommonListResult<Any>) {
        // No blacklist match: enter, asking for the room secret first if needed
        if (it.countNum == 0) {
            // Secret rooms need a FragmentManager to prompt; if supportFM is null, nothing happens
            // and the room is not entered.
            if (model.isSecret) {
                vm.supportFM?.let { fm ->
                    val dialog = SecretDialog()
                    dialog.setDefaultListener(BlackListDialogListener(this))
                    dialog.show(fm)
                }
            } else
                vm.getEnterRoom(model, "")

        } else if (vm.supportFM != null) {
            // Built without a cancel button, so the tip offers only its confirm action.
            val dialog = CommonTipDialog.TipBuild().setTittle(
                vm.getApplication<Application>().getString(R.string.dailog_prohibit_goin)
            )
                .setContent(vm.getApplication<Application>().getString(R.string.dialog_content_prohibit_goin))
                .isNeedCancelBtn(false).build()
            dialog.show(vm.supportFM!!)
        }
    }
}
