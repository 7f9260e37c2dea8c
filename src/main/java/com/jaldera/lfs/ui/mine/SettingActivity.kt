/*
 * Settings screen that shows the installed version and routes taps to account management, profile
 * editing, two web pages, an update check, logout and account deletion. Logout and deletion each
 * start from a confirmation dialog and end in toLogin, which clears the two stored token entries
 * and starts LoginActivity in a new task. Deletion calls the log-off API on an IO thread and
 * handles the reply on the main thread. Only code 200 reaches toLogin; other replies and errors
 * just show a toast. The version check asks AppUpgradeUtils and shows either its upgrade dialog or
 * a prompt that the app is current.
 */
package com.jaldera.lfs.ui.mine

import android.content.Intent
import android.graphics.Color
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.jaldera.lfs.AppApplication
import com.jaldera.lfs.base.BaseActivity
import com.jaldera.lfs.databinding.ActivitySettingBinding
import com.jaldera.lfs.dialog.GenericPromptDialog
import com.jaldera.lfs.network.RetrofitClient
import com.jaldera.lfs.ui.account.LoginActivity
import com.jaldera.lfs.ui.account.VerifyOldPhoneActivity
import com.jaldera.lfs.ui.web.WebViewActivity
import com.jaldera.lfs.utils.AppUpgradeUtils
import com.jaldera.lfs.utils.SPUtils
import com.jaldera.lfs.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SettingActivity : BaseActivity<ActivitySettingBinding, SettingViewModel>() {
    override fun getViewBinding(): ActivitySettingBinding =
        ActivitySettingBinding.inflate(layoutInflater)

    /**
     * Built directly from the Application rather than through a ViewModelProvider.
     */
    override fun initViewModel(): SettingViewModel = SettingViewModel(application)

    override fun initView() {
        // Drawing edge to edge lets content sit under the transparent status bar. The
        // light-appearance flag below makes the status bar icons dark so they stay visible on the
        // white title bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = true

        binding.titleBar.tvTitle.text = "设置"
        binding.titleBar.root.setBackgroundColor(Color.WHITE)
        // 显示应用版本号
        val currentAppVersionName = AppUpgradeUtils.getCurrentVersion(this)
        // The version name is shown with a "v" prefix, so "1.2.0" appears as "v1.2.0".
        binding.tvVersionName.text = "v${currentAppVersionName}"
    }

    override fun initListener() {
        binding.titleBar.btnBack.setOnClickListener {
            finish()
        }

        binding.btnLogout.setOnClickListener {
            GenericPromptDialog()
                .setTitle("退出登录")
                .setMessage("确定要退出登录吗？")
                .setPositiveButton("确定") {
                    // Logout makes no server call; confirming only clears the local token and
                    // moves to login.
                    toLogin()
                }
                .setNegativeButton("取消", null)
                .show(supportFragmentManager, "GenericPromptDialog")
        }
        // 账号管理
        binding.llAccountSetting.setOnClickListener {
            startActivity(Intent(this, VerifyOldPhoneActivity::class.java))
        }
        // 用户协议
        binding.llUserAgreement.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("title", "用户协议")
            // Both agreement rows open the same WebViewActivity and differ only in the "title" and
            // "url" extras.
            intent.putExtra("url", "http://docs.example/h5/agreement/1933432109227651074")
            startActivity(intent)
        }
        // 隐私政策
        binding.llPrivacyPolicy.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("title", "隐私政策")
            intent.putExtra("url", "http://docs.example/h5/agreement/1933432454917992450")
            startActivity(intent)
        }

        // 版本更新点击事件
        binding.llVersionUpdate.setOnClickListener {
            checkVersionUpdate()
        }
        // 个人信息
        binding.llEditProfile.setOnClickListener {
            startActivity(Intent(this, EditProfileActivity::class.java))
        }
        // 注销
        binding.llDelete.setOnClickListener {
            // Unlike the logout dialog, this one sets no title and no cancel button; only
            // confirming runs deleteAccount.
            GenericPromptDialog()
                .setMessage("注销后不可恢复，是否继续注销当前账号？")
                .setPositiveButton("注销") {
                    deleteAccount()
                }
                .show(supportFragmentManager, "GenericPromptDialog")
        }
    }

    /**
     * 请求注销接口
     */
    fun deleteAccount() {
        // The request is sent with an empty parameter map.
        val params = mutableMapOf<String, String>()
        RetrofitClient.apiService.logOff(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                if (data.code == 200) {
                    // Toasts use the application instance, so the callbacks do not need this
                    // activity's context.
                    ToastUtils.showShort(AppApplication.instance, "注销成功")
                    toLogin()
                } else {
                    // For any non-200 code the server message is shown and the user stays logged
                    // in.
                    ToastUtils.showShort(AppApplication.instance, "注销失败:" + data.message)
                }
            }, { throwable ->
                ToastUtils.showShort(AppApplication.instance, "注销失败:" + throwable.message)
            })
    }
    /**
     * 跳转登录页面
     */
    fun toLogin() {
        // Both token keys are removed before navigating, so LoginActivity starts with no stored
        // token.
        SPUtils.remove("token_name")
        SPUtils.remove("token_value")
        val intent = Intent(
            this@SettingActivity,
            LoginActivity::class.java
        )
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so Back from the login
        // screen cannot return here.
        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        startActivity(intent)
        finish()
    }

    /**
     * There is nothing to load; the screen is set up entirely in initView and initListener.
     */
    override fun initData() {

    }

    /**
     * 检查版本更新
     */
    private fun checkVersionUpdate() {
        // The toast gives feedback at once, because the result only arrives later in the callback.
        ToastUtils.showShort(this, "正在检查更新...")

        // 检查更新
        AppUpgradeUtils.checkUpgrade(this, false) { versionData ->
            if (versionData != null) {
                // 有新版本，显示更新对话框
                AppUpgradeUtils.showUpgradeDialog(this, versionData)
            } else {
                // 已是最新版本
                GenericPromptDialog()
                    .setMessage("当前已是最新版本：${AppUpgradeUtils.getCurrentVersion(this)}")
                    .setPositiveButton("确定", null)
                    .show(supportFragmentManager, "GenericPromptDialog")
            }
        }
    }
}
