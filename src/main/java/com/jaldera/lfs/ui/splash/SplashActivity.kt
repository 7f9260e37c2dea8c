/*
 * Shows a splash screen, waits two seconds, then sends the user on. After the wait it asks
 * AgreementManager whether the agreement dialog is needed. Declining closes the app. Agreeing, or
 * an earlier acceptance, leads to a token check against SPUtils. A saved token name and value open
 * MainActivity, otherwise LoginActivity, and the splash finishes in either case. The edge-to-edge
 * window setup runs in onCreate, after the base class call.
 */
package com.jaldera.lfs.ui.splash

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.jaldera.lfs.base.BaseActivity
import com.jaldera.lfs.databinding.ActivitySplashBinding
import com.jaldera.lfs.ui.account.LoginActivity
import com.jaldera.lfs.ui.main.MainActivity
import com.jaldera.lfs.utils.AgreementManager
import com.jaldera.lfs.utils.SPUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity<ActivitySplashBinding, SplashViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置全面屏适配
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // A transparent status bar is needed for content drawn behind it. The light-appearance
        // flag below makes the bar's icons dark so they stay readable on a light background.
        window.statusBarColor = Color.TRANSPARENT

        // 设置状态栏文字颜色
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = true
    }

    override fun getViewBinding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    override fun initViewModel(): SplashViewModel {
        return SplashViewModel(application)
    }

    override fun initView() {
        // 启动页面显示2秒后检查协议并跳转
        // The wait ends with this screen, and the check waits while the screen is stopped.
        lifecycleScope.launch {
            delay(2000)
            // The check runs synchronously inside this block, so the dialog and startActivity only
            // happen while the activity is at least started.
            withStarted { checkAgreementAndNavigate() }
        }
    }

    /**
     * 检查协议状态并决定跳转逻辑
     */
    private fun checkAgreementAndNavigate() {
        // This uses the default version "1", so it is true until "1" has been saved by accepting
        // the dialog.
        if (AgreementManager.shouldShowAgreement(this)) {
            AgreementManager.showAgreementDialog(
                this,
                onAgreed = {
                    // 用户同意协议后，检查token并跳转
                    checkTokenAndNavigate()
                },
                onDisagreed = {
                    // 用户不同意协议，退出应用
                    finish()
                }
            )
        } else {
            // 协议已同意，直接检查token并跳转
            checkTokenAndNavigate()
        }
    }

    /**
     * 检查token并决定跳转到哪个页面
     */
    private fun checkTokenAndNavigate() {
        // 检查是否有保存的token
        val tokenName = SPUtils.getString("token_name")
        val tokenValue = SPUtils.getString("token_value")
        // Both values must be non-empty; for example, a saved name with an empty value still goes
        // to LoginActivity.
        val intent = if (tokenName.isNotEmpty() && tokenValue.isNotEmpty()) {
            // 有token，直接跳转到主页面
            Intent(this, MainActivity::class.java)
        } else {
            // 没有token，跳转到登录页面
            Intent(this, LoginActivity::class.java)
        }
        startActivity(intent)
        // Finishing after startActivity takes the splash off the back stack, so Back from the next
        // screen does not return here.
        finish()
    }

    override fun initData() {
    }

    override fun initListener() {
    }
}
