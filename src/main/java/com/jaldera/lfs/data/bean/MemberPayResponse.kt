/*
 * Holds pay response strings, each defaulting to empty; @Parcelize generates the Parcelable code
 * so an instance can travel in Intents or Bundles.
 */
package com.jaldera.lfs.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MemberPayResponse(
    val appid: String = "",
    val nonceStr: String = "",
    val packageVal: String = "",
    val partnerId: String = "",
    val prepayId: String = "",
    val sign: String = "",
    val timestamp: String = ""
) : Parcelable
