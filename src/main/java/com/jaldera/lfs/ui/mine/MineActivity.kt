/*
 * Shows the "我的" screen: a profile header filled from the server's user info, a horizontal strip
 * of photos the app has saved, and buttons that open other screens. Photos come from CameraUtils
 * and go into MinePhotoAdapter. A tap puts the adapter's list into a PhotoPreviewViewModel held in
 * the app-wide AppViewModelStore, then opens the preview with the tapped index. Because onResume
 * calls initData, the photo strip and the profile are reloaded each time the screen comes back to
 * the foreground.
 */
package com.jaldera.lfs.ui.mine

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.jaldera.lfs.AppApplication
import com.jaldera.lfs.R
import com.jaldera.lfs.base.BaseActivity
import com.jaldera.lfs.base.HorizontalSpacingItemDecoration
import com.jaldera.lfs.databinding.ActivityMineBinding
import com.jaldera.lfs.dialog.ShareDialog
import com.jaldera.lfs.network.RetrofitClient
import com.jaldera.lfs.ui.feedback.FeedbackActivity
import com.jaldera.lfs.ui.mine.myphoto.MinePhotoActivity
import com.jaldera.lfs.ui.mine.purchase.PurchaseRecordActivity
import com.jaldera.lfs.ui.preview.PhotoPreviewActivity
import com.jaldera.lfs.ui.preview.PhotoPreviewViewModel
import com.jaldera.lfs.ui.recharge.RechargeActivity
import com.jaldera.lfs.utils.CameraUtils
import com.jaldera.lfs.utils.EmptyStateUtils
import com.jaldera.lfs.utils.SPUtils
import com.jaldera.lfs.utils.WxHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.AppViewModelStore

class MineActivity : BaseActivity<ActivityMineBinding, MineViewModel>() {
    override fun getViewBinding(): ActivityMineBinding  =
        ActivityMineBinding.inflate(layoutInflater)
    override fun initViewModel(): MineViewModel {
        // The view model is built directly with the application rather than through a
        // ViewModelProvider.
        return MineViewModel(application)
    }

    /**
     * Lays the window out behind a transparent status bar and sets dark status icons so they stay
     * readable on the light header.
     */
    override fun initView() {
        // 设置状态栏
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = true
        binding.titleBar.tvTitle.text = "我的"
        binding.titleBar.root.setBackgroundColor(Color.TRANSPARENT)
        binding.titleBar.btnRight.visibility = View.VISIBLE
        Glide.with(this)
            .asDrawable()
            .load(R.mipmap.icon_share)
            .into(binding.titleBar.btnRight)

        WxHelper.init(this)
        // The adapter must be attached before loadPhotoData runs, because loadPhotoData finds it
        // by casting recyclerView.adapter.
        setupRecyclerView()
        loadPhotoData()

    }

