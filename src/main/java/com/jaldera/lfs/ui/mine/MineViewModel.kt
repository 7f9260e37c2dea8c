/*
 * Holds two MutableLiveData strings, a user name and an ID, created with the application.
 */
package com.jaldera.lfs.ui.mine

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.jaldera.lfs.base.BaseViewModel

class MineViewModel(application: Application) : BaseViewModel(application) {
    val userName = MutableLiveData<String>()
    val userId = MutableLiveData<String>()
}
