/*
 * Wraps a SmartRefreshLayout, with classic header and footer, inside a FrameLayout so that
 * children declared in XML end up inside the refresh container. The constructor adds the refresh
 * layout as the first child. Once inflation finishes, every other direct child is moved into it.
 * Callers drive refreshing through the delegating methods or through the public refreshLayout
 * field.
 */
package com.jaldera.lfs.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class CommonRefreshLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Public so callers can configure the library view beyond the wrapper methods; it is created
     * and added before any XML child is inflated.
     */
    val refreshLayout = SmartRefreshLayout(context)
    private var emptyView: View? = null

    init {
        // 设置刷新布局填充父容器
        refreshLayout.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // 设置刷新头和尾
        refreshLayout.setRefreshHeader(ClassicsHeader(context))
        refreshLayout.setRefreshFooter(ClassicsFooter(context))
        // 将 SmartRefreshLayout 添加到当前 FrameLayout 中
        addView(refreshLayout)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // 将 XML 中定义的所有子视图添加到 SmartRefreshLayout 内
        val viewsToAdd = mutableListOf<View>()
        // 遍历直接子视图
        for (i in 0 until childCount) {
            // Children are only collected here and moved afterwards, because removing a view
            // inside this index loop would shift later indexes and skip children.
            val child = getChildAt(i)
            if (child != refreshLayout) {
                // 忽略 refreshLayout 本身
                viewsToAdd.add(child)
            }
        }
        // 移除这些视图并添加到 refreshLayout 内部
        viewsToAdd.forEach { child ->
            removeView(child)
            // Each child is detached before it is re-added, since a view can have only one parent.
            refreshLayout.addView(child)
        }
    }

    /**
     * 设置刷新监听器
     *
     * @param listener 刷新监听器
     */
    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener) {
        refreshLayout.setOnRefreshLoadMoreListener(listener)
    }

    /**
     * 结束刷新
     */
    fun finishRefresh() {
        refreshLayout.finishRefresh()
    }

    /**
     * 结束加载更多
     */
    fun finishLoadMore() {
        refreshLayout.finishLoadMore()
    }

    /**
     * 结束加载更多并标记没有更多数据
     */
    fun finishLoadMoreWithNoMoreData() {
        refreshLayout.finishLoadMoreWithNoMoreData()
    }
}
