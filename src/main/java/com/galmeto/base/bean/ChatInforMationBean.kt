package com.galmeto.base.bean

/*私信配置接口*/
data class ChatInforMationBean(
    val fans_level: String,//粉丝等级
    val is_anchor: Int,//是否主播
    val nowords: Int,//主播是否禁言，1为禁言，0为不禁言
    val online: Int//主播是否在线，1为在线，0为不在线
)
