package com.galmeto.base.bean

/**
 * Another user's info as cached by UserInfoCache; callers only pass it through.
 */
class UinfoModelWrap
