/*
 * Runs the login screen, where the user signs in either with a phone number and verification code
 * or through WeChat authorization. Button clicks pass the input to LoginViewModel, and two
 * lifecycle-bound collectors react to its navigateToMain and wxLoginResponse flows by opening
 * MainActivity or BindPhoneActivity. The WeChat authorization code arrives as an EventBus
 * WxLoginCodeEvent, so the activity registers on the bus in initData and unregisters in onDestroy.
 * It then hands the code to the view model, and the result comes back through wxLoginResponse. The
 * agreement checkbox must be checked before a WeChat request is sent, and its label text carries
 * clickable spans that open the two policy pages.
 */
package com.jaldera.lfs.ui.account

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.jaldera.lfs.R
import com.jaldera.lfs.base.BaseActivity
import com.jaldera.lfs.databinding.ActivityLoginBinding
import com.jaldera.lfs.event.WxLoginCodeEvent
import com.jaldera.lfs.ui.main.MainActivity
import com.jaldera.lfs.utils.SPUtils
import com.jaldera.lfs.utils.ToastUtils
import com.jaldera.lfs.utils.Utils
import com.jaldera.lfs.utils.WxHelper
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 登录页
 * 仅负责：
 * 1. 观察 ViewModel
 * 2. 处理 UI 响应事件
 */
class LoginActivity : BaseActivity<ActivityLoginBinding, LoginViewModel>() {

    override fun getViewBinding(): ActivityLoginBinding =
        ActivityLoginBinding.inflate(layoutInflater)

    override fun initViewModel(): LoginViewModel =
        LoginViewModel(application)

    override fun initView() {

        // 全屏 + 黑色状态栏图标（浅色主题）
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // With decorFitsSystemWindows turned off, content draws behind the status bar, so a
        // transparent bar lets the layout show through; light status bars mean dark icons.
        window.statusBarColor = Color.TRANSPARENT
        WindowInsetsControllerCompat(window, window.decorView)
            .isAppearanceLightStatusBars = true

        // 初始化微信 SDK
        WxHelper.init(this@LoginActivity)

        // Each observer launches its own coroutine in lifecycleScope, so both stay active until
        // the activity is destroyed.
        setupAgreementText()      // 处理协议文本点击
        observeNavigationEvents() // 观察跳转事件
        observeWxLoginResult()    // 观察微信登录结果
    }

    override fun initData() {
        EventBus.getDefault().register(this)
    }

    override fun initListener() {

        // 获取验证码
        binding.btnGetCode.setOnClickListener {
            // The countdown starts even if the view model rejects the number; it is given 60_000
            // and 1_000 together with the label to restore when it ends.
            viewModel.getVerifyCode(binding.etPhone.text.toString())
            Utils.startVerifyCodeCountDown(binding.btnGetCode, 60_000, 1_000, "获取验证码")
        }

        // 验证码登录
        binding.btnLogin.setOnClickListener {
            // The checkbox state is passed along instead of being checked here, so the view model
            // decides whether the agreement is required for this path.
            viewModel.login(
                binding.etPhone.text.toString(),
                binding.etVerifyCode.text.toString(),
                binding.cbAgreement.isChecked
            )
        }

        // 微信登录
        binding.btnWeChatLogin.setOnClickListener {
            // The checks run in order: a missing WeChat app is reported first, then an unchecked
            // agreement, and the request is sent only when both pass.
            when {
                !WxHelper.isWXAppInstalled(this@LoginActivity) -> {
                    ToastUtils.showShort(this@LoginActivity, "未安装微信")
                }

                !binding.cbAgreement.isChecked -> {
                    ToastUtils.showShort(this@LoginActivity, "请先同意用户协议和隐私政策")
                }

                else -> {
                    WxHelper.sendLoginRequest(this)
                }
            }
        }
    }

