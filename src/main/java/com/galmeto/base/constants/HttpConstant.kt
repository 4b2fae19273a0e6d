@file:JvmName("HttpConstant")

package com.galmeto.base.constants

/** The code of a successful server reply (RenovaceCode.SUCCESS). */
const val CODE_OK = 200
