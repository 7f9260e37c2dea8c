/*
 * Shows a list of benefit strings in a RecyclerView, one inflated item_benefit row per string,
 * with each row's text set by the view holder's bind. Calling setBenefits swaps the whole list and
 * redraws every row.
 */
package com.jaldera.lfs.ui.recharge.vip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jaldera.lfs.R

class MemberBenefitsAdapter(
    private var benefits: List<String> = emptyList()
) : RecyclerView.Adapter<MemberBenefitsAdapter.BenefitViewHolder>() {

    /**
     * The adapter keeps the given list reference rather than a copy, and redraws all rows because
     * no per-item difference is worked out.
     */
    fun setBenefits(newBenefits: List<String>) {
        benefits = newBenefits
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_benefit, parent, false)
        return BenefitViewHolder(view)
    }

    override fun getItemCount(): Int = benefits.size

    override fun onBindViewHolder(holder: BenefitViewHolder, position: Int) {
        holder.bind(benefits[position])
    }

    class BenefitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The TextView is looked up once per holder, so rebinding during scrolling only sets text.
         */
        private val tvBenefit: TextView = itemView.findViewById(R.id.tv_benefit)

        fun bind(benefit: String) {
            tvBenefit.text = benefit
        }
    }
}
