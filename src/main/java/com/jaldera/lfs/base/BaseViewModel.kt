/*
 * Extends the library view model with three LiveData channels for error text, success text and a
 * loading flag, plus a container for requests. Callers post through showError, showSuccess and
 * setLoading, and onCleared disposes every added request.
 */
package com.jaldera.lfs.base

import android.app.Application
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import me.goldze.mvvmhabit.base.BaseModel

open class BaseViewModel(application: Application, model: BaseModel = BaseModel()) : me.goldze.mvvmhabit.base.BaseViewModel<BaseModel>(application, model) {
    val errorMsg = MutableLiveData<String>()
    val successMsg = MutableLiveData<String>()
    val showLoading = MutableLiveData<Boolean>()

    /** The requests started for this view model, disposed when it is cleared. */
    private val subscriptions = CompositeDisposable()

    fun addSubscribe(disposable: Disposable) {
        subscriptions.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        subscriptions.clear()
    }

    fun showError(msg: String) {
        // Setting value must happen on the main thread, or LiveData throws.
        errorMsg.value = msg
    }

    fun showSuccess(msg: String) {
        successMsg.value = msg
    }

    fun setLoading(show: Boolean) {
        showLoading.value = show
    }
}
