/*
 * Runs phone-and-code login and WeChat login for a screen. Each request builds a string map, calls
 * the shared API service, turns the returned RxJava observable into a single result and awaits it
 * in a viewModelScope coroutine. getVerifyCode and login show toasts on every failure.
 * getVerifyCode drives the button state and the countdown flows. login saves the token with
 * SPUtils and fires a one-time navigation event. wxLogin reports its result through a nullable
 * StateFlow, which keeps its last value until resetWxLoginResponse clears it.
 */
package com.jaldera.lfs.ui.account

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.jaldera.lfs.AppApplication
import com.jaldera.lfs.base.BaseViewModel
import com.jaldera.lfs.data.bean.WxLoginResponse
import com.jaldera.lfs.network.RetrofitClient
import com.jaldera.lfs.utils.DateUtils
import com.jaldera.lfs.utils.SPUtils
import com.jaldera.lfs.utils.ToastUtils
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

class LoginViewModel(application: Application) : BaseViewModel(application) {

    private val apiService = RetrofitClient.apiService

    /**
     * Holds each value collected from DateUtils.countdown(60), and is 0 before any code has been
     * sent.
     */
    private val _countdownTime = MutableStateFlow(0)
    val countdownTime: StateFlow<Int> = _countdownTime.asStateFlow()

    /**
     * Set to false after a send succeeds and back to true only when the countdown reaches 0; while
     * it is false, getVerifyCode returns without a request.
     */
    private val _isGetCodeButtonEnabled = MutableStateFlow(true)
    val isGetCodeButtonEnabled: StateFlow<Boolean> = _isGetCodeButtonEnabled.asStateFlow()

    /**
     * Has no replay or buffer, so an event emitted while nothing collects is lost, and a new
     * collector does not receive past events.
     */
    private val _navigateToMain = MutableSharedFlow<Unit>()
    val navigateToMain: SharedFlow<Unit> = _navigateToMain.asSharedFlow()

    // 微信登录的事件
    private val _wxLoginResponse = MutableStateFlow<WxLoginResponse?>(null)
    val wxLoginResponse: StateFlow<WxLoginResponse?> = _wxLoginResponse

