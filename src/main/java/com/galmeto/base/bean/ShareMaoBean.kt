package com.galmeto.base.bean

/**
 * What a MaoTai share shows: its title, text and cover image url.
 */
class ShareMaoBean {
    var title: String = ""
    var content: String = ""
    var cover: String = ""
}