    // =====================================================
    // 微信授权回调
    // =====================================================
    //微信登录信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxLoginCodeEvent(event: WxLoginCodeEvent) {
        // An empty code is ignored, so no wxLogin call is made for it.
        if (event.code.isNotEmpty()) {
            viewModel.wxLogin(event.code)
        }
    }

    // =====================================================
    // 跳转首页
    // =====================================================

    private fun observeNavigationEvents() {

        lifecycleScope.launch {
            // flowWithLifecycle stops collecting below STARTED and restarts when the activity
            // returns to STARTED.
            viewModel.navigateToMain
                .flowWithLifecycle(lifecycle)
                .collect {
                    startActivity(
                        Intent(
                            this@LoginActivity,
                            MainActivity::class.java
                        )
                    )
                    // finish removes the login screen so Back from MainActivity does not return
                    // here.
                    finish()
                }
        }
    }

    // =====================================================
    // 微信登录结果处理
    // =====================================================

    private fun observeWxLoginResult() {

        lifecycleScope.launch {

            viewModel.wxLoginResponse
                .flowWithLifecycle(lifecycle)
                .collect { response ->

                    if (response == null) return@collect

                    // A registered account goes straight to MainActivity; any other response is
                    // sent to phone binding.
                    if (response.isRegister) {

                        // 已注册用户 -> 保存 token 并进入首页
                        if (response.tokenName.isNotEmpty()
                            && response.tokenValue.isNotEmpty()
                        ) {
                            // Both token parts are stored only when both are non-empty;
                            // MainActivity is opened either way.
                            SPUtils.putString("token_name", response.tokenName)
                            SPUtils.putString("token_value", response.tokenValue)
                        }

                        startActivity(
                            Intent(
                                this@LoginActivity,
                                MainActivity::class.java
                            )
                        )
                        finish()

                    } else {

                        // 未注册 -> 跳转绑定手机号
                        startActivity(
                            Intent(
                                this@LoginActivity,
                                BindPhoneActivity::class.java
                            ).apply {
                                // The whole response is serialized with Gson and passed as a JSON
                                // string under the key wxLoginDataJson.
                                putExtra(
                                    "wxLoginDataJson",
                                    Gson().toJson(response)
                                )
                            }
                        )
                        // This runs only on the binding path, which does not finish this activity.
                        // It clears the response so the collector does not see the same
                        // unregistered result again when collection restarts after the user comes
                        // back.
                        viewModel.resetWxLoginResponse()
                    }
                }
        }
    }

    // =====================================================
    // 协议文本处理
    // =====================================================

    private fun setupAgreementText() {

        val fullText = binding.tvAgreement.text.toString()
        val spannable = SpannableStringBuilder(fullText)

        val userText = "用户协议"
        val privacyText = "隐私政策"

        // indexOf returns the first match or -1. For example, if the text has 用户协议 starting at
        // index 7, the span covers 7 to 11. The end is computed even when the result is -1, but it
        // is only used inside the guard.
        val userStart = spannable.indexOf(userText)
        val userEnd = userStart + userText.length

        val privacyStart = spannable.indexOf(privacyText)
        val privacyEnd = privacyStart + privacyText.length

        val linkColor = ContextCompat.getColor(
            this,
            R.color.colorPrimary
        )

        if (userStart != -1) {

            spannable.setSpan(
                object : ClickableSpan() {

                    // The link is opened with an ACTION_VIEW intent, so whichever app handles the
                    // URI shows the page.
                    override fun onClick(widget: View) {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            "https://docs.app.example/h5/agreement/1933432109227651074".toUri()
                        )
                        startActivity(intent)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // super applies the default link colour and underline, and the two lines
                        // after it override both.
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                        ds.color = linkColor
                    }
                },
                userStart,
                userEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // A ForegroundColorSpan over the same range as the clickable span sets that range to
            // the link colour as well.
            spannable.setSpan(
                ForegroundColorSpan(linkColor),
                userStart,
                userEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Same handling as the user agreement block, with its own range and URI.
        if (privacyStart != -1) {

            spannable.setSpan(
                object : ClickableSpan() {

                    override fun onClick(widget: View) {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            "https://docs.app.example/h5/agreement/1933432454917992450".toUri()
                        )
                        startActivity(intent)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                        ds.color = linkColor
                    }
                },
                privacyStart,
                privacyEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannable.setSpan(
                ForegroundColorSpan(linkColor),
                privacyStart,
                privacyEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        binding.tvAgreement.text = spannable
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan
        // onClick handlers.
        binding.tvAgreement.movementMethod =
            LinkMovementMethod.getInstance()

        // Tapping this second label flips the checkbox, so the checkbox can also be toggled from
        // its text.
        binding.tvAgreement1.setOnClickListener {
            binding.cbAgreement.isChecked =
                !binding.cbAgreement.isChecked
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initData, so the destroyed activity stops receiving
        // WxLoginCodeEvent.
        EventBus.getDefault().unregister(this@LoginActivity)
    }
}
