/*
 * Wraps one private SharedPreferences file that is opened lazily from App.instance on first use.
 * Reads choose the typed getter from the runtime type of the default value, and writes choose the
 * putter from the value's type. The typed get helpers cast the result back.
 */
package com.elranex.measure.utils

import android.content.Context
import android.content.SharedPreferences
import com.elranex.measure.App

object PreferencesUtil {

    private val name = "measure_config"
    //懒加载
    private val prefs: SharedPreferences by lazy {
        // Throws NullPointerException if App.instance or its context is null on first access;
        // Kotlin's lazy then retries the initializer on the next access.
        App.instance?.applicationContext?.getSharedPreferences(name, Context.MODE_PRIVATE)?: throw NullPointerException()
    }

    /**
     * 获取值
     */
    fun getValue(key: String, default: Any): Any {
        // The default's boxed type selects the getter, so a default of 5 reads an Int while 5L
        // reads a Long. A key stored under another type makes SharedPreferences throw
        // ClassCastException.
        return with(prefs) {
            when (default) {
                is Long -> getLong(key, default)
                is String -> getString(key, default)
                is Int -> getInt(key, default)
                is Boolean -> getBoolean(key, default)
                is Float -> getFloat(key, default)
                else -> throw IllegalArgumentException("SharedPreferences 类型错误")
            }!!
        }
    }

    /**
     * 存储值
     */
    fun saveValue(key: String, value: Any) = with(prefs.edit()) {
        // apply() updates memory at once and writes to disk in the background; an unsupported type
        // such as Double throws before anything is put.
        when (value) {
            is Long -> putLong(key, value)
            is String -> putString(key, value)
            is Int -> putInt(key, value)
            is Boolean -> putBoolean(key, value)
            is Float -> putFloat(key, value)
            else -> throw IllegalArgumentException("SharedPreferences 类型错误")
        }.apply()
    }

    fun getString(key: String, default: String = "") = getValue(key, default) as String

    fun getInt(key: String, default: Int = 0) = getValue(key, default) as Int

    fun getLong(key: String, default: Long = 0) = getValue(key, default) as Long

    fun getBoolean(key: String, default: Boolean = false) = getValue(key, default) as Boolean

    fun getFloat(key: String, default: Float = 0f) = getValue(key, default) as Float

    fun clear() {
        prefs.edit().clear().apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}
