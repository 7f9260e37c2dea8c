/*
 * Shows membership packages as fixed-size cards, three across the screen width, and tracks one
 * selected card by position, starting from the index given at construction. setData replaces the
 * list. setSelectedIndex moves the highlight by redrawing only the old and new positions. A tap on
 * a card moves the selection the same way and then passes the tapped position and package to
 * onItemClick. getSelectedPackage reads the package at the selected position and returns null when
 * that position is outside the list.
 */
package com.jaldera.lfs.ui.recharge.vip

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jaldera.lfs.R
import com.jaldera.lfs.data.bean.MemberPackage

class VipPackageAdapter(
    private var data: List<MemberPackage> = emptyList(),
    private var selectedIndex: Int = 0,
    private val onItemClick: (Int, MemberPackage) -> Unit,
    private val spacingPx: Int

) : RecyclerView.Adapter<VipPackageAdapter.VipPackageViewHolder>() {

    /**
     * A null list keeps the current data but still redraws all rows. The selected index is not
     * adjusted, so after a shorter list arrives getSelectedPackage can return null.
     */
    fun setData(newData: List<MemberPackage>?) {
        if (newData != null) {
            data = newData
        }
        notifyDataSetChanged()
    }

    /**
     * Refreshing both the old and new positions makes the old card drop its selected look and the
     * new card gain it, without rebinding the other cards.
     */
    fun setSelectedIndex(index: Int) {
        val previous = selectedIndex
        selectedIndex = index
        notifyItemChanged(previous)
        notifyItemChanged(selectedIndex)
    }

    fun getSelectedPackage(): MemberPackage? {
        return data.getOrNull(selectedIndex)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipPackageViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_vip_package, parent, false)
        val metrics = parent.context.resources.displayMetrics
        // Four gaps of the mg10 dimension are subtracted, one more than the three cards per row.
        // For example, a 1080px screen with a 30px gap gives totalSpace 120, itemWidth (1080 -
        // 120) / 3 = 320 and height 352.
        val gapCount = 4
        val totalSpace = parent.context.resources.getDimensionPixelSize(R.dimen.mg10) * gapCount
        // Three items per row, height slightly larger than width
        val itemWidth = (metrics.widthPixels - totalSpace) / 3
        val height = (itemWidth * 1.1).toInt()
        // Inflating with the parent normally supplies layout params. The fallback only applies
        // when none exist, and either way the computed width and height overwrite them.
        val lp = itemView.layoutParams ?: ViewGroup.LayoutParams(
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.width = itemWidth
        lp.height = height
        itemView.layoutParams = lp
        return VipPackageViewHolder(itemView)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: VipPackageViewHolder, position: Int) {
        val item = data[position]
        holder.bind(item, position == selectedIndex)
        // The listener is set again on every bind and captures this bind's position and item. A
        // tap on the already selected card skips the redraw but still reports the click.
        holder.itemView.setOnClickListener {
            if (selectedIndex != position) {
                setSelectedIndex(position)
            }
            onItemClick.invoke(position, item)
        }
    }

    class VipPackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tv_package_name)
        private val tvPrice: TextView = itemView.findViewById(R.id.tv_package_price)
        private val tvOriginalPrice: TextView = itemView.findViewById(R.id.tv_package_original_price)

        fun bind(item: MemberPackage, selected: Boolean) {
            tvName.text = item.name
            tvPrice.text = item.price.toString()
            tvOriginalPrice.text = "¥${item.originalPrice}"
            // The strike-through flag is OR-ed into the existing paint flags so other flags stay
            // set, and it is never cleared on rebind.
            tvOriginalPrice.paintFlags = tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // Setting isSelected lets selector-based backgrounds or colors in the item layout show
            // the highlight.
            itemView.isSelected = selected
        }
    }
}
