package com.jaldera.lfs.data.bean

/**
 * 上传文件接口响应
 */
data class UploadFileResponse(
    val id: String = "",
    val url: String = "",
    val size: Double = 0.0,
    val filename: String = "",
    val originalFilename: String = "",
    val basePath: String = "",
    val path: String = "",
    val ext: String = "",
    val contentType: String = "",
    val platform: String = ""
)
