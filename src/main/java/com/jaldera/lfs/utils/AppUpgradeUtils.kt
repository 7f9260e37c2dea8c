/*
 * Checks the server for a newer app version, shows an upgrade prompt, and hands the download URL
 * to an external app, with an extra step for the Android 8.0+ permission to install unknown apps.
 * The usual flow is checkUpgrade, whose callback result feeds showUpgradeDialog, which calls
 * downloadAndInstall. That either calls startDownload or opens a permission dialog. Sending the
 * user to settings records the URL and info in the object's shared fields.
 * checkPermissionAndDownload reads that state when called later and starts the download once the
 * permission is granted. clearPendingDownload resets it on cancel or success.
 */
package com.jaldera.lfs.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.jaldera.lfs.data.bean.AppUpgradeResponse
import com.jaldera.lfs.dialog.GenericPromptDialog
import com.jaldera.lfs.network.RetrofitClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * APP更新工具类
 */
object AppUpgradeUtils {

    private const val TAG = "AppUpgradeUtils"
    
    // 保存待下载的信息
    private var pendingDownloadUrl: String? = null
    /**
     * Holds at most one pending download for the whole process, because this is a singleton. A
     * later setupPermissionCheckListener call overwrites it, and checkPermissionAndDownload
     * requires it to be non-null.
     */
    private var pendingUpgradeInfo: AppUpgradeResponse? = null
    /**
     * Gates checkPermissionAndDownload. It is true only between setupPermissionCheckListener and
     * clearPendingDownload.
     */
    private var isWaitingForPermission: Boolean = false

