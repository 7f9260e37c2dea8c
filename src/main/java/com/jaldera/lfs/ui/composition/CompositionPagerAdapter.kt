/*
 * Pages composition tabs, where each tab title pairs by index with one list of items. Each page is
 * a grid fragment built from that list plus the two callbacks stored here.
 */
package com.jaldera.lfs.ui.composition

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.jaldera.lfs.data.bean.CompositionItem

import unnamed.CompositionGridFragment

class CompositionPagerAdapter(
    fm: FragmentManager,
    private val tabList: List<String>,
    private val dataList: List<List<CompositionItem>>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var onItemClickListener: ((Int, CompositionItem) -> Unit)? = null
    private var onPurchasePromptListener: ((CompositionItem) -> Unit)? = null

    /**
     * Set both listeners before pages are created: getItem passes their current values, so a page
     * built earlier keeps whatever callback it was given.
     */
    fun setOnItemClickListener(listener: (position: Int, item: CompositionItem) -> Unit) {
        onItemClickListener = listener
    }
    fun setOnPurchasePromptListener(listener: (item: CompositionItem) -> Unit) {
        onPurchasePromptListener = listener
    }

    /**
     * Page count follows tabList, so dataList needs at least as many entries or getItem fails on
     * the missing index.
     */
    override fun getCount(): Int = tabList.size

    override fun getItem(position: Int): Fragment {
        return CompositionGridFragment.newInstance(
            dataList[position],
            onItemClickListener,
            onPurchasePromptListener
        )
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabList[position]
    }
}
