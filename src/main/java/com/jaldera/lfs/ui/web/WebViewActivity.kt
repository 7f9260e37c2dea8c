/*
 * Shows a web page in an edge-to-edge activity with a title bar. initView reads the "title" and
 * "url" extras, where a missing one becomes an empty string. It puts the title in the title bar
 * and makes the back button finish the activity. It then loads the url in a WebView with
 * JavaScript enabled.
 */
package com.jaldera.lfs.ui.web

import android.graphics.Color
import android.webkit.WebViewClient
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.jaldera.lfs.base.BaseActivity
import com.jaldera.lfs.base.BaseViewModel
import com.jaldera.lfs.databinding.ActivityWebviewBinding

class WebViewActivity : BaseActivity<ActivityWebviewBinding, BaseViewModel>() {

    override fun getViewBinding(): ActivityWebviewBinding = ActivityWebviewBinding.inflate(layoutInflater)

    override fun initViewModel(): BaseViewModel = BaseViewModel(application)

    override fun initView() {
        // 设置全面屏适配
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT

        // 设置状态栏文字颜色
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = true

        val title = intent.getStringExtra("title") ?: ""
        val url = intent.getStringExtra("url") ?: ""

        binding.titleBar.tvTitle.text = title
        binding.titleBar.btnBack.setOnClickListener { finish() }

        binding.webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        binding.webView.webViewClient = WebViewClient()
        binding.webView.loadUrl(url)
    }

    override fun initData() {

    }

    override fun initListener() {

    }
}
