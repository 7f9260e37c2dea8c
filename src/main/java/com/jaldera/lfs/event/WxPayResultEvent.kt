package com.jaldera.lfs.event

/**
 * 微信支付结果事件
 */
data class WxPayResultEvent(
    val success: Boolean,
    val errCode: Int,
)
