/*
 * Holds a mutable account string that starts empty; open for subclassing.
 */
package com.galmeto.base.bean

open class InLocalAccountBean {
    var account: String = ""
}
