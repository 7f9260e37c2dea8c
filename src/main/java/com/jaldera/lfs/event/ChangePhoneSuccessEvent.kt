package com.jaldera.lfs.event

/**
 * 换绑手机号成功事件
 */
data class ChangePhoneSuccessEvent(
    val phone: String,
)
