/*
 * A screen that takes a phone number and SMS code in one of two modes chosen by the isChangePhone
 * extra. One mode binds a phone using WeChat login data passed as JSON. The other changes the
 * current user's phone, taking the old one from stored user_info. Sending a code requests it and
 * starts a countdown. Confirm validates the input and then calls bindPhone or changePhone. Bind
 * success comes from the bindSuccess flow and opens MainActivity. Change success comes as an
 * EventBus event and only closes the screen.
 */
package com.jaldera.lfs.ui.account

import android.content.Intent
import android.graphics.Color
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.jaldera.lfs.base.BaseActivity
import com.jaldera.lfs.data.bean.UserInfo
import com.jaldera.lfs.data.bean.WxLoginResponse
import com.jaldera.lfs.databinding.ActivityBindPhoneBinding
import com.jaldera.lfs.event.ChangePhoneSuccessEvent
import com.jaldera.lfs.ui.main.MainActivity
import com.jaldera.lfs.utils.SPUtils
import com.jaldera.lfs.utils.ToastUtils
import com.jaldera.lfs.utils.Utils
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BindPhoneActivity : BaseActivity<ActivityBindPhoneBinding, BindPhoneViewModel>() {

    private val TAG = "BindPhoneActivity"

    /**
     * Null in change mode or when no JSON extra was given. In that case bindPhone receives null
     * for all four WeChat fields.
     */
    private var wxLoginData: WxLoginResponse? = null
    /**
     * Read from the intent in initData and false when the extra is absent. It picks the code type
     * and which confirm call is made.
     */
    private var isChangePhone = false // 是否为换绑手机号模式
    private var userInfo: UserInfo? = null

    override fun getViewBinding(): ActivityBindPhoneBinding {
        return ActivityBindPhoneBinding.inflate(layoutInflater)
    }

    override fun initViewModel(): BindPhoneViewModel {
        return BindPhoneViewModel(application)
    }

    override fun initView() {
        // 设置全屏沉浸式
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Content draws behind the transparent status bar, so dark icons are requested to keep
        // them visible.
        window.statusBarColor = Color.TRANSPARENT
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true

        // 设置标题
        binding.titleBar.tvTitle.text = ""
        binding.titleBar.root.setBackgroundColor(Color.TRANSPARENT)

        // 设置监听器
        initListener()

        // 监听ViewModel状态
        observeViewModel()
    }

    override fun initData() {
        // 注册EventBus
        EventBus.getDefault().register(this)

        // The "{}" fallback makes Gson return an empty UserInfo rather than null when nothing is
        // stored.
        val userInfoJson = SPUtils.getString("user_info", "{}")
        userInfo = Gson().fromJson(userInfoJson, UserInfo::class.java)

        // 检查是否为换绑手机号模式
        isChangePhone = intent.getBooleanExtra("isChangePhone", false)

        if (isChangePhone) {
            // 换绑手机号模式，不需要微信登录数据
            wxLoginData = null
        } else {
            // 普通绑定手机号模式，需要微信登录数据
            val wxLoginDataJson = intent.getStringExtra("wxLoginDataJson")
            // A missing or empty extra leaves wxLoginData null instead of parsing an empty string.
            wxLoginData = if (!wxLoginDataJson.isNullOrEmpty()) {
                Gson().fromJson(wxLoginDataJson, WxLoginResponse::class.java)
            } else {
                null
            }
        }

    }

    override fun initListener() {
        // 返回按钮
        binding.titleBar.btnBack.setOnClickListener {
            finish()
        }

        // 获取验证码
        binding.tvSendCode.setOnClickListener {
            val mobile = binding.etPhone.text.toString().trim()
            if (mobile.isEmpty()) {
                ToastUtils.showShort(this, "请输入手机号")
                return@setOnClickListener
            }

            // 根据模式选择不同的验证码类型
            val codeType = if (isChangePhone) "resetPhone" else "bindPhone"
            viewModel.sendCode(mobile, codeType)
            // The countdown starts as soon as the request is issued, not after it succeeds. It
            // runs 60000 ms in 1000 ms steps.
            Utils.startVerifyCodeCountDown(binding.tvSendCode, 60000L, 1000L, "获取验证码")
        }

        // 确认按钮
        binding.btnConfirm.setOnClickListener {
            val mobile = binding.etPhone.text.toString().trim()
            val code = binding.etCode.text.toString().trim()

            if (mobile.isEmpty()) {
                ToastUtils.showShort(this, "请输入手机号")
                return@setOnClickListener
            }

            if (code.isEmpty()) {
                ToastUtils.showShort(this, "请输入验证码")
                return@setOnClickListener
            }

            // The old phone falls back to "" when the stored user_info has no phone.
            if (isChangePhone) {
                // 换绑手机号模式
                viewModel.changePhone(mobile, userInfo?.phone ?: "", code)

            } else {
                // 绑定手机号模式
                viewModel.bindPhone(
                    phone = mobile,
                    code = code,
                    openId = wxLoginData?.openid,
                    unionId = wxLoginData?.unionid,
                    headimgurl = wxLoginData?.headimgurl,
                    nickname = wxLoginData?.nickname
                )
            }
        }

    }

    private fun observeViewModel() {
        // 监听绑定成功
        lifecycleScope.launch {
            // Collection lasts as long as lifecycleScope. Only a true value navigates, and false
            // values are ignored.
            viewModel.bindSuccess.collect { success ->
                if (success) {
                    // 绑定成功后跳转到主页面
                    val intent = Intent(this@BindPhoneActivity, MainActivity::class.java)
                    // Clearing the task means back cannot return to this screen or the login flow.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    /**
     * 接收修改手机号成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangePhoneSuccessEvent(event: ChangePhoneSuccessEvent) {
        // 关闭当前页面
        finish()
    }

    /**
     * Unregistering here pairs with the register call in initData, so the finished activity stops
     * receiving events.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 注销EventBus
        EventBus.getDefault().unregister(this)
    }
}
