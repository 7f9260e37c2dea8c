/*
 * Bottom sheet where the user picks a filter from a grid and sets an intensity on a slider, with
 * each change forwarded to callbacks the host registers. currentFilter and currentIntensity live
 * in fields, while the views exist only between onCreateView and onDestroyView, so the public
 * setters store the value and touch views only when a binding exists. The values a host sets
 * before the sheet is shown are applied in onViewCreated. Taps and slider drags report at once;
 * Apply resends the filter and closes, and Reset reports NONE and 0.5.
 */
package com.jaldera.lfs.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jaldera.lfs.databinding.DialogOpencameraFilterBinding
import com.jaldera.lfs.ui.main.MainViewModel

class OpenCameraFilterDialog : BottomSheetDialogFragment() {

    private var _binding: DialogOpencameraFilterBinding? = null
    /**
     * Throws when read outside the view's lifetime, so it is used only between onCreateView and
     * onDestroyView.
     */
    private val binding get() = _binding!!

    private var currentFilter = MainViewModel.FilterType.NONE
    private var currentIntensity = 0.5f
    private var onFilterSelectedListener: ((MainViewModel.FilterType) -> Unit)? = null
    private var onIntensityChangedListener: ((Float) -> Unit)? = null

    /**
     * Created once per fragment instance and attached to the new RecyclerView each time
     * setupRecyclerView runs.
     */
    private val filterAdapter = OpenCameraFilterAdapter()

    companion object {
        const val TAG = "OpenCameraFilterDialog"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the sheet undimmed.
        dialog.window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // The sheet container exists only once the dialog is shown; removing its background leaves
        // only the inflated layout's own drawing visible.
        dialog.setOnShowListener { _ ->
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                bottomSheet.background = null
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogOpencameraFilterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        setupRecyclerView()
        setupIntensitySlider()
        setupButtons()
        
        // 设置初始值
        binding.sliderIntensity.value = currentIntensity
    }

    private fun setupRecyclerView() {
        binding.recyclerViewFilters.apply {
            // Four columns: for example, 10 filters lay out as rows of 4, 4 and 2.
            layoutManager = GridLayoutManager(requireContext(), 4)
            adapter = filterAdapter
        }

        // 填充滤镜数据
        val filters = MainViewModel.FilterType.values()
        // values() gives every enum constant in declaration order.
        filterAdapter.setFilters(filters, currentFilter)
        // 确保初始选中状态正确显示
        filterAdapter.setSelectedFilter(currentFilter)

        // 设置滤镜选择监听器
        filterAdapter.setOnFilterSelectedListener { filter ->
            currentFilter = filter
            // The adapter does not move its highlight on a tap, so it is moved here before the
            // host is told.
            filterAdapter.setSelectedFilter(filter)
            // 选择滤镜时立即生效
            onFilterSelectedListener?.invoke(filter)
        }
    }

    private fun setupIntensitySlider() {
        binding.sliderIntensity.apply {
            value = currentIntensity
            // Only user drags are reported; values set in code (initial value, Reset,
            // setCurrentIntensity) do not fire the intensity callback here.
            addOnChangeListener { _, value, fromUser ->
                if (fromUser) {
                    currentIntensity = value
                    onIntensityChangedListener?.invoke(value)
                }
            }
        }
    }

    private fun setupButtons() {
        binding.btnApply.setOnClickListener {
            // The filter was already reported on tap; Apply sends it again and closes. The
            // intensity is not resent.
            onFilterSelectedListener?.invoke(currentFilter)
            dismiss()
        }

        binding.btnReset.setOnClickListener {
            currentFilter = MainViewModel.FilterType.NONE
            currentIntensity = 0.5f
            // This programmatic change is ignored by the slider listener, so the intensity
            // callback is invoked explicitly below.
            binding.sliderIntensity.value = currentIntensity
            filterAdapter.setSelectedFilter(currentFilter)
            onFilterSelectedListener?.invoke(currentFilter)
            onIntensityChangedListener?.invoke(currentIntensity)
        }
    }

    fun setCurrentFilter(filter: MainViewModel.FilterType) {
        currentFilter = filter
        // Before the view exists only the field is stored; setupRecyclerView reads it when the
        // view is created.
        if (_binding != null) {
            filterAdapter.setSelectedFilter(filter)
            filterAdapter.notifyDataSetChanged()
        }
    }

    fun setCurrentIntensity(intensity: Float) {
        currentIntensity = intensity
        // Does nothing to the views when there is no binding; onViewCreated applies the stored
        // value later.
        _binding?.sliderIntensity?.value = intensity
    }

    fun setOnFilterSelectedListener(listener: (MainViewModel.FilterType) -> Unit) {
        onFilterSelectedListener = listener
    }

    fun setOnIntensityChangedListener(listener: (Float) -> Unit) {
        onIntensityChangedListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Afterwards the binding getter throws until a new view is created.
        _binding = null
    }
}
