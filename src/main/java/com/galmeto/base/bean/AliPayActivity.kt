/*
 * Holds the name of an activity tied to the Alipay flow.
 */
package com.galmeto.base.bean

data class AliPayActivity(var activity_name: String)
