package com.galmeto.base.service.redenvelopes

import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.renovace2.RenovaceCode

/**
 * The reply to opening a room red packet, kept whole: the code tells the packet dialog what
 * happened.
 */
class RoomRedpackOpenResponse : CommonParseModel<RoomRedpackOpenResult>() {
    val isSuccess: Boolean
        get() = code == RenovaceCode.successCode
}
