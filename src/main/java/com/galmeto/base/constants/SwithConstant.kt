package com.galmeto.base.constants

const val LOGIN_PRIVACY_SWITCH = "privacyPolicy";
/**
 * Same string as LOGIN_PRIVACY_SWITCH, so both names read one switch. Changing either value
 * separates them.
 */
const val AUTO_AGREE = "privacyPolicy"
const val LOGIN_SANYAN_SWITCH = "sylogin"
const val LOFIN_TOURIST_SWITCH = "touristlogin"
const val HOT_TOP_TWO_SWITCH = "hotTopLock"
const val SHOP_SWITCH = "shopSwitch"; //商城开关屏蔽 0隐藏 1显示
const val GRAB_SOCKET = "grabsocket" // 监听socket 0关闭 1开启
const val REVIEW_ANCHOR = "reviewAnchor"; //主播审核 0无需审核 1需要后台审核
const val SHOW_MESSAGE = "imShowLast";
const val SHOW_BOTTOM = "isOpenLive"
const val SAN_GUO2 = "sanguo2"
const val OPEN_MOMENT = "isOpenMoment"

const val PHONE_PERMISSION = "phonePermiss" // 手机权限提示
const val SMALL_SEARCH = "smallSearch" // 主页搜索
const val SMALL_ENTRANCE = "smallEntrance" // 主页左上角
const val SMALL_ENTRANCE_ONE = "smallEntranceOne" // 主页右上角1
const val SMALL_ENTRANCE_TWO = "smallEntranceTwo" // 主页右上角2
const val SMALL_ENTRANCE_THREE = "smallEntranceThree" // 主页右上角3

const val SMALL_WHISPER = "smallWhisper"
const val VOICE_SWITCH = "isOpenVoice" //语音是否开启
const val LIVING_APPPAY = "apppay"//appPay是否开启
const val FIRST_RECHARGE_GUIDE = "firstRechargeGuide"

/**
 * 值为以下3个：
 * 1：表示广告，无密码
 * 2 ：表示广告，有密码
 * 0：表示无广告
 */
const val SP_ISShowADV = "spIsShowAdv"  //显示广告key
