/*
 * Named SharedPreferences store, one instance per name, that also serves as a CacheInterface. The
 * preferences are looked up through AppCache on every call, so AppCache must be able to resolve a
 * context. Writes use apply, which saves to disk in the background.
 */
package com.quararen.ut

import android.content.Context
import android.content.SharedPreferences
import com.quararen.cache.CacheInterface
import java.util.concurrent.ConcurrentHashMap

class SpUtil private constructor(private val name: String) : CacheInterface {

    /** The preferences of the app's current context, looked up at each use. */
    private val sp: SharedPreferences
        get() = AppCache.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    override fun getString(key: String): String? = sp.getString(key, null)

    fun getString(key: String, defValue: String): String = sp.getString(key, defValue) ?: defValue

    /**
     * A null value removes the key, as SharedPreferences.Editor does for putString.
     */
    fun putString(key: String, value: String?) {
        sp.edit().putString(key, value).apply()
    }

    fun getBoolean(key: String): Boolean = sp.getBoolean(key, false)

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun getLong(key: String): Long = sp.getLong(key, 0L)

    fun getLong(key: String, defValue: Long): Long = sp.getLong(key, defValue)

    fun putLong(key: String, value: Long) {
        sp.edit().putLong(key, value).apply()
    }

    override fun putStringSet(key: String, value: Set<String>?) {
        sp.edit().putStringSet(key, value).apply()
    }

    /**
     * Unchecked cast: a wrong T fails only where the caller uses the value.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getObject(key: String): T? = sp.all[key] as T?

    fun put(key: String, value: Any?) {
        val editor = sp.edit()
        // Types without their own putter are stored as text, so put(k, 1.5) saves "1.5", which
        // must be read back as a String.
        when (value) {
            // Null removes the key instead of storing anything.
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /**
     * The default's type picks the getter: get(k, 0) reads an Int and get(k, 0L) reads a Long. A
     * key saved as another type throws ClassCastException from SharedPreferences.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, defValue: T): T = when (defValue) {
        is String -> sp.getString(key, defValue) ?: defValue
        is Boolean -> sp.getBoolean(key, defValue)
        is Int -> sp.getInt(key, defValue)
        is Long -> sp.getLong(key, defValue)
        is Float -> sp.getFloat(key, defValue)
        else -> sp.all[key] ?: defValue
    } as T

    fun clear() {
        sp.edit().clear().apply()
    }

    companion object {

        private val instances = ConcurrentHashMap<String, SpUtil>()

        /**
         * ConcurrentHashMap with getOrPut makes concurrent callers for one name share the stored
         * instance; get, of, with and getCache all return it.
         */
        @JvmStatic
        fun getInstance(name: String): SpUtil = instances.getOrPut(name) { SpUtil(name) }

        @JvmStatic
        fun get(name: String): SpUtil = getInstance(name)

        @JvmStatic
        fun of(name: String): SpUtil = getInstance(name)

        @JvmStatic
        fun with(name: String): SpUtil = getInstance(name)

        @JvmStatic
        fun getCache(name: String): SpUtil = getInstance(name)
    }
}
