/*
 * Formats and parses dates with SimpleDateFormat patterns in the default locale, and emits a
 * per-second countdown as a cold Flow.
 */
package com.jaldera.lfs.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

object DateUtils {

    /**
     * 时间戳格式化为字符串
     */
    fun format(millis: Long, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
        // A new formatter per call means no formatter state is shared between threads.
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    }

    /**
     * Date格式化
     */
    fun format(date: Date, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }

    /**
     * 字符串解析为Date
     */
    fun parse(dateStr: String, pattern: String = "yyyy-MM-dd HH:mm:ss"): Date? {
        return try {
            SimpleDateFormat(pattern, Locale.getDefault()).parse(dateStr)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 获取倒计时流
     */
    fun countdown(totalSeconds: Int): Flow<Int> = flow {
        // For 3 this emits 3, 2, 1, 0, pausing a second after each; negatives emit nothing.
        for (i in totalSeconds downTo 0) {
            emit(i)
            delay(1000)
        }
    }
}
