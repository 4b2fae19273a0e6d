/*
 * Holds five immutable offer fields, with value equality from the data class.
 */
package com.galmeto.base.bean.config

data class FirstChargeNewConfig(
    val button_img: String,
    val cash: Int,
    val id: String,
    val img_url: String,
    val type: String,
)
