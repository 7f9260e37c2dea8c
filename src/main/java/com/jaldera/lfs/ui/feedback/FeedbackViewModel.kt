/*
 * Holds the Uri for the camera shot as view-model state; it is null until set.
 */
package com.jaldera.lfs.ui.feedback

import android.app.Application
import android.net.Uri

import com.jaldera.lfs.base.BaseViewModel

class FeedbackViewModel(application: Application) : BaseViewModel(application) {
    
    /** 相机拍照时的图片Uri */
    var cameraImageUri: Uri? = null
}
