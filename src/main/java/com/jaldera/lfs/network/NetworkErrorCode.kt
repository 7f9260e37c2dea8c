package com.jaldera.lfs.network

/**
 * 网络错误码常量
 */
object NetworkErrorCode {
    /** 未授权 */
    const val UNAUTHORIZED = 401
    /** 访问被拒绝 */
    const val FORBIDDEN = 403
    /** 未知错误 */
    const val UNKNOWN = -1
    /** 网络连接失败 */
    const val NETWORK_ERROR = -2
    /** 请求超时 */
    const val TIMEOUT = -3
    /** 服务器错误 */
    const val SERVER_ERROR = -4
    /** 数据解析失败 */
    const val PARSE_ERROR = -5
}
