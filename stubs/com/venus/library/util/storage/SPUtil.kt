// Stand-in for the maker's storage helper: SharedPreferences, objects kept as Moshi JSON. Objects read
// back are kept in memory per init, so changes to a read object are seen by the next reader.
package com.venus.library.util.storage

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.Moshi

object SPUtil {
    private lateinit var prefs: SharedPreferences
    private val moshi = Moshi.Builder().build()
    private val objects = HashMap<String, Any>()

    fun init(context: Context) {
        prefs = context.getSharedPreferences("sp_util", Context.MODE_PRIVATE)
        objects.clear()
    }

    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T : Any> getObject(key: String, clazz: Class<T>): T? {
        objects[key]?.let { if (clazz.isInstance(it)) return it as T }
        val json = prefs.getString(key, null) ?: return null
        return moshi.adapter(clazz).fromJson(json)?.also { objects[key] = it }
    }

    @Synchronized
    fun <T : Any> saveObject(key: String, value: T) {
        objects[key] = value
        prefs.edit().putString(key, moshi.adapter(value.javaClass).toJson(value)).apply()
    }

    @Synchronized
    fun remove(key: String) {
        objects.remove(key)
        prefs.edit().remove(key).apply()
    }
}
