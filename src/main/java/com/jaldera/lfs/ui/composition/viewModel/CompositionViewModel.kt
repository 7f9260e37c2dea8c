/*
 * Loads material groups from the network and publishes them as LiveData, with a loading flag
 * around each request. fetchCompositionData sets isLoading true, waits for the first emission of
 * the request made on an IO thread, and publishes the data on success. On an error code, null data
 * or an exception, it publishes an empty list and shows a toast. isLoading is reset in finally for
 * every outcome.
 */
package com.jaldera.lfs.ui.composition.viewModel

import android.app.Application
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jaldera.lfs.AppApplication
import com.jaldera.lfs.base.BaseViewModel
import com.jaldera.lfs.data.bean.MaterialGroup
import com.jaldera.lfs.network.ApiService
import com.jaldera.lfs.network.RetrofitClient
import com.jaldera.lfs.utils.ToastUtils

import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

class CompositionViewModel(application: Application) : BaseViewModel(application) {

    private val apiService: ApiService = RetrofitClient.apiService

    //素材组数据
    private val _materialGroups = MutableLiveData<List<MaterialGroup>>()
    val materialGroups: LiveData<List<MaterialGroup>> = _materialGroups

    // LiveData 用于加载状态
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    fun fetchCompositionData() {
        // LiveData.value is set directly, which needs the main thread; viewModelScope runs on the
        // main dispatcher and await resumes there.
        viewModelScope.launch {
            try {
                _isLoading.value = true

                // 将 Flowable 转为 Single 后用 await() 挂起等待结果
                val response = apiService.getMaterialGroup()
                    .subscribeOn(Schedulers.io()) // 确保在 IO 线程执行网络请求
                    .firstOrError() // 获取第一个 Response
                    .await()

                Log.d("CompositionViewModel", "Material Groups Response: $response")

                // Only code 200 with non-null data counts as success; for example, code 200 with
                // null data takes the else branch and clears the list.
                if (response.code == 200 && response.data != null) {
                    // 数据获取成功
                    _materialGroups.value = response.data
                } else {
                    // API 返回错误码或data为null
                    _materialGroups.value = emptyList() // 确保列表不为null
                    ToastUtils.showShort(AppApplication.instance,"获取数据失败: ${response.message}")
                    Log.e("CompositionViewModel", "Failed to fetch material groups: ${response.message}")
                }
            } catch (e: Exception) {
                // 网络请求或解析过程中的异常
                _materialGroups.value = emptyList() // 发生异常也要确保列表不为null
                ToastUtils.showShort(AppApplication.instance,"获取数据异常: ${e.message}")
                Log.e("CompositionViewModel", "Error fetching material groups: ${e.message}", e)
            } finally {
                _isLoading.value = false
            }
        }
    }


}
