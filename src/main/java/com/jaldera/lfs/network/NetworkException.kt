package com.jaldera.lfs.network

/**
 * 网络层异常，携带错误码和错误信息
 */
class NetworkException(val code: Int, override val message: String) : Exception(message)
