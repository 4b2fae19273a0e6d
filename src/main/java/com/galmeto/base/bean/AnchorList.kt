package com.galmeto.base.bean

/**
 * Rank and intimacy totals are strings, unlike level and progress; parse them before comparing
 * numerically.
 */
data class AnchorList(
    val auid: String,//主播id
    val avatar: String,//头像
    val fansRankNum: String,//排名
    val fans_name: String,//用户昵称
    val fans_title: String,//粉丝团名字
    val level: Int,//等级
    val next_intimacy: Int,//升级亲密值
    val nickname: String,//昵称
    val progress: Int,//距离下级百分比
    val title_style: Int,//title样式
    val total_intimacy: String,//当前亲密值
    val week_intimacy: String//周亲密值
)
