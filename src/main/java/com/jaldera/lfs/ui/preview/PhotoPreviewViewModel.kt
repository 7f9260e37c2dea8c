/*
 * Holds the preview's photo list and carries out deletes, reporting each outcome through two
 * LiveData fields that the activity observes: a Boolean result, or a RecoverableSecurityException
 * when the system requires user consent first.
 */
package com.jaldera.lfs.ui.preview

import android.app.Application
import android.app.RecoverableSecurityException

import androidx.lifecycle.MutableLiveData

import com.jaldera.lfs.base.BaseViewModel
import com.jaldera.lfs.data.bean.CompositionItem
import com.jaldera.lfs.utils.CameraUtils

class PhotoPreviewViewModel(application: Application) : BaseViewModel(application) {
    // 保存照片列表
    var photoList: List<CompositionItem> = listOf()

    // 删除结果
    val deleteResult: MutableLiveData<Boolean> = MutableLiveData()

    // 删除权限请求
    val deletePermissionException: MutableLiveData<RecoverableSecurityException> = MutableLiveData()

    // 删除照片
    fun deletePhoto(position: Int) {
        // Out-of-range positions and items without a uri report false; because value is set
        // directly, this must run on the main thread.
        if (position < 0 || position >= photoList.size) {
            deleteResult.value = false
            return
        }
        val item = photoList[position]
        item.uri?.let {
            try {
                // A RecoverableSecurityException posts no result, so the activity can ask for
                // consent and call this method again.
                val success = CameraUtils.deleteImage(getApplication(), it)
                deleteResult.value = success
            } catch (e: RecoverableSecurityException) {
                // 交给 Activity 处理权限请求
                deletePermissionException.value = e
            }
        } ?: run {
            deleteResult.value = false
        }
    }
}