    /**
     * Also runs from onResume. Each call rereads the local photos and starts a new user-info
     * request.
     */
    override fun initData() {

        loadPhotoData()
        // The request runs on an IO thread and the result is delivered on the main thread, so
        // views can be changed inside the callback. The error callback is empty, so a failed
        // request leaves the header as it was.
        RetrofitClient.apiService.getUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ res ->
                val info = res.data
                if (info != null) {
                    // The whole user object is cached as JSON under "user_info", so other code can
                    // read it without another request.
                    val json = Gson().toJson(info)
                    SPUtils.putString("user_info", json)
                    // A null nickname or id is shown as "-", so the ID row reads "ID:-".
                    binding.tvName.text = info.nickname ?: "-"
                    binding.tvId.text = "ID:${info.id ?: "-"}"
                    val circle = RequestOptions.circleCropTransform()
                    val url = info.avatar
                    // A null or empty avatar URL falls back to the bundled default image. Both
                    // images are circle-cropped.
                    if (!url.isNullOrEmpty()) {
                        Glide.with(this)
                            .asDrawable()
                            .load(url)
                            .apply(circle)
                            .into(binding.imgAvatar)
                    } else {
                        // 使用默认头像
                        Glide.with(this)
                            .asDrawable()
                            .load(R.mipmap.defult_avatar)
                            .apply(circle)
                            .into(binding.imgAvatar)
                    }

                    // The VIP badge and the expiry text appear only when memberStatus is exactly
                    // the string "1". Any other value, including null, shows the upsell text.
                    if (info.memberStatus == "1") {
                        binding.imgVip.visibility = View.VISIBLE
                        binding.vipTips.text = info.memberTime + "到期"
                    } else {
                        binding.imgVip.visibility = View.GONE
                        binding.vipTips.text = "解锁更多素材"
                    }
                }
            }, { })
    }

    override fun initListener() {
        binding.tvMore.setOnClickListener {
            val intent = Intent(this, MinePhotoActivity::class.java)
            startActivity(intent)
        }

        binding.recharge.setOnClickListener {
            val intent = Intent(this, RechargeActivity::class.java)
            startActivity(intent)
        }
        binding.titleBar.btnBack.setOnClickListener {
            finish()
        }
        binding.btnEdit.setOnClickListener {
            val intent = Intent(this, EditProfileActivity::class.java)
            startActivity(intent)
        }

        binding.setting.setOnClickListener {
            val intent = Intent(this, SettingActivity::class.java)
            startActivity(intent)
        }

        // 购买记录点击事件
        binding.btnGroup.getChildAt(2).setOnClickListener {
            val intent = Intent(this, PurchaseRecordActivity::class.java)
            startActivity(intent)
        }

        // 分享按钮事件
        binding.titleBar.btnRight.setOnClickListener {
            showShareDialog()
        }

        // 悬浮反馈按钮点击事件
        binding.fabFeedback.setOnClickListener {
            val intent = Intent(this, FeedbackActivity::class.java)
            startActivity(intent)
        }

    }

    private fun setupRecyclerView() {
        val photoAdapter = MinePhotoAdapter()
        binding.recyclerView.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(
                this,
                androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL,
                false
            )

        val spacing = resources.getDimensionPixelSize(R.dimen.mg8)
        binding.recyclerView.addItemDecoration(HorizontalSpacingItemDecoration(spacing))
        binding.recyclerView.adapter = photoAdapter
        // The list goes to the preview through a shared view model rather than in the intent.
        // PhotoPreviewActivity gets only the position, as the "index" extra.
        photoAdapter.onItemClick = { pos, item ->
            val sharedViewModel = ViewModelProvider(
                AppViewModelStore,
                (application as AppApplication).appViewModelFactory
            )[PhotoPreviewViewModel::class.java]
            sharedViewModel.photoList = photoAdapter.getData()

            val intent = Intent(this@MineActivity, PhotoPreviewActivity::class.java)
            intent.putExtra("index", pos)
            startActivity(intent)
        }

    }

    /**
     * If the adapter is not set yet, the cast gives null and setData is skipped, but the empty
     * state is still toggled from the photo count.
     */
    private fun loadPhotoData() {
        val photos = CameraUtils.getAllAppSavedCompositionItems(this)
        val adapter = binding.recyclerView.adapter as? MinePhotoAdapter
        adapter?.setData(photos)

        if (photos.isEmpty()) {
            // 显示空白状态
            showEmptyState()
        } else {
            // 隐藏空白状态
            hideEmptyState()
        }
    }

    /**
     * The RecyclerView is hidden and an empty-state view is placed in photoContainer. That view's
     * action callback closes this screen.
     */
    private fun showEmptyState() {
        // 隐藏RecyclerView
        binding.recyclerView.visibility = View.GONE

        // 显示空白状态
        EmptyStateUtils.showEmptyState(
            activity = this,
            containerId = R.id.photoContainer,
            emptyText = "",
            emptySubtitle = "您还没有拍摄任何照片",
            actionText = ""
        ) {
            finish()
        }
    }

    private fun hideEmptyState() {
        // 显示RecyclerView
        binding.recyclerView.visibility = View.VISIBLE

        // 隐藏空白状态
        EmptyStateUtils.hideEmptyState(binding.photoContainer)
    }

    /**
     * Refreshes the photos and the profile after returning from the camera, profile editing,
     * recharge or other screens.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    /**
     * 显示分享对话框
     */
    private fun showShareDialog() {
        val title = "拍照老法师"
        val describe = "一款可以帮你拍出专业照片的APP"
        val url = "http://picture.example"
        ShareDialog.show(this, title, describe, url)
    }

}
