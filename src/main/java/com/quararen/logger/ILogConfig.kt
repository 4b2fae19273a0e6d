/*
 * Log settings for LogUtil; implementers override only what differs from the defaults.
 */
package com.quararen.logger

interface ILogConfig {

    val tag: String
        get() = "LogUtil"

    val isLogEnabled: Boolean
        get() = true
}
