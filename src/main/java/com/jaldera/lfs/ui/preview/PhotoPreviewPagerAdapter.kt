/*
 * Builds each page of the photo preview pager: the photo itself, plus an overlay that can show a
 * grid image or a reference image taken from composition data stored inside the photo. For each
 * page, the image's user comment is parsed as JSON into a CompositionItem. That item sizes the
 * overlay to the stored ratio and supplies the two overlay sources. The overlay's tag records
 * which image is shown, so the two buttons can toggle it or switch between them.
 */
package com.jaldera.lfs.ui.preview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.jaldera.lfs.data.bean.CompositionItem
import com.jaldera.lfs.databinding.ItemPhotoPreviewBinding
import com.jaldera.lfs.utils.CameraUtils

class PhotoPreviewPagerAdapter(private val data: List<CompositionItem>) : PagerAdapter() {
    override fun getCount(): Int = data.size

    /**
     * instantiateItem returns the page's root view as its key, so comparing identity matches each
     * page to its view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val binding = ItemPhotoPreviewBinding.inflate(LayoutInflater.from(context), container, false)
        val item = data[position]
        // 加载图片
        Glide.with(context).load(item.uri).into(binding.imgPreview)

        // 读取 userComment 解析并设置叠加层、比例和按钮逻辑
        val gson = Gson()
        // With no uri or no comment, jsonStr is null, and Gson returns null for null input;
        // compositionItem is then null and both buttons do nothing.
        val jsonStr = item.uri?.let { CameraUtils.getUserCommentFromImage(container.context, it) }
        val compositionItem = gson.fromJson(jsonStr, CompositionItem::class.java)

        // 设置叠加层比例
        binding.imgPreview.post {
            val imageViewWidth = binding.imgPreview.width
            val imageViewHeight = binding.imgPreview.height
            if (compositionItem?.ratio != null) {
                val result = CameraUtils.calculatePreviewSize(imageViewWidth, imageViewHeight, compositionItem.ratio!!)
                val overlayWidth = result.first
                val overlayHeight = result.second
                // 设置叠加层尺寸
                val overlayLp = binding.imgOverlay.layoutParams
                overlayLp.width = overlayWidth
                overlayLp.height = overlayHeight
                binding.imgOverlay.layoutParams = overlayLp
            }
        }

        // 构图按钮逻辑
        binding.btnGrid.setOnClickListener { v ->
            if (compositionItem?.dashedImage != null) {
                // Grid mode keeps the photo visible under the overlay; a second tap hides the
                // overlay, and a tap while the reference is shown switches straight to the grid.
                if (binding.imgOverlay.visibility == View.VISIBLE && binding.imgOverlay.tag == "grid") {
                    binding.imgOverlay.visibility = View.GONE
                    binding.imgPreview.visibility = View.VISIBLE
                    binding.imgOverlay.tag = null
                } else {
                    binding.imgOverlay.visibility = View.VISIBLE
                    binding.imgPreview.visibility = View.VISIBLE
                    Glide.with(context).load(compositionItem.dashedImage).into(binding.imgOverlay)
                    binding.imgOverlay.tag = "grid"
                }
            }
        }
        // 参考图按钮逻辑
        binding.btnReference.setOnClickListener { v ->
            if (compositionItem?.compositionImageUrl != null) {
                if (binding.imgOverlay.visibility == View.VISIBLE && binding.imgOverlay.tag == "reference") {
                    binding.imgOverlay.visibility = View.GONE
                    binding.imgPreview.visibility = View.VISIBLE
                    binding.imgOverlay.tag = null
                } else {
                    binding.imgOverlay.visibility = View.VISIBLE
                    // Reference mode hides the photo but keeps its space, so the reference image
                    // shows alone in the same layout.
                    binding.imgPreview.visibility = View.INVISIBLE
                    Glide.with(context).load(compositionItem.compositionImageUrl).into(binding.imgOverlay)
                    binding.imgOverlay.tag = "reference"
                }
            }
        }

        container.addView(binding.root)
        return binding.root
    }

    /**
     * Removes the page's view, so a page that is revisited later is inflated, loaded and parsed
     * again.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
