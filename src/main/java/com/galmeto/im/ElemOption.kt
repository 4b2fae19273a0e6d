package com.galmeto.im

import com.quararen.json.JsonUtil
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMElem
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMTextElem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * The key/value fields of one message element, in insertion order (a repeated key keeps its last
 * value). A custom element carries them as a UTF-8 JSON object; a text element as that JSON text.
 */
class ElemOption @JvmOverloads constructor(val elemType: TIMElemType = TIMElemType.Custom) {

    private val values = LinkedHashMap<String, Any?>()

    fun put(key: String, value: Any?): ElemOption {
        values[key] = value
        return this
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        for ((key, value) in values) {
            try {
                json.put(key, toJsonValue(value))
            } catch (e: JSONException) {
                // a value JSON cannot hold (NaN, infinity) is left out
            }
        }
        return json
    }

    fun build(): TIMElem {
        val text = toJson().toString()
        return if (elemType == TIMElemType.Text) {
            TIMTextElem().apply { setText(text) }
        } else {
            TIMCustomElem().apply { setData(text.toByteArray(Charsets.UTF_8)) }
        }
    }

    /** Plain values go in as they are; any other object goes in as its Gson JSON. */
    private fun toJsonValue(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is String, is Number, is Boolean, is JSONObject, is JSONArray -> value
        is CharSequence, is Char -> value.toString()
        else -> try {
            JSONTokener(JsonUtil.toJson(value)).nextValue() ?: JSONObject.NULL
        } catch (e: JSONException) {
            value.toString()
        }
    }
}
