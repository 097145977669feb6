/*
 * Typed getters fall back to defaults, and a single put chooses the setter from the value's
 * runtime type.
 */
package com.jalberix.wialon.local

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * SharedPreferences with defaults; structured values are kept as JSON, and putting null removes
 * the key.
 */
class Prefs(val prefs: SharedPreferences) {
    val gson = Gson()

    fun bool(key: String, default: Boolean = false) = prefs.getBoolean(key, default)
    fun int(key: String, default: Int = 0) = prefs.getInt(key, default)
    fun long(key: String, default: Long = 0L) = prefs.getLong(key, default)
    /**
     * contains is checked first because getLong cannot report absence: a missing key gives null,
     * and a stored 0 gives 0.
     */
    fun longOrNull(key: String) = if (prefs.contains(key)) prefs.getLong(key, 0L) else null
    fun string(key: String, default: String = "") = prefs.getString(key, null) ?: default
    fun stringOrNull(key: String): String? = prefs.getString(key, null)

    /**
     * Reified T keeps generic arguments such as Map<String, Int> in the TypeToken that Gson needs.
     */
    inline fun <reified T> json(key: String): T? =
        prefs.getString(key, null)?.let { gson.fromJson<T>(it, object : TypeToken<T>() {}.type) }

    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        // Int and Long are separate boxes, so 5 goes to putInt and 5L to putLong. A Pair or List
        // falls to the JSON branch.
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is String -> editor.putString(key, value)
            else -> editor.putString(key, gson.toJson(value))
        }
        editor.apply()
    }
}
