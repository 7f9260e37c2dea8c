package com.jaldera.lfs.event

/**
 * 刷新用户信息事件
 */
class RefreshUserInfoEvent
