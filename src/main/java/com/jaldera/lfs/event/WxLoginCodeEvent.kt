package com.jaldera.lfs.event

/**
 * 微信登录授权码事件
 */
data class WxLoginCodeEvent(
    val code: String,
)
