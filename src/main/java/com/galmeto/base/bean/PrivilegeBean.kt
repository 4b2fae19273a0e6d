/*
 * Immutable data class of three Strings and two Ints, with generated equality.
 */
package com.galmeto.base.bean

data class PrivilegeBean(
    val icon: String,
    val level: Int,
    val prerogative: String,
    val status: Int,
    val statusWords: String
)
