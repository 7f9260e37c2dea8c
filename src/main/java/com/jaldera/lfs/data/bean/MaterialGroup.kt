/*
 * Describes a named, priced group of materials with its MaterialItem list, purchase state, mode,
 * sort order, status and string timestamps.
 */
package com.jaldera.lfs.data.bean

data class MaterialGroup(
    val createTime: String,
    val deleteTime: String,
    val id: String,
    val introduction: String,
    val isBuy: Boolean,
    val materialList: List<MaterialItem>,
    val mode: Int,
    val name: String,
    val price: Double,
    val sort: Int,
    val status: Int,
    val updateTime: String
)
