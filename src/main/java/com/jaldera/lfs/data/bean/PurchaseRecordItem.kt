package com.jaldera.lfs.data.bean

/**
 * 购买记录项的数据类
 */
data class PurchaseRecordItem(
    val title: String,
    val amount: String,
    val date: String,
    val time: String
)
