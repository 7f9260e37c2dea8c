/*
 * Shows CompositionItem entries as fixed-size image tiles sized for a three-column grid, each with
 * a rounded image, a title and a corner badge chosen from isBuy and mode. Items arrive through
 * setData, which replaces dataList and redraws every row. The host sets onItemClick and
 * onPurchasePrompt, and a tap on a tile calls the first only for bought items and the second for
 * all others.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jaldera.lfs.R
import com.jaldera.lfs.data.bean.CompositionItem
import com.jaldera.lfs.databinding.ItemCompositionImageBinding

class CompositionAdapter : RecyclerView.Adapter<CompositionAdapter.ViewHolder>() {

    var dataList: List<CompositionItem> = emptyList()
    var onItemClick: ((position: Int, item: CompositionItem) -> Unit)? = null
    /** 当用户点击未购买的项时触发 */
    var onPurchasePrompt: ((item: CompositionItem) -> Unit)? = null

    inner class ViewHolder(val binding: ItemCompositionImageBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemCompositionImageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        // 动态计算宽高：屏幕宽度 - 4个间距除以3列



        val screenWidth = parent.context.resources.displayMetrics.widthPixels
        /**
         * Four mg10 gaps are subtracted, matching three columns with a gap before, between and
         * after them.
         */
        val spacing = parent.context.resources.getDimensionPixelSize(R.dimen.mg10) * 4
        /**
         * For example, a 1080 px screen with mg10 = 30 px gives (1080 − 120) / 3 = 320 px wide
         * tiles and 320 × 1.3 = 416 px tall ones.
         */
        val itemWidth = (screenWidth - spacing) / 3
        val itemHeight = (itemWidth * 1.3).toInt() // 高度为宽度的1.3倍
        /**
         * Reuses the params that inflation gave the root so their type fits the parent, falling
         * back to new MarginLayoutParams only when there are none; both paths then get the
         * computed size.
         */
        val layoutParams = binding.root.layoutParams ?: ViewGroup.MarginLayoutParams(
            itemWidth, itemHeight
        )
        layoutParams.width = itemWidth
        layoutParams.height = itemHeight
        binding.root.layoutParams = layoutParams

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]

        // The corner radius reuses the same mg10 dimension as the grid spacing.
        val roundRadius = holder.binding.root.context.resources.getDimensionPixelSize(R.dimen.mg10)


        Glide.with(holder.binding.img.context)
            .load(item.compositionImageUrl)
            .apply(
                RequestOptions.bitmapTransform(
                    RoundedCorners(roundRadius)
                )
            )
            .into(holder.binding.img)

        // 设置标题
        holder.binding.title.text = item.title

        // 根据 isBuy / mode 设置左上角标记图标
        if (item.isBuy == false) {
            // 未解锁：显示锁定图标
            holder.binding.tagImg.visibility = View.VISIBLE
            // Each branch sets visibility itself, because a recycled holder would otherwise keep
            // the badge of the item it showed before.
            holder.binding.tagImg.setImageResource(R.mipmap.icon_locked)
        } else if (item.isBuy == true) {
            // Bought items pick the badge by mode: 1 and unknown values hide it, 2 shows the VIP
            // icon and 3 the master icon; a null isBuy reaches the last else and hides it too.
            when (item.mode) {
                1 -> { // 已解锁，隐藏图标
                    holder.binding.tagImg.visibility = View.GONE
                }
                2 -> { // 会员解锁
                    holder.binding.tagImg.visibility = View.VISIBLE
                    holder.binding.tagImg.setImageResource(R.mipmap.icon_vip)
                }
                3 -> { // 大师适用
                    holder.binding.tagImg.visibility = View.VISIBLE
                    holder.binding.tagImg.setImageResource(R.mipmap.icon_master)
                }
                else -> {
                    holder.binding.tagImg.visibility = View.GONE
                }
            }
        } else {
            holder.binding.tagImg.visibility = View.GONE
        }

        // The listener captures this bind's position and item, and a null isBuy goes to the
        // purchase prompt just like false.
        holder.binding.root.setOnClickListener {
            if (item.isBuy == true) {
                onItemClick?.invoke(position, item)
            } else {
                onPurchasePrompt?.invoke(item)
            }
        }
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * Keeps the caller's list reference and redraws all rows, so later changes to that list are
     * not announced to the adapter.
     */
    fun setData(list: List<CompositionItem>) {
        dataList = list
        notifyDataSetChanged()
    }

}
