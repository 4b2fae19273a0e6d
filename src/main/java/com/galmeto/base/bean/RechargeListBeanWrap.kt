package com.galmeto.base.bean

/**
 * One button of the recharge grid: type 0 is a coin package (rechargeListBean), 1 the star card
 * entry and 2 the free-amount entry, which carry no package.
 */
class RechargeListBeanWrap(val type: Int, val rechargeListBean: RechargeListBean?)
