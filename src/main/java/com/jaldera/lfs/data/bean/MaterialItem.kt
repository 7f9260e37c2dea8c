/*
 * Holds one material entry with its image strings, group id, sort order, status and times; only
 * prompt is optional, defaulting to null.
 */
package com.jaldera.lfs.data.bean

data class MaterialItem(
    val createTime: String,
    val dashedImage: String,
    val deleteTime: String,
    val demoImage: String,
    val id: String,
    val materialGroupId: String,
    val name: String,
    val sort: Int,
    val status: Int,
    val updateTime: String,
    val prompt: String? = null
)
