package com.galmeto.base.bean

/**
 * How many users took the first-recharge offer today.
 */
class FirstRechargeModel {
    var cnt: Int = 0
}
