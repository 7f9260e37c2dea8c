/*
 * Shows a list of master pack groups, each with its price, optional description, buy label and a
 * horizontal strip of demo images drawn by a nested RechargeMasterPackAdapter. Tapping buy on an
 * unbought group records its id and hands the group to onBuyClick. Once the purchase succeeds, the
 * caller must call updateItemPurchaseStatus, which marks that group bought and refreshes only its
 * row.
 */
package com.jaldera.lfs.ui.recharge.masterpack

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldera.lfs.R
import com.jaldera.lfs.base.HorizontalSpacingItemDecoration
import com.jaldera.lfs.data.bean.MaterialGroup
import com.jaldera.lfs.databinding.ItemMasterPackGroupBinding

class MasterPackGroupAdapter(private val onBuyClick: ((MaterialGroup) -> Unit)? = null) :
    RecyclerView.Adapter<MasterPackGroupAdapter.ViewHolder>() {

    /**
     * This is the adapter's own list: setData clears and refills it and never keeps the caller's
     * list.
     */
    private var masterPacks = mutableListOf<MaterialGroup>()

    /**
     * Holds the id of the last group whose buy button was tapped until updateItemPurchaseStatus
     * uses it. A second tap before that update overwrites the first id.
     */
    private var lastPurchasedGroupId: String? = null

    /**
     * A null list leaves the adapter empty. A full refresh is used because any row may differ.
     */
    fun setData(newMasterPacks: List<MaterialGroup>?) {
        masterPacks.clear()
        newMasterPacks?.let { masterPacks.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemMasterPackGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = masterPacks[position]
        with(holder.binding) {
            tvTitle.text = item.name
            tvPrice.text = "¥${item.price}"
            tvOriginalPrice.text = ""
            tvDescription.text = item.introduction
            tvBuy.text = if (item.isBuy) "已购买" else "购买"
            tvDescription.visibility =
                if (item.introduction.isEmpty()) View.GONE else View.VISIBLE

            tvOriginalPrice.paintFlags =
                tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            val spacing = holder.itemView.resources.getDimensionPixelSize(R.dimen.mg8)
            // Each bind creates a fresh photo adapter and layout manager, so a recycled row never
            // shows the previous group's images.
            val photoAdapter = RechargeMasterPackAdapter()
            holder.binding.rvPhotos.layoutManager = LinearLayoutManager(
                holder.itemView.context,
                RecyclerView.HORIZONTAL,
                false
            )
            // 复用的ViewHolder只添加一次间距
            if (holder.binding.rvPhotos.itemDecorationCount == 0) {
                holder.binding.rvPhotos.addItemDecoration(HorizontalSpacingItemDecoration(spacing))
            }
            holder.binding.rvPhotos.adapter = photoAdapter

            val demoPhotos =
                item.materialList.map { it.demoImage }
            photoAdapter.setData(demoPhotos)

            // The listener captures this bind's item, so after updateItemPurchaseStatus rebinds
            // the row with a bought copy, taps are ignored.
            holder.binding.tvBuy.setOnClickListener {
                if(!item.isBuy){
                    lastPurchasedGroupId = item.id
                    onBuyClick?.invoke(item)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return masterPacks.size
    }

    /**
     * Does nothing and keeps the id if no tap is pending or the group is gone, for example after
     * setData replaced the list. It relies on MaterialGroup having copy, as a data class does.
     */
    fun updateItemPurchaseStatus() {
        lastPurchasedGroupId?.let { id ->
            val index = masterPacks.indexOfFirst { it.id == id }
            if (index != -1) {
                masterPacks[index] = masterPacks[index].copy(isBuy = true)
                notifyItemChanged(index)
                lastPurchasedGroupId = null // 清除已处理的ID
            }
        }
    }

    class ViewHolder(val binding: ItemMasterPackGroupBinding) :
        RecyclerView.ViewHolder(binding.root)
}
