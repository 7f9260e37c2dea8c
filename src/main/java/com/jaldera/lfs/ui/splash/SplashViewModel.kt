/*
 * An empty view model for the splash; everything comes from BaseViewModel.
 */
package com.jaldera.lfs.ui.splash

import android.app.Application
import com.jaldera.lfs.base.BaseViewModel

class SplashViewModel(application: Application) : BaseViewModel(application)
