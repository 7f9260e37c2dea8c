/*
 * Shows an agreement dialog that back press and outside touches cannot close; its title, HTML
 * message, button texts and callbacks are set through chained setters before it is shown. The
 * setters only store values in fields, and onViewCreated copies them into the views and wires the
 * buttons, so a setter called after the view exists changes nothing on screen. The refuse button
 * runs the first-stage or second-stage callback depending on the stage flag, and every button
 * click dismisses the dialog.
 */
package com.jaldera.lfs.dialog

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.jaldera.lfs.databinding.DialogAgreementBinding

class AgreementDialog : DialogFragment() {

    companion object {
        const val TAG = "AgreementDialog"
    }

    private var _binding: DialogAgreementBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private var title: String? = null
    private var message: String? = null
    private var acceptButtonText: String? = null
    private var refuseButtonText: String? = null
    private var onAcceptClickListener: (() -> Unit)? = null
    private var onRefuseClickListener: (() -> Unit)? = null
    private var onSecondStageRefuseClickListener: (() -> Unit)? = null
    /**
     * Chooses both the refuse button colour and which refuse callback runs.
     */
    private var isSecondStage: Boolean = false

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
        _binding = DialogAgreementBinding.inflate(inflater, container, false)
        
        // 设置对话框样式
        dialog?.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        
        // 防止点击外部或返回键关闭对话框
        isCancelable = false
        
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        setupUI()
        setupListeners()
    }

    override fun onStart() {
        super.onStart()
        // Width is 85% of the screen width, for example 1080 px gives 918 px; it is set in
        // onStart, when the dialog window exists.
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.85).toInt(),
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun setupUI() {
        // 设置标题
        title?.let {
            // Only a null title hides the title view; an empty string still leaves it visible.
            binding.tvAgreementTitle.text = it
            binding.tvAgreementTitle.visibility = View.VISIBLE
        } ?: run {
            binding.tvAgreementTitle.visibility = View.GONE
        }

        // 设置消息内容
        message?.let {
            // The message is parsed as HTML, and LinkMovementMethod makes its links clickable;
            // without a message the layout's own text stays.
            binding.tvAgreementMessage.text = Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)
            binding.tvAgreementMessage.movementMethod = android.text.method.LinkMovementMethod.getInstance()
        }

        // 设置按钮文字
        acceptButtonText?.let {
            binding.btnAccept.text = it
        }

        // Without a set text, each button keeps the text from the layout.
        refuseButtonText?.let {
            binding.btnRefuse.text = it
        }
        
        // 根据阶段设置不同的拒绝按钮样式
        if (isSecondStage) {
            // 第二阶段：更明显的拒绝按钮样式
            binding.btnRefuse.setTextColor(android.graphics.Color.parseColor("#FF6B6B"))
        } else {
            // 第一阶段：普通拒绝按钮样式
            binding.btnRefuse.setTextColor(android.graphics.Color.parseColor("#999999"))
        }
    }

    private fun setupListeners() {
        binding.btnAccept.setOnClickListener {
            onAcceptClickListener?.invoke()
            // The callback runs before dismiss; a null callback just closes the dialog.
            dismiss()
        }

        binding.btnRefuse.setOnClickListener {
            // Only one refuse callback runs per click: a second-stage dialog never calls the
            // first-stage callback, and a first-stage dialog never calls the second-stage one.
            if (isSecondStage) {
                onSecondStageRefuseClickListener?.invoke()
            } else {
                onRefuseClickListener?.invoke()
            }
            dismiss()
        }
    }

    fun setTitle(title: String): AgreementDialog {
        this.title = title
        return this
    }

    fun setMessage(message: String): AgreementDialog {
        this.message = message
        return this
    }

    /**
     * Calling this without a listener clears any listener set earlier, since the field is
     * overwritten with null.
     */
    fun setAcceptButton(text: String, listener: (() -> Unit)? = null): AgreementDialog {
        this.acceptButtonText = text
        this.onAcceptClickListener = listener
        return this
    }

    fun setRefuseButton(text: String, listener: (() -> Unit)? = null): AgreementDialog {
        this.refuseButtonText = text
        this.onRefuseClickListener = listener
        return this
    }
    
    /**
     * Used only when setSecondStage(true) was called; the button text still comes from
     * setRefuseButton.
     */
    fun setSecondStageRefuseButton(listener: (() -> Unit)? = null): AgreementDialog {
        this.onSecondStageRefuseClickListener = listener
        return this
    }
    
    fun setSecondStage(isSecondStage: Boolean): AgreementDialog {
        this.isSecondStage = isSecondStage
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no views after they are destroyed; binding must not be
        // read after this.
        _binding = null
    }
}
