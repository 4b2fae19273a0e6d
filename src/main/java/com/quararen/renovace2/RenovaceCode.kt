/*
 * Holds the response code treated as success, 200 unless reassigned.
 */
package com.quararen.renovace2

object RenovaceCode {
    const val SUCCESS = 200

    @JvmField
    var successCode = SUCCESS
}
