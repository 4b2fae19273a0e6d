/*
 * Immutable value carrying three strings: card image, card type and uid.
 */
package com.galmeto.base.bean

data class BuyStarCardSuccess(val cardImg: String, val cardType: String, val uid: String)
