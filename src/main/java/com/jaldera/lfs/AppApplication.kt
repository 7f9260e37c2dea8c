/*
 * Exposes the running application statically and lazily builds one view model factory bound to it.
 */
package com.jaldera.lfs

import com.jaldera.lfs.base.AppViewModelFactory
import me.goldze.mvvmhabit.base.BaseApplication

class AppApplication : BaseApplication() {
    companion object {
        lateinit var instance: AppApplication
            private set
    }

    val appViewModelFactory: AppViewModelFactory by lazy {
        AppViewModelFactory(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Reading instance before this assignment throws, since it is lateinit.
        instance = this
    }
}
