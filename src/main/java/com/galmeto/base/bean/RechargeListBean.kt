package com.galmeto.base.bean

/**
 * A coin package of the recharge list: cid is its id (numeric text), coins what it gives and rmb
 * its price in yuan.
 */
class RechargeListBean {
    var cid: String = "0"
    var coins: String? = null
    var rmb: String? = null
}
