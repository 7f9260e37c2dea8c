package com.jaldera.lfs.network

/**
 * 统一响应体
 * code 为 0 表示成功，否则为失败
 */
data class BaseResponse<T>(
    val code: Int = 0,
    val message: String = "",
    @Suppress("UNCHECKED_CAST")
    val data: T = null as T,
)
