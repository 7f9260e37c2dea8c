/*
 * Builds an upgrade prompt from an AppUpgradeResponse passed through the fragment arguments,
 * inflating a custom layout into an AlertDialog. onCreate reads the response, then onCreateDialog
 * fills the views and sets cancelability from isForce, so the arguments must be set first, as
 * newInstance does. Upgrade and ignore callbacks are stored by setters and receive the response
 * when their buttons are clicked.
 */
package com.jaldera.lfs.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.jaldera.lfs.R
import com.jaldera.lfs.data.bean.AppUpgradeResponse

/**
 * 应用升级对话框
 * 当检测到新版本时显示，提供不同的升级选项
 */
class AppUpgradeDialog : DialogFragment() {

    /**
     * Null when the arguments are missing or hold another type; then setupViews leaves the layout
     * untouched and no button gets a listener.
     */
    private var upgradeInfo: AppUpgradeResponse? = null
    private var onUpgradeListener: ((AppUpgradeResponse) -> Unit)? = null
    private var onIgnoreListener: ((AppUpgradeResponse) -> Unit)? = null

    companion object {
        private const val ARG_UPGRADE_INFO = "upgrade_info"

        fun newInstance(upgradeInfo: AppUpgradeResponse): AppUpgradeDialog {
            val dialog = AppUpgradeDialog()
            val args = Bundle()
            // putSerializable requires AppUpgradeResponse to implement Serializable.
            args.putSerializable(ARG_UPGRADE_INFO, upgradeInfo)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog restored after its activity was recreated has lost its listeners, so it closes.
        if (savedInstanceState != null) dismiss()
        arguments?.let {
            // The safe cast yields null instead of throwing if the stored value has another type.
            upgradeInfo = it.getSerializable(ARG_UPGRADE_INFO) as? AppUpgradeResponse
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = LayoutInflater.from(requireContext())
        // With a null parent, the layout root's own layout params are not applied.
        val view = inflater.inflate(R.layout.dialog_app_upgrade, null)
        
        setupViews(view)
        
        builder.setView(view)
        
        val dialog = builder.create()
        
        // 根据isForce设置对话框属性
        val isForce = upgradeInfo?.isForce == 1
        // Only isForce == 1 counts as forced; missing info or any other value requests a dialog
        // that back press and outside touches can close. The fragment applies its own flag to the
        // dialog, so the flag is set there.
        isCancelable = !isForce
        dialog.setCanceledOnTouchOutside(!isForce)
        
        return dialog
    }

    private fun setupViews(view: View) {
        val tvTitle = view.findViewById<TextView>(R.id.tvUpgradeTitle)
        val tvDescription = view.findViewById<TextView>(R.id.tvUpgradeDescription)
        val tvVersion = view.findViewById<TextView>(R.id.tvUpgradeVersion)
        val btnUpgrade = view.findViewById<TextView>(R.id.btnUpgrade)
        val btnLater = view.findViewById<TextView>(R.id.btnLater)
        val btnIgnore = view.findViewById<TextView>(R.id.btnIgnore)

        upgradeInfo?.let { info ->
            // 设置标题
            tvTitle.text = "发现新版本"

            // 设置版本信息
            tvVersion.text = "版本 ${info.version}"

            // 设置描述信息
            val description = if (info.description.isNotEmpty()) {
                info.description
            } else {
                "发现新版本，建议立即更新以获得更好的体验"
            }
            tvDescription.text = description

            // 设置按钮点击事件
            btnUpgrade.setOnClickListener {
                onUpgradeListener?.invoke(info)
                // The callback receives the same response that filled the views, then the dialog
                // closes.
                dismiss()
            }

            // 根据isForce设置按钮显示
            val isForce = info.isForce == 1
            // When forced, only the upgrade button stays; the hidden buttons get no listeners.
            if (isForce) {
                // 强制更新：只显示升级按钮
                btnLater.visibility = View.GONE
                btnIgnore.visibility = View.GONE
            } else {
                // 可选更新：显示所有按钮
                btnLater.setOnClickListener {
                    // Later only closes the dialog, unlike Ignore, which reports the response
                    // first.
                    dismiss()
                }

                btnIgnore.setOnClickListener {
                    onIgnoreListener?.invoke(info)
                    dismiss()
                }
            }
        }
    }

    /**
     * Each call replaces the earlier listener; the click handler reads the field at click time, so
     * a listener set after the dialog is shown still takes effect.
     */
    fun setOnUpgradeListener(listener: (AppUpgradeResponse) -> Unit) {
        onUpgradeListener = listener
    }

    fun setOnIgnoreListener(listener: (AppUpgradeResponse) -> Unit) {
        onIgnoreListener = listener
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // Full width with height from content, set in onStart when the dialog window exists.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
