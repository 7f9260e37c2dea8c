/*
 * A general prompt dialog that is configured by chained setters and then shown, with a title, a
 * message and up to two buttons. The setters only fill fields, which setupUI copies into the views
 * when the view is created, so settings made after that point do not reach the shown dialog. The
 * title and negative button are hidden when no text is given, while the message and positive text
 * keep their layout defaults. Each button runs its optional callback and then dismisses.
 */
package com.jaldera.lfs.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.jaldera.lfs.databinding.DialogGenericPromptBinding

class GenericPromptDialog : DialogFragment() {

    private var _binding: DialogGenericPromptBinding? = null
    private val binding get() = _binding!!

    private var title: String? = null
    private var message: String? = null
    private var positiveButtonText: String? = null
    private var negativeButtonText: String? = null
    private var onPositiveClickListener: (() -> Unit)? = null
    private var onNegativeClickListener: (() -> Unit)? = null
    /**
     * Copied into isCancelable in onCreateView.
     */
    private var isCancelableDialog = true

    companion object {
        const val TAG = "GenericPromptDialog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog restored after its activity was recreated has lost its texts and listeners, so
        // it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogGenericPromptBinding.inflate(inflater, container, false)
        // A transparent window background leaves only the inflated layout's drawing visible, not
        // the default dialog frame.
        dialog?.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        isCancelable = isCancelableDialog
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        setupUI()
        setupListeners()
    }

    override fun onStart() {
        super.onStart()
        // 设置对话框宽度为屏幕宽度的80%
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.8).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun setupUI() {
        // 设置标题
        title?.let {
            binding.tvDialogTitle.text = it
            binding.tvDialogTitle.visibility = View.VISIBLE
        } ?: run {
            binding.tvDialogTitle.visibility = View.GONE
        }

        // 设置消息
        message?.let {
            // When no message was set, the layout's own text stays.
            binding.tvDialogMessage.text = it
        }

        // 设置按钮文本
        positiveButtonText?.let {
            binding.btnPositive.text = it
        }

        // The negative button is shown only when text was supplied; the positive button is always
        // visible.
        negativeButtonText?.let {
            binding.btnNegative.text = it
            binding.btnNegative.visibility = View.VISIBLE
        } ?: run {
            binding.btnNegative.visibility = View.GONE
        }
    }

    private fun setupListeners() {
        binding.btnPositive.setOnClickListener {
            onPositiveClickListener?.invoke()
            // The callback runs before dismiss; with no listener the button just closes the
            // dialog.
            dismiss()
        }

        binding.btnNegative.setOnClickListener {
            onNegativeClickListener?.invoke()
            dismiss()
        }
    }

    /**
     * Returns this for chaining; the value is read only in setupUI, so it must be set before the
     * dialog is shown.
     */
    fun setTitle(title: String): GenericPromptDialog {
        this.title = title
        return this
    }

    fun setMessage(message: String): GenericPromptDialog {
        this.message = message
        return this
    }

    fun setPositiveButton(text: String, listener: (() -> Unit)? = null): GenericPromptDialog {
        this.positiveButtonText = text
        this.onPositiveClickListener = listener
        return this
    }

    fun setNegativeButton(text: String, listener: (() -> Unit)? = null): GenericPromptDialog {
        this.negativeButtonText = text
        this.onNegativeClickListener = listener
        return this
    }

    fun setDialogCancelable(cancelable: Boolean): GenericPromptDialog {
        this.isCancelableDialog = cancelable
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
