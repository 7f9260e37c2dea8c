/*
 * Null-aware string checks. isEmpty counts null and zero length, while isBlank also counts
 * whitespace, so " " is blank but not empty.
 */
package com.jaldera.lfs.utils

object StringUtils {
    /**
     * 检查字符串是否为空
     */
    fun isEmpty(str: String?): Boolean {
        return str == null || str.length == 0
    }

    /**
     * 检查字符串是否不为空
     */
    fun isNotEmpty(str: String?): Boolean {
        return !isEmpty(str)
    }

    /**
     * 检查字符串是否为空白
     */
    fun isBlank(str: String?): Boolean {
        return str == null || str.isBlank()
    }

    /**
     * 检查字符串是否不为空白
     */
    fun isNotBlank(str: String?): Boolean {
        return !isBlank(str)
    }
}
