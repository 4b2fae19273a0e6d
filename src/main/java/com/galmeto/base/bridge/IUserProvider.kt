package com.galmeto.base.bridge

import com.alibaba.android.arouter.facade.template.IProvider
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/**
 * The user module's services, looked up through the router at "/userCenter/WxChatBindDialog".
 */
interface IUserProvider : IProvider {
    /**
     * A new dialog that binds the current account to WeChat.
     */
    fun newWxBindDialog(): BaseDialogFragment
}
