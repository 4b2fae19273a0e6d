package com.galmeto.base.bean

/**
 * The newest version: its code, the download url and the update type (1 forced, 2 optional,
 * 3 shown only).
 */
data class UpDataModel(
    var code: String = "0",
    var url: String = "",
    var update_type: String = "0"
)
