package com.galmeto.base.msg

import com.quararen.logger.LogUtil
import com.tencent.imsdk.TIMCallBack

/**
 * Result of marking one message read; only a failure is logged.
 */
internal class ReadMessageCallback : TIMCallBack {
    override fun onError(code: Int, desc: String?) {
        LogUtil.d("设置消息已读失败$code$desc")
    }

    override fun onSuccess() {
    }
}
