/*
 * Stores simple settings in one private SharedPreferences file. The file is opened lazily on first
 * use through AppApplication.instance, so that instance must exist before any call. Each write
 * opens its own editor.
 */
package com.jaldera.lfs.utils

import android.content.Context
import com.jaldera.lfs.AppApplication

object SPUtils {
    private const val SP_NAME = "picphoto_sp"

    // 懒加载SharedPreferences实例
    private val sp by lazy {
        // by lazy uses the default synchronized mode, so concurrent first calls share one
        // instance.
        AppApplication.instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    // 存储String
    fun putString(key: String, value: String) {
        sp.edit().putString(key, value).apply() // 用apply异步提交
    }

    // 获取String（默认空字符串）
    fun getString(key: String, def: String = ""): String {
        // The elvis covers a null return, so the result stays non-null.
        return sp.getString(key, def) ?: def
    }

    // 存储Int
    fun putInt(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    // 获取Int（默认0）
    fun getInt(key: String, def: Int = 0): Int {
        return sp.getInt(key, def)
    }

    // 存储Boolean
    fun putBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    // 获取Boolean（默认false）
    fun getBoolean(key: String, def: Boolean = false): Boolean {
        return sp.getBoolean(key, def)
    }

    // 删除指定key
    fun remove(key: String) {
        sp.edit().remove(key).apply()
    }

    // 清空所有数据
    fun clear() {
        // Removes only the keys in this one file; other preference files are untouched.
        sp.edit().clear().apply()
    }
}
