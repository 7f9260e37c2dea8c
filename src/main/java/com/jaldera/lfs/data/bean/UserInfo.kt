package com.jaldera.lfs.data.bean

/**
 * 用户个人信息
 * （字段均可能为 null）
 */
data class UserInfo(
    val avatar: String?,
    val createTime: String?,
    val deleteTime: String?,
    val id: String?,
    val nickname: String?,
    val phone: String?,
    val updateTime: String?,
    // Token 字段（与用户信息同层）
    val tokenValue: String?,
    val tokenName: String?,
    val wechatOpenid: String?,
    val wechatUnionid: String?,
    val memberStatus: String?,
    val memberTime: String?
)
