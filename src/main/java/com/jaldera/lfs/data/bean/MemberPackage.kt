package com.jaldera.lfs.data.bean

/**
 * 会员套餐项
 */
data class MemberPackage(
    val id: String = "",                  // 套餐id
    val name: String = "",                // 套餐名称
    val originalPrice: Double = 0.0,      // 原价
    val price: Double = 0.0,              // 现价
    val sort: Int = 0,                    // 排序
    val status: Int = 0,                  // 状态
    val term: Int = 0                     // 期限
)
