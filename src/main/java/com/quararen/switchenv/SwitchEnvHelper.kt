/*
 * Singleton whose envType is always PRODUCT; get() exposes it to Java.
 */
package com.quararen.switchenv

object SwitchEnvHelper {

    val envType: EnvType = EnvType.PRODUCT

    @JvmStatic
    fun get(): SwitchEnvHelper = this
}
