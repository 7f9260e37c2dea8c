/*
 * Runs a two-stage consent dialog for the service agreement and privacy policy, and stores
 * acceptance in the "agreement_prefs" file. A caller first asks shouldShowAgreement, then calls
 * showAgreementDialog with its two callbacks. Accepting in the first dialog saves the version and
 * calls onAgreed. Refusing opens a second dialog, where accepting does the same and refusing calls
 * onDisagreed. resetAgreementStatus clears the file so the dialog is shown again.
 */
package com.jaldera.lfs.utils

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.jaldera.lfs.dialog.AgreementDialog

/**
 * 协议弹窗管理工具类
 * 负责管理用户协议的显示、存储和状态检查
 */
object AgreementManager {
    
    private const val PREF_AGREEMENT_ACCEPTED = "agreement_accepted"
    /**
     * This key holds the accepted version, and shouldShowAgreement compares it with the version
     * asked for.
     */
    private const val PREF_AGREEMENT_VERSION = "agreement_version"
    
    /**
     * 检查是否需要显示协议弹窗
     * @param activity 上下文
     * @param currentVersion 当前协议版本号
     * @return true表示需要显示协议弹窗
     */
    fun shouldShowAgreement(activity: FragmentActivity, currentVersion: String = "1"): Boolean {
        // The same file name is used in saveAgreementAccepted and resetAgreementStatus, and all
        // three must match for the check to see saved state.
        val sharedPref = activity.getSharedPreferences("agreement_prefs", Context.MODE_PRIVATE)
        // Worked cases: with nothing saved the value is "", which differs from "1", so the dialog
        // shows. After accepting, "1" is saved and the result is false. Asking with "2" would show
        // it again, and saving then still writes the default "1".
        val acceptedVersion = sharedPref.getString(PREF_AGREEMENT_VERSION, "")
        
        // 如果版本号不同或者从未同意过，则需要显示协议弹窗
        return acceptedVersion != currentVersion
    }
    
    /**
     * 显示协议弹窗
     * @param activity 上下文
     * @param onAgreed 用户同意协议后的回调
     * @param onDisagreed 用户不同意协议后的回调
     */
    fun showAgreementDialog(
        activity: FragmentActivity,
        onAgreed: () -> Unit,
        onDisagreed: () -> Unit
    ) {
        // 直接显示第一阶段弹窗
        showFirstStageDialog(activity, onAgreed, onDisagreed)
    }
    
    /**
     * 显示第一阶段协议弹窗
     */
    private fun showFirstStageDialog(
        activity: FragmentActivity,
        onAgreed: () -> Unit,
        onDisagreed: () -> Unit
    ) {
        // Both stages receive the caller's callbacks, so a refusal here can still end in onAgreed
        // through the second dialog.
        val dialog = AgreementDialog()
            .setTitle("服务协议和隐私政策")
            .setMessage(getFirstStageMessage())
            .setAcceptButton("同意并接受") {
                // 用户同意后保存状态
                saveAgreementAccepted(activity)
                // State is saved before onAgreed, and SharedPreferences apply updates memory at
                // once, so a later shouldShowAgreement call already returns false.
                onAgreed()
            }
            .setRefuseButton("暂不同意") {
                // 用户拒绝，显示第二次提示
                showSecondStageDialog(activity, onAgreed, onDisagreed)
            }

        // Both stages show under the same fragment tag.
        dialog.show(activity.supportFragmentManager, "AgreementDialog")
    }
    
    /**
     * 显示第二阶段协议弹窗
     */
    private fun showSecondStageDialog(
        activity: FragmentActivity,
        onAgreed: () -> Unit,
        onDisagreed: () -> Unit
    ) {
        val dialog = AgreementDialog()
            .setTitle("确认提示")
            .setMessage(getSecondStageMessage())
            .setAcceptButton("同意并继续") {
                saveAgreementAccepted(activity)
                onAgreed()
            }
            .setRefuseButton("退出应用").setSecondStageRefuseButton {
                // Refusing at this stage calls onDisagreed with no further dialog; in
                // SplashActivity that finishes the activity.
                onDisagreed()
            }
            .setSecondStage(true)

        dialog.show(activity.supportFragmentManager, "AgreementDialog")
    }
    

    
    /**
     * 获取第一阶段协议弹窗内容
     */
    private fun getFirstStageMessage(): String {
        // The text carries HTML markup, a line break and two links, rather than plain text.
        return "请你务必审慎阅读、充分理解 服务协议 和 隐私政策 各条款，包括但不限于：为了更好的向你提供服务，我们需要收集你的设备标识、操作日志等信息用于分析、优化应用性能。<br/>\n" +
                "你可阅读<a href=\"http://docs.agreement-host.example/h5/agreement/1933432109227651074\">《服务协议》</a>和<a href=\"https://docs.agreement-host.example/h5/agreement/1933432454917992450\">《隐私政策》</a>了解详细信息。如果你同意，请点击下面按钮开始接受我们的服务。"
    }
    
    /**
     * 获取第二阶段协议弹窗内容
     */
    private fun getSecondStageMessage(): String {
        return "进入应用前，你需先同意" +
                "<a href=\"http://docs.agreement-host.example/h5/agreement/1933432109227651074\">《服务协议》</a>" +
                "和<a href=\"https://docs.agreement-host.example/h5/agreement/1933432454917992450\">《隐私政策》</a>，否则将退出应用。"
    }
    
    /**
     * 保存协议同意状态
     * @param activity 上下文
     * @param version 协议版本号
     */
    private fun saveAgreementAccepted(activity: FragmentActivity, version: String = "1") {
        val sharedPref = activity.getSharedPreferences("agreement_prefs", Context.MODE_PRIVATE)
        // The flag and the version are written in one edit; apply commits it to disk in the
        // background.
        sharedPref.edit()
            .putBoolean(PREF_AGREEMENT_ACCEPTED, true)
            .putString(PREF_AGREEMENT_VERSION, version)
            .apply()
    }
    
    /**
     * 重置协议状态
     */
    fun resetAgreementStatus(activity: FragmentActivity) {
        val sharedPref = activity.getSharedPreferences("agreement_prefs", Context.MODE_PRIVATE)
        // clear removes every key in this file, so the next shouldShowAgreement returns true.
        sharedPref.edit().clear().apply()
    }
}
