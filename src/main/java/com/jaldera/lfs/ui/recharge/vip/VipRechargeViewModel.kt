/*
 * Holds the membership recharge screen state as LiveData for the UI to observe: the package list,
 * the selected index, a paying flag and the last payment response. fetchMemberPackages falls back
 * to an empty list on a non-200 code, missing data or any exception. payMember reads the selected
 * package and requests payment parameters for it. It keeps isPaying true for the request and sets
 * it false afterwards whatever the outcome. The payment response is set to null after a failure
 * and by resetPayResponse or onPaySuccess.
 */
package com.jaldera.lfs.ui.recharge.vip

import android.app.Application
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jaldera.lfs.AppApplication
import com.jaldera.lfs.base.BaseViewModel
import com.jaldera.lfs.data.bean.MemberPackage
import com.jaldera.lfs.data.bean.MemberPayResponse
import com.jaldera.lfs.network.RetrofitClient
import com.jaldera.lfs.utils.ToastUtils

import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

class VipRechargeViewModel(application: Application) : BaseViewModel(application) {

    private val apiService = RetrofitClient.apiService

    // 支付响应 LiveData
    private val _payResponse = MutableLiveData<MemberPayResponse?>()
    /**
     * The getter returns the same MutableLiveData object, so outside code can also set it.
     */
    val payResponse: MutableLiveData<MemberPayResponse?> get() = _payResponse

    // 支付进行中 LiveData
    private val _isPaying = MutableLiveData<Boolean>()
    val isPaying: MutableLiveData<Boolean> get() = _isPaying

    // 会员套餐列表 LiveData
    val memberPackages = MutableLiveData<List<MemberPackage>>()

    // 当前选中套餐索引
    val selectedIndex = MutableLiveData<Int>(0)

    /**
     * 获取会员套餐列表
     */
    fun fetchMemberPackages() {
        // viewModelScope runs on the main dispatcher, so assigning .value after await happens on
        // the main thread, while subscribeOn moves the network call to the io scheduler.
        viewModelScope.launch {
            try {
                val resp = apiService.getMemberList()
                    .subscribeOn(Schedulers.io())
                    .firstOrError()
                    .await()
                if (resp.code == 200 && resp.data != null) {
                    memberPackages.value = resp.data
                } else {
                    memberPackages.value = emptyList()
                }
            } catch (e: Exception) {
                memberPackages.value = emptyList()
            }
        }
    }

    /**
     * 更新选中套餐索引
     */
    fun setSelectedIndex(index: Int) {
        // The index is stored without checking it against the list, and getSelectedPackage returns
        // null when it is out of range.
        selectedIndex.value = index
    }

    /**
     * 获取当前选中套餐
     */
    fun getSelectedPackage(): MemberPackage? = memberPackages.value?.getOrNull(selectedIndex.value ?: 0)

    /**
     * 调用会员支付接口
     */
    fun payMember() {
        // This check runs before launching. With no list loaded or an out-of-range index, the user
        // only sees a toast, and neither a request nor the loading flag happens.
        val selected = getSelectedPackage()
        if (selected == null) {
            ToastUtils.showShort(AppApplication.instance, "请选择会员包")
            return
        }

        viewModelScope.launch {
            try {
                // 设置 Loading
                _isPaying.value = true

                val params = mutableMapOf<String, String>().apply {
                    put("memberId", selected.id)
                    put("id", selected.id)
                }

                val resp = apiService.payMember(params)
                    .subscribeOn(Schedulers.io())
                    .firstOrError()
                    .await()

                Log.d("VipRechargeViewModel", "Pay Member Response: $resp")

                // Only code 200 publishes resp.data, and it is published even when that data is
                // null.
                if (resp.code == 200) {
                    _payResponse.value = resp.data
                    ToastUtils.showShort(AppApplication.instance, "支付参数获取成功")
                } else {
                    ToastUtils.showShort(AppApplication.instance, "支付失败: ${resp.message}")
                    _payResponse.value = null
                }
            } catch (e: Exception) {
                Log.e("VipRechargeViewModel", "Pay Member Error: ${e.message}", e)
                ToastUtils.showShort(AppApplication.instance, "支付异常: ${e.message}")
                _payResponse.value = null
            } finally {
                // 关闭 Loading
                _isPaying.value = false
            }
        }
    }

    /**
     * 重置支付响应状态
     */
    fun resetPayResponse() {
        // LiveData replays its last value to new observers, so clearing it stops a re-observing
        // screen, such as after rotation, from acting on the same response again.
        _payResponse.value = null
    }

    /**
     * 支付成功后重置支付响应
     */
    fun onPaySuccess() {
        resetPayResponse()
    }
}
