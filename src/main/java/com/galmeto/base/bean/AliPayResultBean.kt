/*
 * Carries a single string of data from an Alipay payment result.
 */
package com.galmeto.base.bean

data class AliPayResultBean(val mdata: String)
