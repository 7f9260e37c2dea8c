/*
 * Shows a bottom sheet with no background dim and a transparent sheet background. It holds every
 * WhiteBalanceMode in a four-column grid and adds a reset button. currentWhiteBalance is the
 * dialog's own record of the selection and is pushed into the adapter. A row click or reset
 * updates it, moves the adapter highlight and forwards the mode to the outside listener. The sheet
 * is not dismissed on selection. setCurrentWhiteBalance may be called before the view exists; it
 * then only stores the value, and onViewCreated applies it.
 */
package com.jaldera.lfs.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jaldera.lfs.databinding.DialogWhiteBalanceBinding
import com.jaldera.lfs.ui.main.MainViewModel

class WhiteBalanceDialog : BottomSheetDialogFragment() {

    private var _binding: DialogWhiteBalanceBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Created with the fragment rather than the view, so it keeps its modes and selection when the
     * view is recreated and is attached again in setupRecyclerView.
     */
    private val whiteBalanceAdapter = WhiteBalanceAdapter()
    private var currentWhiteBalance: MainViewModel.WhiteBalanceMode = MainViewModel.WhiteBalanceMode.AUTO
    private var onWhiteBalanceSelectedListener: ((MainViewModel.WhiteBalanceMode) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // 移除默认的遮罩效果
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        // 设置BottomSheet的背景为透明
        dialog.setOnShowListener {
            // The sheet container is looked up once the dialog is shown; if it is not found, the
            // safe call leaves the background unchanged.
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.background = null
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogWhiteBalanceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        setupButtons()

        // 设置初始选中状态
        whiteBalanceAdapter.setSelectedWhiteBalance(currentWhiteBalance)
    }

    private fun setupRecyclerView() {
        binding.recyclerViewWhiteBalance.apply {
            // Four columns per row: eight modes would fill two rows, and nine would start a third.
            layoutManager = GridLayoutManager(requireContext(), 4)
            adapter = whiteBalanceAdapter
        }

        // 设置数据
        val whiteBalanceModes = MainViewModel.WhiteBalanceMode.values()
        whiteBalanceAdapter.setWhiteBalanceModes(whiteBalanceModes, currentWhiteBalance)
        whiteBalanceAdapter.setSelectedWhiteBalance(currentWhiteBalance)

        // 设置点击监听器
        whiteBalanceAdapter.setOnWhiteBalanceSelectedListener { whiteBalance ->
            currentWhiteBalance = whiteBalance

            // The adapter does not move its own highlight on click, so the dialog does it here
            // before notifying the outside listener.
            whiteBalanceAdapter.setSelectedWhiteBalance(whiteBalance)

            onWhiteBalanceSelectedListener?.invoke(whiteBalance)
        }
    }

    private fun setupButtons() {

        binding.btnReset.setOnClickListener {
            // Always resets to AUTO and reports it, even when AUTO is already selected.
            currentWhiteBalance = MainViewModel.WhiteBalanceMode.AUTO
            whiteBalanceAdapter.setSelectedWhiteBalance(currentWhiteBalance)
            onWhiteBalanceSelectedListener?.invoke(currentWhiteBalance)
        }
    }

    fun setCurrentWhiteBalance(whiteBalance: MainViewModel.WhiteBalanceMode) {
        currentWhiteBalance = whiteBalance
        // Before the view exists, the value is only stored; afterwards the highlight moves and
        // every row is also rebound.
        if (_binding != null) {
            whiteBalanceAdapter.setSelectedWhiteBalance(whiteBalance)
            whiteBalanceAdapter.notifyDataSetChanged()
        }
    }

    fun setOnWhiteBalanceSelectedListener(listener: (MainViewModel.WhiteBalanceMode) -> Unit) {
        onWhiteBalanceSelectedListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    companion object {
        const val TAG = "WhiteBalanceDialog"
    }
}
