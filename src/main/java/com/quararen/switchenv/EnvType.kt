/*
 * Environment kinds that carry an int code; PRODUCT has code 0.
 */
package com.quararen.switchenv

enum class EnvType(val type: Int) {
    PRODUCT(0)
}
