/*
 * Drives phone verification, WeChat phone binding and phone changes. Each public method launches a
 * coroutine in viewModelScope, sends a key/value body through an RxJava call on RetrofitClient's
 * apiService, awaits the first response and reports the outcome with a toast. The UI reacts to two
 * StateFlow flags, bindSuccess and checkSmsCodeSuccess, while a changed phone is announced over
 * EventBus instead. Successful bind and phone-change calls also write the user record to SPUtils
 * under user_info, so they share that stored state with later readers.
 */
package com.jaldera.lfs.ui.account

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jaldera.lfs.AppApplication
import com.jaldera.lfs.base.BaseViewModel
import com.jaldera.lfs.data.bean.UserInfo
import com.jaldera.lfs.event.ChangePhoneSuccessEvent
import com.jaldera.lfs.network.RetrofitClient
import com.jaldera.lfs.utils.SPUtils
import com.jaldera.lfs.utils.ToastUtils
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import org.greenrobot.eventbus.EventBus

class BindPhoneViewModel(application: Application) : BaseViewModel(application) {

    private val apiService = RetrofitClient.apiService

    /**
     * Only a successful bindPhone sets this to true, and nothing in this class clears it, so
     * collectors see at most one transition per ViewModel instance.
     */
    private val _bindSuccess = MutableStateFlow(false)
    val bindSuccess: StateFlow<Boolean> = _bindSuccess.asStateFlow()

    /**
     * Only checkSmsCode sets this to true, and only resetCheckSmsCodeSuccess clears it. A
     * StateFlow drops a value equal to its current one, so a second successful check emits nothing
     * unless the flag was reset first.
     */
    private val _checkSmsCodeSuccess = MutableStateFlow(false)
    val checkSmsCodeSuccess: StateFlow<Boolean> = _checkSmsCodeSuccess.asStateFlow()

    fun sendCode(phone: String, scene: String) {
        viewModelScope.launch {
            try {
                val bodyMap = mapOf("phone" to phone, "scene" to scene)
                // firstOrError keeps only the first response. An empty stream or a network error
                // is thrown from await and handled by the catch below.
                val response = apiService.sendSms(bodyMap).subscribeOn(Schedulers.io()).firstOrError().await()
                if (response.code == 200) {
                    ToastUtils.showShort(AppApplication.instance,"验证码已发送")
                } else {
                    ToastUtils.showShort(AppApplication.instance,"发送失败: ${response.message}")
                }
            } catch (e: Exception) {
                ToastUtils.showShort(AppApplication.instance,"发送异常: ${e.message}")
            }
        }
    }

    fun bindPhone(
        phone: String,
        code: String,
        openId: String?,
        unionId: String?,
        headimgurl: String?,
        nickname: String?
    ) {
        viewModelScope.launch {
            try {
                // Null arguments are left out instead of being sent as nulls. For example, with
                // openId and unionId null, the body carries only phone, code, headimgurl and
                // nickname.
                val bodyMap = mapOf(
                    "phone" to phone,
                    "code" to code,
                    "openid" to openId,
                    "unionid" to unionId,
                    "headimgurl" to headimgurl,
                    "nickname" to nickname
                ).mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
                val response = apiService.wxBindPhone(bodyMap).subscribeOn(Schedulers.io()).firstOrError().await()
                // A 200 without the user's data is no binding.
                if (response.code == 200 && response.data != null) {
                    val userInfo = response.data
                    // The token pair and the serialized user are saved before the flag flips, so
                    // anything reacting to bindSuccess can already read them from SPUtils.
                    SPUtils.putString("token_name", userInfo?.tokenName.toString())
                    SPUtils.putString("token_value", userInfo?.tokenValue.toString())
                    val json = Gson().toJson(userInfo)

                    SPUtils.putString("user_info", json)
                    ToastUtils.showShort(AppApplication.instance,"绑定成功")
                    _bindSuccess.value = true
                } else {
                    ToastUtils.showShort(AppApplication.instance,"绑定失败: ${response.message}")
                }
            } catch (e: Exception) {
                ToastUtils.showShort(AppApplication.instance,"绑定异常: ${e.message}")
            }
        }
    }

    fun checkSmsCode(phone: String, code: String, scene: String) {
        viewModelScope.launch {
            try {
                val bodyMap = mapOf(
                    "phone" to phone,
                    "code" to code,
                    "scene" to scene
                )
                val response = apiService.checkSmsCode(bodyMap).subscribeOn(Schedulers.io()).firstOrError().await()
                if (response.code == 200) {
                    ToastUtils.showShort(AppApplication.instance,"验证码校验成功")
                    _checkSmsCodeSuccess.value = true
                } else {
                    ToastUtils.showShort(AppApplication.instance,"校验失败: ${response.message}")
                }
            } catch (e: Exception) {
                ToastUtils.showShort(AppApplication.instance,"校验异常: ${e.message}")
            }
        }
    }

    /**
     * Call this after handling a successful check so that the next success shows up as a new
     * transition.
     */
    fun resetCheckSmsCodeSuccess() {
        _checkSmsCodeSuccess.value = false
    }

    fun changePhone(phone: String, oldPhone: String, code: String) {
        viewModelScope.launch {
            try {
                val bodyMap = mapOf(
                    "newPhone" to phone,
                    "oldPhone" to oldPhone,
                    "code" to code
                )
                val response = apiService.updateUserPhone(bodyMap).subscribeOn(Schedulers.io()).firstOrError().await()
                if (response.code == 200) {
                    //更新SP中的手机号
                    val userData = SPUtils.getString("user_info", "{}")
                    val userInfo = Gson().fromJson(userData, UserInfo::class.java)
                    val updatedUserInfo = userInfo.copy(phone = phone)
                    val updatedJson = Gson().toJson(updatedUserInfo)
                    SPUtils.putString("user_info", updatedJson)
                    ToastUtils.showShort(AppApplication.instance,"手机号更换成功")
                    // Other screens learn the new number only through this event; no StateFlow
                    // changes on this path.
                    EventBus.getDefault().post(ChangePhoneSuccessEvent(phone))
                } else {
                    ToastUtils.showShort(AppApplication.instance,"更换失败: ${response.message}")
                }
            } catch (e: Exception) {
                ToastUtils.showShort(AppApplication.instance,"更换异常: ${e.message}")
            }
        }
    }
}
