/*
 * Holds a client type, defaulting to Android, and a current version string.
 */
package com.jaldera.lfs.data.bean

data class AppUpgradeRequest(
    val clientType: String = "Android",
    val currentVersion: String = ""
)
