/*
 * Shows a list of image Uris as thumbnail rows in a RecyclerView, each row with a delete icon.
 * Each bind loads the Uri at that position through Glide, cropped to fill the image view, and
 * wires the icon to report the row's current position to the owner's callback. The adapter only
 * reads the list it was given and never changes it.
 */
package com.jaldera.lfs.ui.feedback

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jaldera.lfs.R

class FeedbackImageAdapter(
    private val imageList: List<Uri>,
    private val onDeleteClick: (Int) -> Unit
) : RecyclerView.Adapter<FeedbackImageAdapter.ImageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        // Passing false as the last argument leaves attaching the row to RecyclerView, which does
        // that itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_feedback_image, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val uri = imageList[position]
        
        Glide.with(holder.itemView.context)
            .load(uri)
            .centerCrop()
            .into(holder.ivImage)
        
        holder.ivDelete.setOnClickListener {
            // Sends the row's position at the time of the tap, which earlier removals may have
            // moved. The owner decides what deleting means.
            onDeleteClick(holder.bindingAdapterPosition)
        }
    }

    /**
     * The list is read on each call, so the count matches the list object the owner passed in.
     */
    override fun getItemCount(): Int = imageList.size

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        val ivDelete: ImageView = itemView.findViewById(R.id.ivDelete)
    }
}
