/*
 * Runs a BaseResponse observable on the IO scheduler and delivers its result on the Android main
 * thread, handing the resulting Disposable to the given BaseViewModel through addSubscribe. A body
 * with code 0 sends its data to onSuccess. Any other code sends the body's message to onError.
 * Thrown errors are turned into a message string for onError.
 */
package com.jaldera.lfs.network

import com.jaldera.lfs.base.BaseViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

/**
 * Observable 扩展函数，统一处理 BaseResponse 响应
 * 1. 自动线程调度
 * 2. code == 0 回调 onSuccess，否则回调 onError
 * 3. HttpException 等异常转换为错误信息后回调 onError
 */
fun <T> Observable<BaseResponse<T>>.request(
    viewModel: BaseViewModel,
    onSuccess: (T) -> Unit,
    onError: (String) -> Unit = {},
) {
    viewModel.addSubscribe(
        this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response ->
                if (response.code == 0) {
                    onSuccess(response.data)
                } else {
                    // Any nonzero code counts as failure, so a body code of 401 lands here with
                    // the server's message rather than in the HTTP branch below.
                    onError(response.message)
                }
            }, Consumer { throwable ->
                val message = when (throwable) {
                    is HttpException -> when (throwable.code()) {
                        // Only HTTP status codes are matched here; for example, a 500 response
                        // yields "服务器错误: 500".
                        NetworkErrorCode.UNAUTHORIZED -> "未授权，请重新登录"
                        NetworkErrorCode.FORBIDDEN -> "访问被拒绝，请重新登录"
                        else -> "服务器错误: ${throwable.code()}"
                    }
                    else -> throwable.message ?: "网络请求失败"
                }
                // onError defaults to a no-op, so callers that omit it silently drop every
                // failure.
                onError(message)
            })
    )
}

/**
 * List 分页请求
 */
fun <T> Observable<BaseResponse<List<T>>>.requestPage(
    viewModel: BaseViewModel,
    onSuccess: (List<T>) -> Unit,
    onError: (String) -> Unit = {},
) {
    // Same pipeline as request, with T as the element type so that onSuccess receives the whole
    // List<T>.
    viewModel.addSubscribe(
        this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response ->
                if (response.code == 0) {
                    onSuccess(response.data)
                } else {
                    onError(response.message)
                }
            }, Consumer { throwable ->
                val message = when (throwable) {
                    is HttpException -> when (throwable.code()) {
                        NetworkErrorCode.UNAUTHORIZED -> "未授权，请重新登录"
                        NetworkErrorCode.FORBIDDEN -> "访问被拒绝，请重新登录"
                        else -> "服务器错误: ${throwable.code()}"
                    }
                    else -> throwable.message ?: "网络请求失败"
                }
                onError(message)
            })
    )
}
