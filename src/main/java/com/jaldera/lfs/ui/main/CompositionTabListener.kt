/*
 * Records the selected tab index on MainActivity and does nothing else, so any use of the index is
 * left to the activity.
 */
package com.jaldera.lfs.ui.main

import com.jaldera.lfs.ui.composition.CompositionBottomSheetDialog

/**
 * 创意构图标签切换监听器
 * 处理BottomSheetDialog中tab切换事件
 */
class CompositionTabListener(
    private val activity: MainActivity
) : CompositionBottomSheetDialog.OnTabSelectedListener {
    
    override fun onTabSelected(position: Int) {
        // 保存标签位置
        activity.lastSelectedTabPosition = position
    }
}
