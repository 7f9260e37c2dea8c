package com.jaldera.lfs.data.bean

/**
 * 分页响应数据类
 */
data class PageData<T>(
    val data: List<T> = emptyList(),  // 数据列表
    val pageNum: Int = 0,             // 当前页码
    val pageSize: Int = 0,            // 页面大小
    val pages: Int = 0,               // 总页数
    val total: Int = 0               // 总记录数
)
