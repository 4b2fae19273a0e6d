/*
 * Request codes that increase atomically: 256, then 257, and so on.
 */
package com.quararen.ut.helper

import java.util.concurrent.atomic.AtomicInteger

object RequestCodeCreator {

    private val next = AtomicInteger(0x100)

    @JvmStatic
    fun generate(): Int = next.getAndIncrement()
}
