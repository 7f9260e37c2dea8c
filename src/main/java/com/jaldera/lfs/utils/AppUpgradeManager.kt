/*
 * A lazily created singleton that checks for app upgrades and remembers one version the user chose
 * to skip. autoCheckUpgrade asks AppUpgradeUtils for upgrade info. It shows the dialog only when
 * info arrives, the activity is still alive, and the version is not the skipped one. The skipped
 * version lives in the "app_upgrade_prefs" file, which init must open first. Before init, ignoring
 * does nothing and no version counts as skipped.
 */
package com.jaldera.lfs.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.jaldera.lfs.data.bean.AppUpgradeResponse

/**
 * 应用升级管理器
 * 提供更高级的升级功能封装
 */
class AppUpgradeManager private constructor() {
    
    // 单例实例
    companion object {
        @Volatile
        private var INSTANCE: AppUpgradeManager? = null
        
        fun getInstance(): AppUpgradeManager {
            // Double-checked locking: the unlocked read skips the lock once an instance exists,
            // and the second read inside synchronized stops two threads from both creating one.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AppUpgradeManager().also { INSTANCE = it }
            }
        }
        
        private const val PREFS_NAME = "app_upgrade_prefs"
        private const val KEY_IGNORED_VERSION = "ignored_version"
    }
    
    private var prefs: SharedPreferences? = null
    
    /**
     * 初始化
     */
    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
    
    /**
     * 自动检查升级（只在有新版本时提示）
     */
    fun autoCheckUpgrade(activity: Activity) {
        // 检查Activity状态
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        
        // The callback can run after the activity has gone, so its state is checked again inside.
        AppUpgradeUtils.checkUpgrade(activity, false, callback = { upgradeInfo ->
            // 有升级信息且Activity仍可用时才提示
            if (upgradeInfo != null && !activity.isFinishing && !activity.isDestroyed) {
                // 检查是否忽略了这个版本
                if (!isVersionIgnored(upgradeInfo.version)) {
                    showUpgradeDialog(activity, upgradeInfo)
                }
            }
        })
    }
    
    /**
     * 显示升级对话框
     */
    private fun showUpgradeDialog(activity: Activity, upgradeInfo: AppUpgradeResponse) {
        AppUpgradeUtils.showUpgradeDialog(activity, upgradeInfo)
    }
    
    /**
     * 忽略当前版本
     */
    fun ignoreVersion(version: String) {
        if (version.isEmpty()) return
        // Only one version is stored, so ignoring a new version replaces the previous one.
        prefs?.edit()?.putString(KEY_IGNORED_VERSION, version)?.apply()
    }
    
    /**
     * 检查版本是否被忽略
     */
    private fun isVersionIgnored(version: String?): Boolean {
        if (version.isNullOrEmpty()) return false
        val ignoredVersion = prefs?.getString(KEY_IGNORED_VERSION, "") ?: ""
        // This is an exact string match; for example, ignoring "1.2.0" does not suppress "1.2.1".
        return ignoredVersion == version
    }
    
    /**
     * 清除忽略的版本
     */
    fun clearIgnoredVersion() {
        prefs?.edit()?.remove(KEY_IGNORED_VERSION)?.apply()
    }
    
    /**
     * 获取忽略的版本
     */
    fun getIgnoredVersion(): String {
        return prefs?.getString(KEY_IGNORED_VERSION, "") ?: ""
    }
}
