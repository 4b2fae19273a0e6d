/*
 * DEBUG is a const val, so its false value is compiled into callers.
 */
package com.quararen.ut.constans

object Constants {

    const val DEBUG = false
}