    /**
     * Checks run in this order: an empty phone shows a toast, then a disabled button returns
     * silently, and only then is the SMS request with scene "login" sent.
     */
    fun getVerifyCode(phone: String) {
        if (phone.isEmpty()) {
            ToastUtils.showShort(AppApplication.instance, "请输入手机号")
            return
        }
        // 检查按钮是否可用，避免在倒计时过程中重复请求
        if (!_isGetCodeButtonEnabled.value) return

        viewModelScope.launch {
            try {
                val params = mutableMapOf<String, String>().apply {
                    put("phone", phone)
                    put("scene", "login")
                }
                // firstOrError keeps only the first emitted item and fails if the observable
                // completes empty. await suspends until that result arrives, and any error is
                // rethrown into the catch below.
                val flow = apiService.sendSms(params)
                    .subscribeOn(Schedulers.io())
                    .firstOrError()
                val response = flow.await() // Use kotlinx-coroutines-rx2

                Log.d("LoginViewModel", "Code Send Response: $response")

                // Only code 200 counts as success; any other code shows the server message and
                // leaves the button enabled.
                if (response.code == 200) {
                    ToastUtils.showShort(AppApplication.instance, "验证码发送成功")
                    // 禁用按钮
                    _isGetCodeButtonEnabled.value = false
                    // 开始倒计时，60秒
                    DateUtils.countdown(60).collect { timeLeft ->
                        _countdownTime.value = timeLeft
                        Log.d("LoginViewModel", "Countdown timeLeft: $timeLeft")
                        // collect suspends this coroutine for the whole countdown, and the button
                        // comes back only when exactly 0 is collected.
                        if (timeLeft == 0) {
                            // 倒计时结束，启用按钮
                            _isGetCodeButtonEnabled.value = true
                            Log.d("LoginViewModel", "Button enabled")
                        }
                    }
                } else {
                    ToastUtils.showShort(AppApplication.instance, "发送失败: ${response.message}")
                }

            } catch (e: Exception) {
                // 输出异常信息
                Log.e("getVerifyCode", "getVerifyCode: ${e.message}")
                ToastUtils.showShort(AppApplication.instance, "发送异常: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Validation stops at the first failing check (phone, then code, then terms agreement) with a
     * toast, and no request is made.
     */
    fun login(phone: String, verifyCode: String, agreedToTerms: Boolean) {
        if (phone.isEmpty()) {
            ToastUtils.showShort(AppApplication.instance, "请输入手机号")
            return
        }
        if (verifyCode.isEmpty()) {
            ToastUtils.showShort(AppApplication.instance, "请输入验证码")
            return
        }
        if (!agreedToTerms) {
            ToastUtils.showShort(AppApplication.instance, "请阅读并同意用户协议和隐私政策")
            return
        }

        viewModelScope.launch {
            try {
                val params = mutableMapOf<String, String>().apply {
                    put("phone", phone)
                    put("code", verifyCode)
                }
                val flow = apiService.codeLogin(params)
                    .subscribeOn(Schedulers.io())
                    .firstOrError()
                val response = flow.await() // Use kotlinx-coroutines-rx2

                // 打印登录返回结果（不含 token）
                Log.d("LoginViewModel", "Code Login Response: ${response.code}")

                if (response.code == 200) {
                    // 登录成功，获取 token 并保存
                    ToastUtils.showShort(AppApplication.instance, "登录成功")
                    // data is untyped. The token is saved only when it is a Map holding String
                    // values under both "tokenName" and "tokenValue"; a missing key or a
                    // non-String value only logs an error.
                    val tokenData = response.data // data 是 Any 类型

                    // 使用 if (tokenData is Map<*, *>) 来检查是否是 Map 类型
                    if (tokenData is Map<*, *>) {
                        val tokenName = tokenData["tokenName"] as? String
                        val tokenValueString = tokenData["tokenValue"] as? String

                        // 检查 tokenName 和 tokenValueString 是否都有值
                        if (tokenName != null && tokenValueString != null) {
                            // Both values are written only together, under the keys "token_name"
                            // and "token_value".
                            SPUtils.putString("token_name", tokenName)
                            SPUtils.putString("token_value", tokenValueString)
                        } else {
                            // Handle the case where token data is null or not the expected type
                            Log.e("LoginViewModel", "Token data is null or not String type within Map")
                        }
                    } else {
                        // Handle the case where data is not a Map
                        Log.e("LoginViewModel", "response.data is not a Map")
                    }
                     // Runs for every 200 response, so navigation happens even when no token was
                     // saved.
                     _navigateToMain.emit(Unit)
                } else {
                    ToastUtils.showShort(AppApplication.instance, "登录失败: ${response.message}")
                }

            } catch (e: Exception) {
                // 输出异常信息
                Log.e("login", "login: ${e.message}")
                ToastUtils.showShort(AppApplication.instance, "登录异常: ${e.message}")
                e.printStackTrace()
            }
        }
    }

     /**
      * An empty code sets the flow to null without calling the server, the same result as a failed
      * request.
      */
     fun wxLogin(code: String) {
         if (code.isEmpty()) {
             ToastUtils.showShort(AppApplication.instance, "微信授权失败")
             _wxLoginResponse.value = null // 通知 UI 失败
             return
         }

         viewModelScope.launch {
             try {
                 val params = mutableMapOf<String, String>().apply {
                     put("code", code)
                 }

                 val flow = apiService.wxLogin(params)
                     .subscribeOn(Schedulers.io())
                     .firstOrError()

                 val response = flow.await() // 使用 await() 等待单例流

                 // 检查响应并更新 _wxLoginResponse
                 if (response.code == 200) {
                     // Publishes response.data as it is, so a successful reply with no data also
                     // arrives at the UI as null.
                     _wxLoginResponse.value = response.data // 通知 UI 成功
                 } else {
                     ToastUtils.showShort(AppApplication.instance, "微信登录失败: ${response.message}")
                     _wxLoginResponse.value = null // 通知 UI 失败
                 }


             } catch (e: Exception) {
                 // 输出异常信息
                 Log.e("wxLogin", "wxLogin: ${e.message}")
                 ToastUtils.showShort(AppApplication.instance, "微信登录异常: ${e.message}")
                 _wxLoginResponse.value = null // 通知 UI 失败
             }
         }

     }

    // 重置 _wxLoginResponse 的值，防止重复处理
    fun resetWxLoginResponse() {
        _wxLoginResponse.value = null
    }
}