    /**
     * 检查更新
     */
    fun checkUpgrade(context: Context, showToast: Boolean = true, callback: ((AppUpgradeResponse?) -> Unit)? = null) {
        // 使用标志防止重复回调
        var callbackInvoked = false
        
        // Ensures the caller's callback runs at most once per checkUpgrade call, whichever
        // success, failure or exception path reaches it first.
        fun safeInvokeCallback(result: AppUpgradeResponse?) {
            if (!callbackInvoked) {
                callbackInvoked = true
                callback?.invoke(result)
            }
        }
        
        // This catch only covers failures raised while building and subscribing to the request.
        // Asynchronous network errors reach the error consumer below instead.
        try {
            val currentVersion = getCurrentVersion(context)

            // The request runs on the IO scheduler and results are observed on the main thread, so
            // the toasts and the callback run on the UI thread.
            RetrofitClient.apiService.checkAppUpgrade(currentVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        if (response.code == 200 && response.data != null) {
                            val upgradeInfo = response.data
                            // The callback gets the info only when the code is 200, data is
                            // non-null and needUpgrade is true. Every other outcome passes null.
                            if (upgradeInfo.needUpgrade) {
                                // 需要升级
                                safeInvokeCallback(upgradeInfo)
                            } else {
                                // 已是最新版本
                                if (showToast) {
                                    ToastUtils.showShort(context, "当前已是最新版本")
                                }
                                safeInvokeCallback(null)
                            }
                        } else {
                            if (showToast) {
                                ToastUtils.showShort(context, "检查更新失败：${response.message}")
                            }
                            safeInvokeCallback(null)
                        }
                    },
                    { error ->
                        if (showToast) {
                            ToastUtils.showShort(context, "检查更新失败：${error.message ?: "网络连接失败"}")
                        }
                        safeInvokeCallback(null)
                    }
                )
        } catch (e: Exception) {
            if (showToast) {
                ToastUtils.showShort(context, "检查更新失败：${e.message ?: "未知错误"}")
            }
            safeInvokeCallback(null)
        }
    }

    /**
     * 显示升级对话框
     */
    fun showUpgradeDialog(
        activity: Activity,
        upgradeInfo: AppUpgradeResponse
    ) {
        // The dialog needs a supportFragmentManager. A plain Activity only gets a toast and no
        // download is offered.
        if (activity !is FragmentActivity) {
            ToastUtils.showShort(activity, "当前版本需要升级，请手动检查更新")
            return
        }

        // 构建对话框内容
        val version = upgradeInfo.version.ifEmpty { "未知版本" }
        val title = "发现新版本 $version"
        // A null or empty description falls back to the default text, the same way an empty
        // version becomes the placeholder.
        val description = upgradeInfo.description.takeUnless { it.isNullOrEmpty() }
            ?: "发现新版本，建议立即更新以获得更好的体验"

        val dialog = GenericPromptDialog()
            .setTitle(title)
            .setMessage(description)

        // 根据是否强制升级设置不同按钮
        if (upgradeInfo.isForce == 1) {
            // 强制升级：只有升级按钮，不能取消
            dialog.setPositiveButton("立即更新") {
                downloadAndInstall(activity, upgradeInfo.downloadUrl, upgradeInfo)
            }
            dialog.setDialogCancelable(false)
        } else {
            // 可选升级：允许取消
            dialog.setPositiveButton("立即更新") {
                downloadAndInstall(activity, upgradeInfo.downloadUrl, upgradeInfo)
            }
            // Declining also discards any pending state left from an earlier permission round.
            dialog.setNegativeButton("稍后再说") {
                // 取消下载
                clearPendingDownload()
            }
            dialog.setDialogCancelable(true)
        }

        dialog.show(activity.supportFragmentManager, "GenericPromptDialog")
    }

    /**
     * 下载并安装APP
     */
    internal fun downloadAndInstall(context: Context, downloadUrl: String?, upgradeInfo: AppUpgradeResponse) {
        try {
            // 校验下载地址
            if (downloadUrl.isNullOrEmpty()) {
                ToastUtils.showShort(context, "下载地址无效")
                return
            }


            // Android 8.0+ 需要检查安装权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26+ without the permission, control diverts to the permission dialog and
                // returns. Below API 26, execution goes straight to startDownload.
                if (!context.packageManager.canRequestPackageInstalls()) {
                    showInstallPermissionDialog(context, downloadUrl, upgradeInfo)
                    return
                }
            }

            // 开始下载
            startDownload(context, downloadUrl)
        } catch (e: Exception) {
            ToastUtils.showShort(context, "下载失败：${e.message ?: "未知错误"}")
        }
    }

    /**
     * 开始下载
     */
    private fun startDownload(context: Context, downloadUrl: String) {
        try {
            // 直接使用浏览器打开下载链接
            val intent = Intent(Intent.ACTION_VIEW)
            // ACTION_VIEW on the URL lets whichever installed app handles it perform the download.
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
            intent.data = Uri.parse(downloadUrl)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            ToastUtils.showShort(context, "正在跳转到下载页面...")
        } catch (e: Exception) {
            ToastUtils.showShort(context, "下载失败：${e.message ?: "未知错误"}")
        }
    }

    /**
     * 显示安装权限对话框
     */
    private fun showInstallPermissionDialog(
        context: Context,
        downloadUrl: String,
        upgradeInfo: AppUpgradeResponse
    ) {
        // Only a FragmentActivity can host the dialog. Otherwise a toast is shown and no pending
        // state is recorded, so checkPermissionAndDownload will do nothing.
        if (context is FragmentActivity) {
            GenericPromptDialog()
                .setTitle("需要安装权限")
                .setMessage("为了安装新版本，需要开启安装未知应用的权限")
                .setPositiveButton("去设置") {
                    try {
                        // The package: URI opens the unknown-sources screen for this app
                        // specifically. If that launch throws, the catch opens the general
                        // security settings instead.
                        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                        intent.data = Uri.parse("package:${context.packageName}")
                        context.startActivity(intent)
                        // 记录待下载信息，用户返回后重新尝试下载
                        setupPermissionCheckListener(context, downloadUrl, upgradeInfo)
                    } catch (e: Exception) {
                        // 如果无法跳转到特定设置页面，则跳转到安全设置
                        val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
                        context.startActivity(intent)
                        // 记录待下载信息，用户返回后重新尝试下载
                        setupPermissionCheckListener(context, downloadUrl, upgradeInfo)
                    }
                }
                .setNegativeButton("取消") {
                    clearPendingDownload()
                }
                .show(context.supportFragmentManager, "GenericPromptDialog")
        } else {
            ToastUtils.showShort(context, "需要安装权限才能更新应用")
        }
    }

    /**
     * 记录待下载信息，等待权限开启
     */
    internal fun setupPermissionCheckListener(
        activity: FragmentActivity,
        downloadUrl: String?,
        upgradeInfo: AppUpgradeResponse?
    ) {
        // Only stores the state. It is consumed when the caller later invokes
        // checkPermissionAndDownload, typically after the user returns from settings.
        isWaitingForPermission = true
        pendingDownloadUrl = downloadUrl
        pendingUpgradeInfo = upgradeInfo
    }

    /**
     * 检查权限并自动下载（供外部调用）
     */
    fun checkPermissionAndDownload(activity: FragmentActivity) {
        // Does nothing on an activity that is finishing or destroyed, so no download is launched
        // from it.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        if (!isWaitingForPermission) {
            return
        }

        val downloadUrl = pendingDownloadUrl
        val upgradeInfo = pendingUpgradeInfo

        // Both the URL and the info must have been recorded, otherwise the call returns without
        // changing state.
        if (downloadUrl.isNullOrEmpty() || upgradeInfo == null) {
            return
        }

        // 检查是否已经授予安装权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If the permission is still missing, the pending state is kept so a later call can
            // retry. Below API 26 this block never runs and the state stays set.
            if (activity.packageManager.canRequestPackageInstalls()) {
                // 已授予权限，清除状态并自动开始下载
                clearPendingDownload()
                startDownload(activity, downloadUrl)
                // State is cleared before launching, so a repeated call, such as another return to
                // the activity, cannot start the download twice.
                ToastUtils.showShort(activity, "权限已开启，正在跳转下载...")
            }
        }
    }

    /**
     * 清除待下载状态
     */
    fun clearPendingDownload() {
        isWaitingForPermission = false
        pendingDownloadUrl = null
        pendingUpgradeInfo = null
    }

    /**
     * 获取当前版本名称
     */
    fun getCurrentVersion(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // Returns "1.0.0" when versionName is null or the package lookup fails.
            packageInfo.versionName ?: "1.0.0"
        } catch (e: PackageManager.NameNotFoundException) {
            "1.0.0"
        }
    }

    /**
     * 获取当前版本号
     */
    fun getCurrentVersionCode(context: Context): Long {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from API 28. Older versions widen the int versionCode to
            // Long, and a failed lookup yields 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            1L
        }
    }

    /**
     * 比较版本号（返回值：>0表示version1大于version2，<0表示version1小于version2，=0表示相等）
     */
    fun compareVersion(version1: String, version2: String): Int {
        // Non-numeric segments count as 0, so "1.2.beta" becomes [1, 2, 0].
        val v1List = version1.split(".").map { it.toIntOrNull() ?: 0 }
        val v2List = version2.split(".").map { it.toIntOrNull() ?: 0 }

        // Missing trailing segments count as 0, so "1.2" equals "1.2.0". Segments compare
        // numerically, so "1.10" versus "1.9" returns 1.
        val maxLength = maxOf(v1List.size, v2List.size)
        for (i in 0 until maxLength) {
            val v1 = v1List.getOrNull(i) ?: 0
            val v2 = v2List.getOrNull(i) ?: 0
            if (v1 > v2) return 1
            if (v1 < v2) return -1
        }
        return 0
    }

    /**
     * 判断是否需要升级
     */
    fun needUpgrade(currentVersion: String, latestVersion: String): Boolean {
        // True only when the current version is strictly lower. For example, "1.2.3" versus "1.3"
        // compares as -1, giving true.
        return compareVersion(currentVersion, latestVersion) < 0
    }

}
