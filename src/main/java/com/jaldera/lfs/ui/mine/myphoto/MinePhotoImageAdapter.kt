/*
 * Binds one group's photos into fixed-size grid cells and loads each image from its uri with
 * Glide. Cell size is worked out once per created holder from the screen width. Taps go to the
 * optional onItemClick callback, which MinePhotoGroupAdapter sets to turn the cell position into a
 * global index.
 */
package com.jaldera.lfs.ui.mine.myphoto

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jaldera.lfs.R
import com.jaldera.lfs.data.bean.CompositionItem
import com.jaldera.lfs.databinding.ItemMinePhotoImageBinding

class MinePhotoImageAdapter(private val photoList: List<CompositionItem>) :
    RecyclerView.Adapter<MinePhotoImageAdapter.ImageViewHolder>() {

    /**
     * While this is null, taps on cells do nothing.
     */
    var onItemClick: ((Int, CompositionItem) -> Unit)? = null

    inner class ImageViewHolder(val binding: ItemMinePhotoImageBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val binding = ItemMinePhotoImageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        /**
         * Width comes from the whole display, not the parent's measured width. Four mg8 gaps are
         * taken out for three columns.
         */
        val paddingHorizontal = parent.paddingLeft + parent.paddingRight
        val spacing = parent.context.resources.getDimensionPixelSize(R.dimen.mg8) * 4
        val totalWidth = parent.context.resources.displayMetrics.widthPixels - spacing - paddingHorizontal
        /**
         * If the screen is 1080 px, mg8 is 24 px and there is no padding: 1080 - 96 = 984, so each
         * cell is 328 px wide and (328 * 1.3).toInt() = 426 px high.
         */
        val itemWidth = totalWidth / 3
        val itemHeight = (itemWidth * 1.3).toInt()
        /**
         * A MarginLayoutParams is created only when the inflated root has no params. Either way,
         * width and height are overwritten.
         */
        binding.root.layoutParams = (binding.root.layoutParams
            ?: ViewGroup.MarginLayoutParams(itemWidth, itemHeight)).apply {
            this.width = itemWidth
            this.height = itemHeight
        }
        return ImageViewHolder(binding)
    }

    override fun getItemCount(): Int = photoList.size

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val item = photoList[position]
        Glide.with(holder.binding.imgPhoto.context)
            .load(item.uri)
            .into(holder.binding.imgPhoto)

        holder.binding.root.setOnClickListener {
            // The position captured at bind time is passed to the callback.
            onItemClick?.invoke(position, item)
        }
    }
}
