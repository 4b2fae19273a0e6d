package com.galmeto.module.chat.ext

import com.galmeto.module.chat.bean.ConversationItem

/** Receives the list row built from an IM conversation; null when it cannot be shown. */
interface TIMEXTConvert {
    fun onConverted(convert: ConversationItem?)
}
