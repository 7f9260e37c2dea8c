/*
 * Binds saved CompositionItem photos to fixed-size tiles in a horizontal list, sized so about
 * three tiles fit across the screen. Taps are passed out through onItemClick with the bound
 * position and item. setData replaces the whole list and redraws every row.
 */
package com.jaldera.lfs.ui.mine

import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jaldera.lfs.R
import com.jaldera.lfs.data.bean.CompositionItem
import com.jaldera.lfs.databinding.ItemMineImageBinding

class MinePhotoAdapter : RecyclerView.Adapter<MinePhotoAdapter.ViewHolder>() {
    private var dataList: List<CompositionItem> = emptyList()
    var onItemClick: ((Int, CompositionItem) -> Unit)? = null

    inner class ViewHolder(val binding: ItemMineImageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = com.jaldera.lfs.databinding.ItemMineImageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        /**
         * Example: if the screen is 1080 px wide, mg8 resolves to 24 px and the parent has no
         * padding, then available width = 1080 - 96 = 984, each tile is 328 px wide and (328 *
         * 1.3) gives 426 px tall.
         */
        val totalPadding = parent.paddingLeft + parent.paddingRight
        val displayMetrics: DisplayMetrics = parent.context.resources.displayMetrics
        val spacing = parent.context.resources.getDimensionPixelSize(R.dimen.mg8) * 4 // 2个gap + 2个外边距
        val availableWidth = displayMetrics.widthPixels - spacing - totalPadding
        val itemWidth = availableWidth / 3

        val height = (itemWidth * 1.3).toInt()
        var layoutParams = binding.root.layoutParams

        /**
         * Inflating with the parent normally provides layout params. The MarginLayoutParams
         * fallback covers the case where it does not.
         */
        if (layoutParams == null) {
            layoutParams = ViewGroup.MarginLayoutParams(itemWidth, height)
        }

        layoutParams.width = itemWidth
        layoutParams.height = height

        binding.root.layoutParams = layoutParams

        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        Glide.with(holder.binding.img.context)
            .load(item.uri)
            .into(holder.binding.img)

        // The position is captured when the row is bound, so the click reports the index the item
        // had at that bind.
        holder.binding.root.setOnClickListener {
            onItemClick?.invoke(position, item)
        }
    }

    /**
     * Swaps in the new list without diffing and redraws all rows.
     */
    fun setData(list: List<CompositionItem>) {
        dataList = list
        notifyDataSetChanged()
    }

    /**
     * Returns the list reference the adapter holds. MineActivity hands this list to the preview
     * view model.
     */
    fun getData(): List<CompositionItem> {
        return dataList
    }

}
