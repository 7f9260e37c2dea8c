/*
 * Gives each screen a fixed portrait setup that inflates its view binding, shows it, obtains its
 * view model, then runs the subclass's view, data and listener hooks in that order. Subclasses
 * supply all five abstract steps, and server calls they add to subscriptions are dropped when the
 * screen is destroyed.
 */
package com.jaldera.lfs.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import io.reactivex.disposables.CompositeDisposable
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel

abstract class BaseActivity<VB: ViewBinding, VM: BaseViewModel<BaseModel>> : AppCompatActivity() {

    lateinit var binding: VB
        protected set

    lateinit var viewModel: VM
        protected set

    /** The screen's server calls still running, disposed when the screen is destroyed. */
    protected val subscriptions = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = getViewBinding()
        setContentView(binding.root)
        // binding and viewModel are both assigned before initView, so all three hooks may use
        // them.
        viewModel = initViewModel()
        initView()
        initData()
        initListener()
    }

    override fun onDestroy() {
        subscriptions.clear()
        super.onDestroy()
    }

    abstract fun getViewBinding(): VB

    abstract fun initViewModel(): VM

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()
}
