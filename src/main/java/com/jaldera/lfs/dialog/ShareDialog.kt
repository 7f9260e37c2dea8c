/*
 * Shows a dialog that previews a share title and description and offers two share targets plus a
 * cancel button. Both targets pass the same url, title, description and optional image path to
 * WxHelper.shareWebPage and differ only in the scene constant. Each target first checks
 * WxHelper.isWXAppInstalled; if that check fails it shows a toast and keeps the dialog open.
 * Otherwise it toasts the Boolean result and closes. onCreate must inflate the binding before
 * initView and initListener run, because both read it, and the companion show builds and shows the
 * dialog in one call.
 */
package com.jaldera.lfs.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.jaldera.lfs.R
import com.jaldera.lfs.databinding.DialogShareBinding
import com.jaldera.lfs.utils.ToastUtils
import com.jaldera.lfs.utils.WxHelper
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

/**
 * 分享对话框
 * 支持分享到微信好友和朋友圈
 */
class ShareDialog(
    context: Context,
    private val shareTitle: String,
    private val shareDescription: String,
    private val shareUrl: String,
    private val shareImagePath: String? = null
) : Dialog(context, R.style.DialogStyle) {

    /**
     * Set in onCreate; reading it before the dialog is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogShareBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogShareBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 设置对话框宽度
        val lp = WindowManager.LayoutParams()
        // Copying the current window attributes keeps the height and other fields the dialog style
        // set, so only the width is overridden.
        lp.copyFrom(window?.attributes)
        // Uses 80% of the screen width, truncated toward zero: a 1080 px wide display gives 864
        // px, and 1082 px gives 865 px.
        lp.width = (context.resources.displayMetrics.widthPixels * 0.8).toInt()
        window?.attributes = lp

        // Runs after setContentView so the binding's views already exist.
        initView()
        initListener()
    }

    private fun initView() {
        // 设置分享内容预览
        binding.tvShareTitle.text = shareTitle
        binding.tvShareDescription.text = shareDescription
    }

    private fun initListener() {
        // 分享到微信好友（scene 0）
        binding.llShareToFriend.setOnClickListener {
            if (!WxHelper.isWXAppInstalled(context)) {
                ToastUtils.showShort(context, "未安装微信")
                // Returning here skips dismiss, so the dialog stays open and the user can still
                // cancel.
                return@setOnClickListener
            }

            // The toast below depends only on this returned Boolean.
            val success = WxHelper.shareWebPage(
                context = context,
                url = shareUrl,
                title = shareTitle,
                description = shareDescription,
                thumbPath = shareImagePath,
                scene = SendMessageToWX.Req.WXSceneSession
            )

            if (success) {
                ToastUtils.showShort(context, "分享成功")
            } else {
                ToastUtils.showShort(context, "分享失败")
            }

            // Dismisses after either outcome, so one tap always ends the dialog once the app check
            // passes.
            dismiss()
        }

        // 分享到朋友圈（scene 1）
        binding.llShareToTimeline.setOnClickListener {
            // Same flow as the friend target; only the scene passed to shareWebPage differs.
            if (!WxHelper.isWXAppInstalled(context)) {
                ToastUtils.showShort(context, "未安装微信")
                return@setOnClickListener
            }

            val success = WxHelper.shareWebPage(
                context = context,
                url = shareUrl,
                title = shareTitle,
                description = shareDescription,
                thumbPath = shareImagePath,
                scene = SendMessageToWX.Req.WXSceneTimeline
            )

            if (success) {
                ToastUtils.showShort(context, "分享成功")
            } else {
                ToastUtils.showShort(context, "分享失败")
            }

            dismiss()
        }

        // 关闭对话框
        binding.btnCancel.setOnClickListener {
            dismiss()
        }

        setOnDismissListener { }
    }

    companion object {
        /**
         * 显示分享对话框
         */
        fun show(
            context: Context,
            title: String,
            description: String,
            url: String,
            imagePath: String? = null
        ) {
            // No reference to the dialog is kept, so the caller cannot dismiss it later; it closes
            // only through its own buttons or the Dialog defaults.
            ShareDialog(
                context = context,
                shareTitle = title,
                shareDescription = description,
                shareUrl = url,
                shareImagePath = imagePath
            ).show()
        }
    }
}
