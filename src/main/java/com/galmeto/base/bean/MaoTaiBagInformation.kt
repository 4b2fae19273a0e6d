/*
 * Immutable group of title, description and image URL text strings.
 */
package com.galmeto.base.bean

data class MaoTaiBagInformation(
    val desc: String,
    val descTitle: String,
    val ticketImageUrl: String,
    val title: String,
    val vipImageUrl: String
)
