/*
 * Gson conversions through one shared Gson instance.
 */
package com.quararen.json

import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.lang.reflect.Type

object JsonUtil {

    private val gson = Gson()

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> fromJson(json: String?, cls: Class<T>): T = try {
        gson.fromJson(json, cls)
    } catch (e: JsonParseException) {
        null as T
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T = try {
        gson.fromJson(json, type)
    } catch (e: JsonParseException) {
        null as T
    }
}
