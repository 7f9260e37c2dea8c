/*
 * Screen view model for purchase records that adds nothing to BaseViewModel.
 */
package com.jaldera.lfs.ui.mine.purchase

import android.app.Application

import com.jaldera.lfs.base.BaseViewModel

class PurchaseRecordViewModel(application: Application) : BaseViewModel(application)
