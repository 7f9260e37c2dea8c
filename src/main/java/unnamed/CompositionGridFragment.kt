/*
 * Hosts a three-column grid of CompositionItem tiles for use inside a CompositionBottomSheetDialog
 * and keeps the sheet's drag in step with the list's scroll position. newInstance stores the items
 * in the arguments bundle and keeps both click callbacks on the instance. onViewCreated wires
 * those callbacks into the adapter, loads the items and attaches a scroll listener. Whenever the
 * list scrolls, changes scroll state or is first laid out, updateBottomSheetDraggable tells the
 * parent sheet to allow dragging only while the list is at its top.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldera.lfs.R
import com.jaldera.lfs.data.bean.CompositionItem
import com.jaldera.lfs.databinding.FragmentCompositionGridBinding
import com.jaldera.lfs.ui.composition.CompositionBottomSheetDialog

class CompositionGridFragment : Fragment() {

    private var _binding: FragmentCompositionGridBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private var onItemClickListener: ((Int, CompositionItem) -> Unit)? = null
    private var onPurchasePromptListener: ((CompositionItem) -> Unit)? = null

    private val adapter = CompositionAdapter()

    companion object {
        fun newInstance(
            data: List<CompositionItem>,
            listener: ((Int, CompositionItem) -> Unit)? = null,
            purchasePromptListener: ((CompositionItem) -> Unit)? = null
        ): CompositionGridFragment {
            val fragment = CompositionGridFragment()
            val args = Bundle()
            // Items are copied into an ArrayList of Parcelables in the arguments, while the two
            // listeners are plain fields held only by this instance.
            args.putParcelableArrayList("data", ArrayList(data))
            fragment.arguments = args
            fragment.onItemClickListener = listener
            fragment.onPurchasePromptListener = purchasePromptListener
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCompositionGridBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A spanCount of 3 matches the three-column tile width that CompositionAdapter computes,
        // and the spacing uses the same mg10 value.
        val spanCount = 3
        val gridLayoutManager = GridLayoutManager(requireContext(), spanCount)
        
        // 添加 GridSpacingItemDecoration 来设置间距
        val spacing = requireContext().resources.getDimensionPixelSize(R.dimen.mg10)
        binding.recyclerView.addItemDecoration(
            GridSpacingItemDecoration(spanCount, spacing)
        )
        
        binding.recyclerView.layoutManager = gridLayoutManager
        binding.recyclerView.adapter = adapter

        // The adapter is a field that outlives each view, so the listeners are copied into it
        // every time a view is built.
        adapter.onItemClick = onItemClickListener
        adapter.onPurchasePrompt = onPurchasePromptListener

        binding.recyclerView.adapter = adapter
        
        // With nested scrolling off, the list's scrolls are not passed up to the enclosing sheet;
        // the handoff is done through updateBottomSheetDraggable instead.
        binding.recyclerView.isNestedScrollingEnabled = false
        
        // 监听 RecyclerView 滚动状态，控制 BottomSheet 是否可拖动
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateBottomSheetDraggable()
            }
            
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                updateBottomSheetDraggable()
            }
        })

        // A missing bundle or key yields an empty list, so the grid just shows nothing.
        val data = arguments?.getParcelableArrayList<CompositionItem>("data") ?: arrayListOf()
        adapter.setData(data)
        
        // 初始检查
        binding.recyclerView.post {
            // Posted so the first check runs after layout, when canScrollVertically reflects the
            // loaded items.
            updateBottomSheetDraggable()
        }
    }

    override fun onResume() {
        super.onResume()
        // 确保 RecyclerView 可以接收触摸事件
        if (isAdded && view != null) {
            binding.recyclerView.isEnabled = true
        }
    }

    /**
     * 检查 RecyclerView 是否可以沿指定方向滚动
     */
    fun canScrollVertically(direction: Int): Boolean {
        // Returns false before the view exists or after it is gone, instead of touching the null
        // binding; a negative direction asks about scrolling up.
        if (!isAdded || view == null) {
            return false
        }
        return binding.recyclerView.canScrollVertically(direction)
    }

    /**
     * 更新 BottomSheet 的拖动状态
     * 如果 RecyclerView 可以向上滚动，禁用 BottomSheet 拖动
     */
    private fun updateBottomSheetDraggable() {
        if (!isAdded || view == null) return
        
        val parent = parentFragment
        if (parent is CompositionBottomSheetDialog) {
            // 如果 RecyclerView 可以向上滚动（不在顶部），禁用 BottomSheet 拖动
            // 如果 RecyclerView 在顶部且不能向上滚动，启用 BottomSheet 拖动
            val canScrollUp = binding.recyclerView.canScrollVertically(-1)
            
            // canScrollVertically(-1) is true while the list sits below its top, so dragging is
            // turned off then and back on once the user scrolls back to the first row; a parent of
            // any other type is left untouched.
            parent.setBottomSheetDraggable(!canScrollUp)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold the destroyed view; the adapter is kept
        // and attached again to the next view.
        _binding = null
    }
}
