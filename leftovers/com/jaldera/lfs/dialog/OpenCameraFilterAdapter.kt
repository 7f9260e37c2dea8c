/*
 * Shows a list of filter types as cards, highlights the one equal to a stored selection, and
 * reports each tap to one callback. setFilters replaces the whole list and selection and redraws
 * every row, while setSelectedFilter redraws only the previously selected row and the new one.
 * Tapping a card does not change the selection by itself: the listener has to call
 * setSelectedFilter for the highlight to move. The view holder is an inner class, so it reads the
 * adapter's current selection when binding and the current listener when clicked.
 */
package com.jaldera.lfs.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jaldera.lfs.R
import com.jaldera.lfs.databinding.ItemOpencameraFilterBinding
import com.jaldera.lfs.ui.main.MainViewModel

class OpenCameraFilterAdapter : RecyclerView.Adapter<OpenCameraFilterAdapter.FilterViewHolder>() {

    /**
     * Empty until setFilters runs; getItemCount reads its size, so an empty adapter shows no rows.
     */
    private var filters = arrayOf<MainViewModel.FilterType>()
    private var selectedFilter = MainViewModel.FilterType.NONE
    private var onFilterSelectedListener: ((MainViewModel.FilterType) -> Unit)? = null

    fun setFilters(filters: Array<MainViewModel.FilterType>, selectedFilter: MainViewModel.FilterType) {
        this.filters = filters
        this.selectedFilter = selectedFilter
        notifyDataSetChanged()
    }

    fun setSelectedFilter(filter: MainViewModel.FilterType) {
        // Both indexes are taken before selectedFilter is overwritten, because oldIndex needs the
        // previous value. Example: filters [A, B, C] with A selected, then setSelectedFilter(C):
        // rows 0 and 2 are rebound. A filter not in the list gives -1 and is skipped.
        val oldIndex = filters.indexOf(selectedFilter)
        val newIndex = filters.indexOf(filter)
        
        selectedFilter = filter
        
        if (filters.isNotEmpty()) {
            if (oldIndex >= 0) {
                notifyItemChanged(oldIndex)
            }
            if (newIndex >= 0) {
                notifyItemChanged(newIndex)
            }
        }
    }

    fun setOnFilterSelectedListener(listener: (MainViewModel.FilterType) -> Unit) {
        onFilterSelectedListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val binding = ItemOpencameraFilterBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return FilterViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        // position always lies in 0 until filters.size, as reported by getItemCount.
        holder.bind(filters[position])
    }

    override fun getItemCount(): Int = filters.size

    /**
     * Inner so that bind and the click handler can read selectedFilter and
     * onFilterSelectedListener of the enclosing adapter.
     */
    inner class FilterViewHolder(private val binding: ItemOpencameraFilterBinding) : RecyclerView.ViewHolder(binding.root) {
        
        fun bind(filter: MainViewModel.FilterType) {
            binding.tvFilterName.text = filter.displayName
            binding.tvFilterDescription.text = filter.description

            // 设置选中状态
            val isSelected = filter == selectedFilter
            binding.root.isSelected = isSelected
            
            // Both branches set the background and both text colours because holders are recycled;
            // a holder that last showed the selected row must be fully reset when rebound to
            // another row.
            if (isSelected) {
                binding.root.setBackgroundResource(R.drawable.bg_opencamera_filter_selected)
                binding.tvFilterName.setTextColor(binding.root.context.getColor(R.color.white))
                binding.tvFilterDescription.setTextColor(binding.root.context.getColor(R.color.yellow))
            } else {
                binding.root.setBackgroundResource(R.drawable.bg_opencamera_filter_normal)
                binding.tvFilterName.setTextColor(binding.root.context.getColor(R.color.gray_light))
                binding.tvFilterDescription.setTextColor(binding.root.context.getColor(R.color.gray))
            }

            // 设置点击事件
            binding.root.setOnClickListener {
                // The listener field is read at click time, so a listener set after binding is
                // still called.
                onFilterSelectedListener?.invoke(filter)
            }
        }
    }
}
