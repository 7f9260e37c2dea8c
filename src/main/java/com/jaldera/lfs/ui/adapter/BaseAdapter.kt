/*
 * Generic RecyclerView adapter base that holds the item list, lets subclasses bind each row, and
 * passes a tapped row's position and item to onItemClick.
 */
package com.jaldera.lfs.ui.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * 功能描述: 通用的 Adapter 基类
 */

abstract class BaseAdapter<T, VH : RecyclerView.ViewHolder>(
    var dataList: List<T> = emptyList()
) : RecyclerView.Adapter<VH>() {

    var onItemClick: ((Int, T) -> Unit)? = null

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = dataList[position]
        bind(holder, item, position)
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(position, item)
        }
    }

    /**
     * 子类实现具体的绑定逻辑
     */
    abstract fun bind(holder: VH, item: T, position: Int)

    /**
     * Replaces the whole list reference and redraws every row, with no per-item diff.
     */
    fun setData(list: List<T>) {
        dataList = list
        notifyDataSetChanged()
    }
}
