/*
 * Loads the master pack groups and requests payment parameters for one group, exposing the results
 * and busy flags as LiveData. Each call runs in viewModelScope, so it is tied to this ViewModel's
 * lifetime. The Rx source is subscribed on the IO scheduler and awaited, so the LiveData writes
 * that follow run back on the main thread, which is why value is used. Each busy flag is raised
 * first and lowered in finally, so it clears on success, server error and exception alike.
 * Failures publish an empty list or a null payResponse and show a toast, so observers must handle
 * those values.
 */
package com.jaldera.lfs.ui.recharge.masterpack

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldera.lfs.AppApplication
import com.jaldera.lfs.base.BaseViewModel
import com.jaldera.lfs.data.bean.MaterialGroup
import com.jaldera.lfs.data.bean.MemberPayResponse
import com.jaldera.lfs.network.ApiService
import com.jaldera.lfs.network.RetrofitClient
import com.jaldera.lfs.utils.ToastUtils
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

class MasterPackViewModel(application: Application) : BaseViewModel(application) {

    private val apiService: ApiService = RetrofitClient.apiService
    private val _materialGroups = MutableLiveData<List<MaterialGroup>>()
    val materialGroups: LiveData<List<MaterialGroup>> = _materialGroups

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _payResponse = MutableLiveData<MemberPayResponse>()
    val payResponse: LiveData<MemberPayResponse> = _payResponse

    private val _isPaying = MutableLiveData<Boolean>()
    val isPaying: LiveData<Boolean> = _isPaying

    /**
     * Any code other than 200, or 200 with null data, counts as failure and yields an empty list.
     */
    fun fetchMaterialGroups() {
        viewModelScope.launch {
            try {
                _isLoading.value = true
                val response = apiService.getMaterialGroups()
                    .subscribeOn(Schedulers.io())
                    .firstOrError()
                    .await()
                Log.d("MasterPackViewModel", "Material Groups Response: $response")
                if (response.code == 200 && response.data != null) {
                    _materialGroups.value = response.data!!
                } else {
                    _materialGroups.value = emptyList()
                    ToastUtils.showShort(
                        AppApplication.instance,
                        "获取大师包数据失败: ${response.message}"
                    )
                    Log.e(
                        "MasterPackViewModel",
                        "Failed to fetch material groups: ${response.message}"
                    )
                }
            } catch (e: Exception) {
                _materialGroups.value = emptyList()
                ToastUtils.showShort(
                    AppApplication.instance,
                    "获取大师包数据异常: ${e.message}"
                )
                Log.e("MasterPackViewModel", "Error fetching material groups: ${e.message}", e)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Sends the group id under the key "id". A 200 code publishes response.data for the screen to
     * start payment, while any other outcome publishes null.
     */
    fun payMaterialGroup(groupId: String) {
        viewModelScope.launch {
            try {
                _isPaying.value = true
                val map = mutableMapOf("id" to groupId)
                val response = apiService.payMaterialGroup(map)
                    .subscribeOn(Schedulers.io())
                    .firstOrError()
                    .await()
                Log.d("MasterPackViewModel", "Pay MaterialGroup Response: $response")
                if (response.code == 200) {
                    _payResponse.value = response.data
                    ToastUtils.showShort(AppApplication.instance, "支付参数获取成功")
                } else {
                    ToastUtils.showShort(AppApplication.instance, "支付失败: ${response.message}")
                    _payResponse.value = null
                }
            } catch (e: Exception) {
                Log.e("MasterPackViewModel", "Pay MaterialGroup Error: ${e.message}", e)
                ToastUtils.showShort(AppApplication.instance, "支付异常: ${e.message}")
                _payResponse.value = null
            } finally {
                _isPaying.value = false
            }
        }
    }

    /**
     * Lets the screen clear a handled result. LiveData redelivers its last value to new observers,
     * so without this a recreated screen would see the same payment parameters again.
     */
    fun resetPayResponse() {
        _payResponse.value = null
    }
}
