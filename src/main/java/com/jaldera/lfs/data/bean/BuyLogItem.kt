/*
 * Holds one buy log entry as read-only values: amount and priceText as Double, times as strings,
 * and goodsType and status as Int codes.
 */
package com.jaldera.lfs.data.bean

/**
 * Every property defaults to an empty string or zero, so an instance can be built with no
 * arguments.
 */
data class BuyLogItem(
    val amount: Double = 0.0,
    val priceText: Double = 0.0,
    val avatar: String = "",
    val createTime: String = "",
    val deleteTime: String = "",
    val description: String = "",
    val goodsId: String = "",
    val goodsName: String = "",
    val goodsType: Int = 0,
    val id: String = "",
    val mchid: String = "",
    val nickname: String = "",
    val outTradeNo: String = "",
    val phone: String = "",
    val prepayId: String = "",
    val status: Int = 0,
    val successTime: String = "",
    val tradeType: String = "",
    val transactionId: String = "",
    val updateTime: String = "",
    val userId: String = ""
)
