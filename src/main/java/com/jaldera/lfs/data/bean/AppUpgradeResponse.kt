/*
 * Holds upgrade details with empty, zero or false defaults, and is Serializable so it can travel
 * in a Bundle.
 */
package com.jaldera.lfs.data.bean

import java.io.Serializable

data class AppUpgradeResponse(
    val clientType: String = "",
    val createTime: String = "",
    val deleteTime: String = "",
    val description: String = "",
    val downloadUrl: String = "",
    val id: String = "",
    val isForce: Int = 0,
    val needUpgrade: Boolean = false,
    val updateTime: String = "",
    val version: String = ""
): Serializable
