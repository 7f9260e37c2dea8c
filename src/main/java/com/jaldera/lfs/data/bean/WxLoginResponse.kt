/*
 * Holds a login response's fields as a Parcelable data class; each field has a default, so absent
 * fields become zero, false or empty text.
 */
package com.jaldera.lfs.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WxLoginResponse(
    val errcode: Int = 0,
    val errmsg: String = "",
    val headimgurl: String = "",
    val isRegister: Boolean = false,
    val nickname: String = "",
    val openid: String = "",
    val sex: Int = 0,
    val success: Boolean = false,
    val tokenName: String = "",
    val tokenValue: String = "",
    val unionid: String = ""
) : Parcelable
