/*
 * Wraps MMKV key-value stores with typed save and read methods that forward directly to one MMKV
 * instance. The companion must run init with a Context first. After that, get hands out one
 * wrapper per store id, reusing a cached one while it is still reachable, and default builds a new
 * wrapper over the default store. Saves return MMKV's encode result, and reads fall back to MMKV's
 * own default or to a supplied one.
 */
package com.galmeto.base.adMore.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcelable
import com.tencent.mmkv.MMKV
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

class KVUtils (
    val mmkv: MMKV) {
    companion object {
        /**
         * Weak references let wrappers that nobody uses be garbage-collected instead of living as
         * long as the process.
         */
        private val map: HashMap<String, WeakReference<KVUtils>> by lazy {
            HashMap()
        }

        @JvmStatic
        fun init(context: Context) {
            // MMKV must be initialized before get or default opens any store.
            MMKV.initialize(context)
        }

        @JvmStatic
        operator fun get(mmapId: String): KVUtils {
            // A collected wrapper leaves a cleared reference that yields null here, so a fresh
            // wrapper is created and overwrites the stale entry.
            var kvUtils = map[mmapId]?.get()
            if (kvUtils == null) {
                val mmkv = MMKV.mmkvWithID(mmapId)
                kvUtils = KVUtils( mmkv)

                map[mmapId] = WeakReference(kvUtils)
            }
            // A strong local reference keeps the wrapper alive until it is returned.
            return kvUtils
        }

        @get:JvmStatic
        val default: KVUtils
            get() {
                // Nothing is cached here, so each access builds a new wrapper around the default
                // store.
                val mmkv = MMKV.defaultMMKV()
                return KVUtils(mmkv)
            }
    }

    /* 存储数据 */
    fun saveData(key: String, value: Int): Boolean {
        return mmkv.encode(key, value)
    }

    fun saveData(key: String, value: Long): Boolean {
        return mmkv.encode(key, value)
    }

    fun saveData(key: String, value: Float): Boolean {
        return mmkv.encode(key, value)
    }

    fun saveData(key: String, value: Double): Boolean {
        return mmkv.encode(key, value)
    }

    fun saveData(key: String, value: Boolean): Boolean {
        return mmkv.encode(key, value)
    }

    fun saveData(key: String, value: String?): Boolean {
        return mmkv.encode(key, value)
    }

    fun saveData(key: String, value: Set<String>?): Boolean {
        return mmkv.encode(key, value)
    }

    fun saveData(key: String, value: ByteArray?): Boolean {
        return mmkv.encode(key, value)
    }

    fun saveData(key: String, value: Parcelable?): Boolean {
        return mmkv.encode(key, value)
    }

    /* 读取数据 */
    fun readInt(key: String): Int {
        // With no default given, MMKV returns its built-in value when the key is missing.
        return mmkv.decodeInt(key)
    }

    fun readInt(key: String, defaultValue: Int): Int {
        return mmkv.decodeInt(key, defaultValue)
    }

    fun readDouble(key: String, defaultValue: Double): Double {
        return mmkv.decodeDouble(key, defaultValue)
    }
    fun readDouble(key: String): Double {
        return mmkv.decodeDouble(key)
    }

    fun readLong(key: String): Long {
        return mmkv.decodeLong(key)
    }

    fun readLong(key: String, defaultValue: Long): Long {
        return mmkv.decodeLong(key, defaultValue)
    }

    fun readFloat(key: String): Float {
        return mmkv.decodeFloat(key)
    }

    fun readFloat(key: String, defaultValue: Float): Float {
        return mmkv.decodeFloat(key, defaultValue)
    }

    fun readBoolean( key: String): Boolean {
        return mmkv.decodeBool(key)
    }
    /**
     * A call such as readBoolean(key) binds to the one-argument overload above, because Kotlin
     * prefers the candidate that needs no default arguments.
     */
    fun readBoolean( key: String, defaultValue: Boolean = false): Boolean {
        return mmkv.decodeBool(key, defaultValue)
    }

    fun readString(key: String): String? {
        return mmkv.decodeString(key)
    }

    fun readString(key: String, defaultValue: String): String? {
        return mmkv.decodeString(key, defaultValue)
    }

    fun readStringSet(key: String): Set<String>? {
        // Passing null as the default makes a missing key come back as null.
        return mmkv.decodeStringSet(key, null)
    }

    fun readByteArray( key: String): ByteArray? {
        return mmkv.decodeBytes(key, null)
    }

    /**
     * Clear everything.
     */
    fun clear() {
        mmkv.clearAll()
    }

    /**
     * Removes mapping of specified key if it exists.
     *
     * @param key
     * @return Make an edit transaction to the SharedPreferences
     */

    fun remove(key: String): SharedPreferences.Editor  {
        // MMKV implements SharedPreferences.Editor, so the removal takes effect without a commit,
        // and the returned editor allows chained edits.
        return mmkv.remove(key)
    }
}
