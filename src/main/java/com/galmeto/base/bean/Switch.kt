/*
 * Holds one flag, isSwitchs, false by default, compared by value as a data class.
 */
package com.galmeto.base.bean

data class Switch(
    var isSwitchs: Boolean = false
)
