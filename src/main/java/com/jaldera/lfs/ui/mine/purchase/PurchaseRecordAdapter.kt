/*
 * Shows purchase records in a RecyclerView, one inflated row per item, copying each record's
 * title, amount, date and time into text views as given, with no formatting. The list is held by
 * reference and replaced as a whole through setData, which redraws every row.
 */
package com.jaldera.lfs.ui.mine.purchase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jaldera.lfs.R
import com.jaldera.lfs.data.bean.PurchaseRecordItem

class PurchaseRecordAdapter(private var data: List<PurchaseRecordItem>) :
    RecyclerView.Adapter<PurchaseRecordAdapter.ViewHolder>() {

    /**
     * Looks up the four text views once per inflated row, so binding a recycled row reuses them
     * without another search.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_purchase_record, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvTitle.text = item.title
        holder.tvAmount.text = item.amount
        holder.tvDate.text = item.date
        holder.tvTime.text = item.time
    }

    override fun getItemCount() = data.size

    /**
     * Swaps in the new list and forces a full rebind, because no diff between the old and new
     * items is computed.
     */
    fun setData(newData: List<PurchaseRecordItem>) {
        data = newData
        notifyDataSetChanged()
    }
}
