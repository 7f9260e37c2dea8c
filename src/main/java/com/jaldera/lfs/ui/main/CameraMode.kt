package com.jaldera.lfs.ui.main

/**
 * 相机模式枚举
 * 定义应用支持的不同相机模式
 */
enum class CameraMode { 
    /**
     * Declaration order sets each constant's ordinal, so reordering changes ordinal-based values.
     */
    MOVIE,      // 电影模式
    VIDEO,      // 视频模式
    PHOTO,      // 拍照模式
    PORTRAIT,   // 人像模式
    PANORAMA    // 全景模式
}
