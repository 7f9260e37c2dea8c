package com.jaldera.lfs.event

/**
 * 微信分享结果事件
 */
data class WxShareResultEvent(
    val success: Boolean,
    val errCode: Int,
)
