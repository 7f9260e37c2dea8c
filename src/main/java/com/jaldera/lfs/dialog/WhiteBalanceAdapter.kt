/*
 * Renders a list of white balance modes and highlights the one selected mode. setWhiteBalanceModes
 * replaces the data and rebinds every row, while setSelectedWhiteBalance rebinds only the rows for
 * the old and new selection. Each row compares its mode with selectedWhiteBalance when it is
 * bound, so the selection lives in the adapter and not in the views. A row click only reports its
 * mode to the listener; the caller has to call setSelectedWhiteBalance to move the highlight.
 */
package com.jaldera.lfs.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jaldera.lfs.R
import com.jaldera.lfs.databinding.ItemWhiteBalanceBinding
import com.jaldera.lfs.ui.main.MainViewModel

class WhiteBalanceAdapter : RecyclerView.Adapter<WhiteBalanceAdapter.WhiteBalanceViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until modes are supplied.
     */
    private var whiteBalanceModes = emptyArray<MainViewModel.WhiteBalanceMode>()
    private var selectedWhiteBalance = MainViewModel.WhiteBalanceMode.AUTO

    fun setWhiteBalanceModes(whiteBalanceModes: Array<MainViewModel.WhiteBalanceMode>, selectedWhiteBalance: MainViewModel.WhiteBalanceMode) {
        this.whiteBalanceModes = whiteBalanceModes
        this.selectedWhiteBalance = selectedWhiteBalance
        // A full refresh is used because both the list and the selection may have changed.
        notifyDataSetChanged()
    }

    fun setSelectedWhiteBalance(whiteBalance: MainViewModel.WhiteBalanceMode) {
        // Both indexes are taken before the field is overwritten, and each is -1 if the mode is
        // not in the array. For example, moving from index 0 to index 2 rebinds rows 0 and 2, and
        // re-selecting the same mode notifies one row twice.
        val oldPosition = whiteBalanceModes.indexOf(selectedWhiteBalance)
        val newPosition = whiteBalanceModes.indexOf(whiteBalance)
        selectedWhiteBalance = whiteBalance

        if (whiteBalanceModes.isNotEmpty()) {
            if (oldPosition >= 0) {
                notifyItemChanged(oldPosition)
            }
            if (newPosition >= 0) {
                notifyItemChanged(newPosition)
            }
        }
    }

    private var onWhiteBalanceSelectedListener: ((MainViewModel.WhiteBalanceMode) -> Unit)? = null

    fun setOnWhiteBalanceSelectedListener(listener: (MainViewModel.WhiteBalanceMode) -> Unit) {
        onWhiteBalanceSelectedListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WhiteBalanceViewHolder {
        val binding = ItemWhiteBalanceBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return WhiteBalanceViewHolder(binding)
    }

    override fun onBindViewHolder(holder: WhiteBalanceViewHolder, position: Int) {
        // position is below getItemCount, which is the array size, so the index stays in range.
        holder.bind(whiteBalanceModes[position])
    }

    override fun getItemCount(): Int = whiteBalanceModes.size

    inner class WhiteBalanceViewHolder(
        private val binding: ItemWhiteBalanceBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(whiteBalanceMode: MainViewModel.WhiteBalanceMode) {
            binding.tvWhiteBalanceName.text = whiteBalanceMode.displayName

            // The comparison happens at bind time, so a row shows a new selection only after it is
            // rebound.
            val isSelected = whiteBalanceMode == selectedWhiteBalance
            binding.root.isSelected = isSelected

            if (isSelected) {
                binding.root.setBackgroundResource(R.drawable.bg_white_balance_selected)
                binding.tvWhiteBalanceName.setTextColor(binding.root.context.getColor(R.color.white))
            } else {
                binding.root.setBackgroundResource(R.drawable.bg_white_balance_normal)
                binding.tvWhiteBalanceName.setTextColor(binding.root.context.getColor(R.color.gray_light))
            }

            // The listener is read when the click happens, so one set after binding still receives
            // clicks; while it is null, clicks do nothing.
            binding.root.setOnClickListener {
                onWhiteBalanceSelectedListener?.invoke(whiteBalanceMode)
            }
        }
    }
}
