/*
 * Recharge screen view model; it adds nothing to BaseViewModel.
 */
package com.jaldera.lfs.ui.recharge

import android.app.Application
import com.jaldera.lfs.base.BaseViewModel

class RechargeViewModel(application: Application) : BaseViewModel(application) {
}
