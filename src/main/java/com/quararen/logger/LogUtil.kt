/*
 * Logging behind one switch. Every call checks isLogEnabled on the current ILogConfig and writes
 * with its tag, unless a TagLogger supplies its own tag.
 */
package com.quararen.logger

import android.util.Log

object LogUtil {

    /**
     * Until init runs, the default tag applies and logging is on.
     */
    private var config: ILogConfig = object : ILogConfig {}

    @JvmStatic
    fun init(config: ILogConfig) {
        this.config = config
    }

    @JvmStatic
    fun tag(tag: String?): TagLogger = TagLogger(tag ?: config.tag)

    @JvmStatic
    fun w(msg: String?, tr: Throwable?) {
        // A null message is written as the text "null".
        if (config.isLogEnabled) Log.w(config.tag, msg.toString(), tr)
    }

    @JvmStatic
    fun d(msg: String?) = write(Log.DEBUG, config.tag, msg)

    @JvmStatic
    fun debug(msg: String?) = write(Log.DEBUG, config.tag, msg)

    @JvmStatic
    fun log(msg: String?) = write(Log.INFO, config.tag, msg)

    @JvmStatic
    fun e(msg: String?) = write(Log.ERROR, config.tag, msg)

    @JvmStatic
    fun e(tr: Throwable?) {
        if (config.isLogEnabled) Log.e(config.tag, tr?.message.toString(), tr)
    }

    /**
     * Shared with TagLogger, so its calls obey the same switch.
     */
    internal fun write(priority: Int, tag: String, msg: String?) {
        if (config.isLogEnabled) Log.println(priority, tag, msg.toString())
    }
}
