/*
 * Logger with a fixed tag; its calls go through LogUtil.write and obey LogUtil's on/off switch.
 */
package com.quararen.logger

import android.util.Log

class TagLogger internal constructor(private val tag: String) {

    fun d(msg: String?) = LogUtil.write(Log.DEBUG, tag, msg)

    fun e(msg: String?) = LogUtil.write(Log.ERROR, tag, msg)

    fun log(msg: String?) = LogUtil.write(Log.INFO, tag, msg)
}
