/*
 * Adds no state or behavior of its own to BaseViewModel.
 */
package com.jaldera.lfs.ui.mine

import android.app.Application
import com.jaldera.lfs.base.BaseViewModel

class SettingViewModel(application: Application) : BaseViewModel(application) {
}
