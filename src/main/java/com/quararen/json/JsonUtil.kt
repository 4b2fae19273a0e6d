package com.quararen.json

import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.lang.reflect.Type

object JsonUtil {

    private val gson = Gson()

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)

    @JvmStatic
    fun a(obj: Any?): String = toJson(obj)

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> fromJson(json: String?, cls: Class<T>): T = try {
        gson.fromJson(json, cls)
    } catch (e: JsonParseException) {
        null as T
    }

    @JvmStatic
    fun fromJson(json: String?, type: Type): Any? = try {
        gson.fromJson<Any?>(json, type)
    } catch (e: JsonParseException) {
        null
    }

    @JvmStatic
    fun <T> a(json: String?, cls: Class<T>): T? = fromJson(json, cls)

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> a(json: String?, type: Type): T? = fromJson(json, type) as T?
}
