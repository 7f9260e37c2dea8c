/*
 * Adds an inflated empty-state layout to a container and removes it again, for an activity, a
 * fragment, or driven by a RecyclerView adapter. Each show method first drops a child carrying the
 * empty-state id, so repeated calls replace the view rather than stacking it. The RecyclerView
 * path registers an adapter observer that shows the view in the list's parent when the adapter is
 * empty and hides it otherwise.
 */
package com.jaldera.lfs.utils

import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jaldera.lfs.R

object EmptyStateUtils {

    /**
     * Returns unchanged if the activity lacks containerId. With the default empty emptyText the
     * main text keeps the layout's own state; subtitle and action also change only for non-empty
     * text.
     */
    fun showEmptyState(
        activity: AppCompatActivity,
        containerId: Int,
        emptyText: String = "",
        emptySubtitle: String? = null,
        actionText: String? = null,
        onActionClick: (() -> Unit)? = null
    ) {
        val container = activity.findViewById<ViewGroup>(containerId) ?: return

        removeEmptyState(container)

        // Passing attachToRoot false applies the container's layout params without attaching;
        // addView below attaches it.
        val emptyView = activity.layoutInflater.inflate(R.layout.layout_empty_state, container, false)

        val tvSubtitle = emptyView.findViewById<TextView>(R.id.tv_empty_subtitle)
        if (!emptySubtitle.isNullOrEmpty()) {
            tvSubtitle.text = emptySubtitle
            tvSubtitle.visibility = View.VISIBLE
        }

        val tvText = emptyView.findViewById<TextView>(R.id.tv_empty_text)
        if (emptyText.isNotEmpty()) {
            tvText.visibility = View.VISIBLE
            tvText.text = emptyText
        }

        val btnAction = emptyView.findViewById<TextView>(R.id.btn_empty_action)
        if (!actionText.isNullOrEmpty()) {
            btnAction.text = actionText
            btnAction.visibility = View.VISIBLE
            // The button shows for any non-empty actionText, but gets a listener only when
            // onActionClick is also given.
            onActionClick?.let { clickListener ->
                btnAction.setOnClickListener { clickListener() }
            }
        }

        container.addView(emptyView)
    }

    /**
     * Unlike the activity version, this returns silently while the fragment has no view, and
     * always sets the main text, defaulting to the built-in message.
     */
    fun showEmptyState(
        fragment: Fragment,
        containerId: Int,
        emptyText: String = "暂无数据",
        emptySubtitle: String? = null,
        actionText: String? = null,
        onActionClick: (() -> Unit)? = null
    ) {
        val container = fragment.view?.findViewById<ViewGroup>(containerId) ?: return

        removeEmptyState(container)

        val emptyView = fragment.layoutInflater.inflate(R.layout.layout_empty_state, container, false)

        val tvText = emptyView.findViewById<TextView>(R.id.tv_empty_text)
        tvText.text = emptyText

        val tvSubtitle = emptyView.findViewById<TextView>(R.id.tv_empty_subtitle)
        if (!emptySubtitle.isNullOrEmpty()) {
            tvSubtitle.text = emptySubtitle
            tvSubtitle.visibility = View.VISIBLE
        }

        val btnAction = emptyView.findViewById<TextView>(R.id.btn_empty_action)
        if (!actionText.isNullOrEmpty()) {
            btnAction.text = actionText
            btnAction.visibility = View.VISIBLE
            onActionClick?.let { clickListener ->
                btnAction.setOnClickListener { clickListener() }
            }
        }

        container.addView(emptyView)
    }

    /**
     * A plain View cannot hold the empty view, so it is ignored.
     */
    fun hideEmptyState(container: View) {
        if (container is ViewGroup) {
            removeEmptyState(container)
        }
    }

    /**
     * Only the first matching child is removed; breaking right away also avoids reading indices
     * shifted by the removal.
     */
    private fun removeEmptyState(container: ViewGroup) {
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child.id == R.id.layout_empty_state) {
                container.removeView(child)
                break
            }
        }
    }

    /**
     * Does nothing without an adapter, so one must be set before this call.
     */
    fun setRecyclerViewEmptyState(
        recyclerView: RecyclerView,
        emptyText: String = "暂无数据",
        emptySubtitle: String? = null,
        actionText: String? = null,
        onActionClick: (() -> Unit)? = null
    ) {
        val adapter = recyclerView.adapter ?: return

        val observer = object : RecyclerView.AdapterDataObserver() {
            // A full change and item insertions or removals all toggle the state.
            override fun onChanged() {
                super.onChanged()
                // The empty view goes into the RecyclerView's parent, beside the list, found
                // through the parent's id; an id is given to a parent that has none.
                val parent = recyclerView.parent as? ViewGroup ?: return
                if (parent.id == View.NO_ID) parent.id = View.generateViewId()
                // Example: removing the last item leaves itemCount 0 and adds the empty view
                // beside the list; inserting one item then hides it.
                if (adapter.itemCount == 0) {
                    // The activity is found under any wrappers of the RecyclerView's context.
                    var context = recyclerView.context
                    // If the chain ends without an activity, nothing is shown.
                    while (context !is AppCompatActivity) context = (context as? ContextWrapper)?.baseContext ?: return
                    showEmptyState(
                        context,
                        parent.id,
                        emptyText,
                        emptySubtitle,
                        actionText,
                        onActionClick
                    )
                } else {
                    hideEmptyState(parent)
                }
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()
        }
        adapter.registerAdapterDataObserver(observer)
        // The state is set once for the adapter as it is now.
        observer.onChanged()
    }
}
