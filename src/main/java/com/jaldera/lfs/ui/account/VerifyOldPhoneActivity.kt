/*
 * Has the user prove they own the account's current phone before changing it. The saved user
 * profile is read from preferences to show a masked number. The typed number must equal the stored
 * one before its SMS code is checked through BindPhoneViewModel. A passed check opens
 * BindPhoneActivity in change mode. This screen closes on the view model's bindSuccess or on a
 * ChangePhoneSuccessEvent from EventBus, which is registered in initData and unregistered in
 * onDestroy.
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
import com.jaldera.lfs.databinding.ActivityVerifyOldPhoneBinding
import com.jaldera.lfs.event.ChangePhoneSuccessEvent
import com.jaldera.lfs.utils.SPUtils
import com.jaldera.lfs.utils.ToastUtils
import com.jaldera.lfs.utils.Utils
import kotlinx.coroutines.launch
import me.goldze.mvvmhabit.utils.StringUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VerifyOldPhoneActivity : BaseActivity<ActivityVerifyOldPhoneBinding, BindPhoneViewModel>() {

    /**
     * Parsed from preferences in initView; the confirm button compares the typed number against
     * its phone field.
     */
    private var userInfo: UserInfo? = null

    override fun getViewBinding(): ActivityVerifyOldPhoneBinding {
        return ActivityVerifyOldPhoneBinding.inflate(layoutInflater)
    }

    override fun initViewModel(): BindPhoneViewModel {
        return BindPhoneViewModel(application)
    }

    override fun initView() {
        // 状态栏：透明、深色图标
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true

        binding.titleBar.tvTitle.text = ""
        binding.titleBar.root.setBackgroundColor(Color.WHITE)

        // With nothing saved, Gson parses "{}" into a UserInfo whose fields are unset.
        val userInfoJson = SPUtils.getString("user_info", "{}")
        userInfo = Gson().fromJson(userInfoJson, UserInfo::class.java)
        val phone = userInfo?.phone
        // Only 11-character numbers are masked: 13812345678 has indices 3 to 6 replaced, giving
        // 138****5678; other lengths are shown as stored.
        val displayPhone = if (userInfo != null && phone != null && phone.length == 11) {
            userInfo?.phone?.replaceRange(3, 7, "****")
        } else {
            userInfo?.phone
        }
        binding.tvSubtitle.text = "请输入该账号绑定的原手机${displayPhone}，完成手机验证"
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        observeViewModel()
    }

    override fun initListener() {
        binding.titleBar.btnBack.setOnClickListener { finish() }

        binding.tvSendCode.setOnClickListener {
            val phone = binding.etPhone.text.toString().trim()
            if (phone.isEmpty()) {
                ToastUtils.showShort(this, "请输入手机号")
                return@setOnClickListener
            }
            // The countdown starts right after the request is issued, whatever its result, and
            // locks the button for 60 seconds in 1-second steps.
            viewModel.sendCode(phone, "resetPhone")
            Utils.startVerifyCodeCountDown(binding.tvSendCode, 60000L, 1000L, "发送验证码")
        }

        binding.btnConfirm.setOnClickListener {
            val phone = binding.etPhone.text.toString().trim()
            val code = binding.etCode.text.toString().trim()
            if (phone.isEmpty()) {
                ToastUtils.showShort(this, "请输入手机号")
                return@setOnClickListener
            }
            // The typed number must exactly match the stored phone before a code check is sent.
            if (StringUtils.equals(userInfo?.phone, phone).not()) {
                ToastUtils.showShort(this, "手机号不正确")
                return@setOnClickListener
            }
            if (code.isEmpty()) {
                ToastUtils.showShort(this, "请输入验证码")
                return@setOnClickListener
            }
            viewModel.checkSmsCode(phone, code, "resetPhone")
        }

        binding.tvPhoneUnavailable.setOnClickListener {
            ToastUtils.showShort(this, "请联系客服或走申诉流程")
        }
    }

    private fun observeViewModel() {
        lifecycleScope.launch {
            viewModel.bindSuccess.collect { success ->
                if (success) finish()
            }
        }

        lifecycleScope.launch {
            viewModel.checkSmsCodeSuccess.collect { success ->
                if (success) {
                    // 跳转到设置新手机号页面
                    val intent = Intent(this@VerifyOldPhoneActivity, BindPhoneActivity::class.java).apply {
                        putExtra("isChangePhone", true)
                    }
                    startActivity(intent)
                    // Clears the success flag so the same true value does not open
                    // BindPhoneActivity again when it is collected later.
                    viewModel.resetCheckSmsCodeSuccess()
                }
            }
        }
    }

    /**
     * MAIN mode makes finish run on the UI thread whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangePhoneSuccessEvent(event: ChangePhoneSuccessEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData, so the destroyed activity receives no more
        // events.
        EventBus.getDefault().unregister(this)
    }
}
