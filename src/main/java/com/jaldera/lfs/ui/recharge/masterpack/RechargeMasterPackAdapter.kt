/*
 * Shows one group's demo image URLs as fixed-size tiles loaded through Glide. setData replaces the
 * whole list. Tile size comes from the screen width, not the parent's, and is set once per view
 * holder when it is created.
 */
package com.jaldera.lfs.ui.recharge.masterpack

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jaldera.lfs.R
import com.jaldera.lfs.databinding.ItemMasterPackPhotoBinding

class RechargeMasterPackAdapter : RecyclerView.Adapter<RechargeMasterPackAdapter.ViewHolder>() {
    private val photos = mutableListOf<String>()

    fun setData(newPhotos: List<String>) {
        photos.clear()
        photos.addAll(newPhotos)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemMasterPackPhotoBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        val displayMetrics = parent.context.resources.displayMetrics
        val spacing = parent.context.resources.getDimensionPixelSize(R.dimen.mg8)

        // 按每行三张图片计算宽高
        val totalSpacing = spacing * 2  // 图片之间的两个mg8间距
        val contentWidth = displayMetrics.widthPixels - (spacing * 4) // 减去四个mg8
        // For example, with a 1080 px screen and mg8 at 24 px, the content width is 1080 − 96 =
        // 984. Subtracting the two 24 px gaps leaves 936, so each tile is 312 px wide and (312 ×
        // 1.3).toInt() = 405 px tall.
        val itemWidth = (contentWidth - totalSpacing) / 3  // 三等分内容宽度
        val itemHeight = (itemWidth * 1.3).toInt()

        // The inflated layout's own params are kept when present. New margin params are made only
        // if they are null, and either way the width and height are overwritten.
        val layoutParams = binding.root.layoutParams ?: ViewGroup.MarginLayoutParams(
            itemWidth,
            itemHeight
        )
        layoutParams.width = itemWidth
        layoutParams.height = itemHeight
        binding.root.layoutParams = layoutParams

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val photoUrl = photos[position]
        Glide.with(holder.itemView.context)
            .load(photoUrl)
            .into(holder.binding.imgPhoto)
    }

    override fun getItemCount(): Int = photos.size

    class ViewHolder(val binding: ItemMasterPackPhotoBinding) :
        RecyclerView.ViewHolder(binding.root)
}
