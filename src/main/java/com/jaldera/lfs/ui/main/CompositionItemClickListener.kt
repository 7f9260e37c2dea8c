/*
 * Forwards a tap on a composition item to MainActivity. It first records the position and item on
 * the activity, then shows the dashed guide line and the thumbnail, each only when that field of
 * the item is non-null.
 */
package com.jaldera.lfs.ui.main

import com.jaldera.lfs.data.bean.CompositionItem
import com.jaldera.lfs.ui.composition.CompositionBottomSheetDialog

/**
 * 创意构图项点击监听器
 * 处理BottomSheetDialog中item点击事件
 */
class CompositionItemClickListener(
    private val activity: MainActivity
) : CompositionBottomSheetDialog.OnCompositionItemClickListener {
    
    override fun onItemClick(position: Int, item: CompositionItem) {
        // 保存选择状态
        activity.lastSelectedItemPosition = position
        activity.lastSelectedItem = item
        
        // 应用构图辅助线
        item.dashedImage?.let { 
            activity.showCompositionLine(it) 
        }
        
        // 显示构图缩略图
        item.compositionImageUrl?.let { 
            activity.showCompositionThum(it) 
        }
    }
}
