package com.galmeto.base.msg

import com.quararen.logger.LogUtil
import com.tencent.imsdk.TIMCallBack

/**
 * Result of marking a whole conversation read; only a failure is logged.
 */
internal class AllReadMessageCallback : TIMCallBack {
    override fun onError(code: Int, desc: String?) {
        LogUtil.d("设置会话已读失败$code$desc")
    }

    override fun onSuccess() {
    }
}
