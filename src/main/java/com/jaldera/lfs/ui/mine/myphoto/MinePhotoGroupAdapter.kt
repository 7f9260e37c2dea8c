/*
 * Shows photos grouped under date headings, one outer row per group, each holding a 3-column grid
 * driven by MinePhotoImageAdapter. A tap inside a group is reported to onPhotoClick as a position
 * in the flattened list of every photo from every group, along with that list. This lets the
 * caller page through all photos, not just one group.
 */
package com.jaldera.lfs.ui.mine.myphoto

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldera.lfs.R
import com.jaldera.lfs.data.bean.CompositionItem
import com.jaldera.lfs.databinding.ItemPhotoGroupBinding

import unnamed.GridSpacingItemDecoration

class MinePhotoGroupAdapter(
    private val groupList: List<Pair<String, List<CompositionItem>>>,
    private val onPhotoClick: (Int, List<CompositionItem>) -> Unit
) : RecyclerView.Adapter<MinePhotoGroupAdapter.GroupViewHolder>() {

    inner class GroupViewHolder(val binding: ItemPhotoGroupBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val binding = ItemPhotoGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GroupViewHolder(binding)
    }

    override fun getItemCount(): Int = groupList.size

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        // Each pair is a heading text and that group's photos; the heading goes straight into
        // tvDate.
        val (date, photoList) = groupList[position]
        holder.binding.tvDate.text = date

        // 全部图片 flat list
        val allPhotos = mutableListOf<CompositionItem>()
        // The flat list keeps group order, so global indices line up with groupStartIdx below. It
        // is rebuilt on every bind.
        groupList.forEach { allPhotos.addAll(it.second) }

        // 当前分组第一项在全部图片中的全局下标
        val groupStartIdx = (0 until position).sumOf { groupList[it].second.size }

        // A new inner adapter is created on every bind, so a recycled row shows only the current
        // group's photos.
        val adapter = MinePhotoImageAdapter(photoList).apply {
            onItemClick = { pos, _ ->
                // 传递全部图片和全局下标
                onPhotoClick(groupStartIdx + pos, allPhotos)
            }
        }
        holder.binding.rvImages.apply {
            layoutManager = GridLayoutManager(context, 3)
            this.adapter = adapter
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            // 防止重复添加 decoration
            if (itemDecorationCount == 0) {
                // The span count 3 matches the GridLayoutManager above.
                addItemDecoration(
                    GridSpacingItemDecoration(
                        3,
                        context.resources.getDimensionPixelSize(R.dimen.mg8),
                        true
                    )
                )
            }
        }
    }
}
