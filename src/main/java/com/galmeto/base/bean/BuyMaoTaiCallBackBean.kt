package com.galmeto.base.bean

/**
 * EventBus event carrying the result of a 茅台 purchase: code 0 is success.
 */
class BuyMaoTaiCallBackBean(var code: Int)
