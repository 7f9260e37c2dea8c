/*
 * Lists the photos the app has saved, grouped by day, and opens a tapped photo in
 * PhotoPreviewActivity. initData reads the saved items from CameraUtils, switches between the list
 * and an EmptyStateUtils placeholder, groups dated items by formatted day and hands the groups to
 * MinePhotoGroupAdapter. On a tap, the adapter's flattened list goes into a PhotoPreviewViewModel
 * taken from the app-wide AppViewModelStore. Only the index is put in the intent, so the preview
 * screen reads the list from that shared view model. onResume reruns initData, so the list is
 * rebuilt each time the screen returns to the front.
 */
package com.jaldera.lfs.ui.mine.myphoto

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaldera.lfs.AppApplication
import com.jaldera.lfs.R
import com.jaldera.lfs.base.BaseActivity
import com.jaldera.lfs.databinding.ActivityMinePhotoBinding
import com.jaldera.lfs.ui.main.MainActivity
import com.jaldera.lfs.ui.mine.MineViewModel
import com.jaldera.lfs.ui.preview.PhotoPreviewActivity
import com.jaldera.lfs.ui.preview.PhotoPreviewViewModel
import com.jaldera.lfs.utils.CameraUtils
import com.jaldera.lfs.utils.EmptyStateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.AppViewModelStore

class MinePhotoActivity : BaseActivity<ActivityMinePhotoBinding, MineViewModel>() {

    /**
     * Set in initView and used only inside the adapter's tap callback.
     */
    private lateinit var previewViewModel: PhotoPreviewViewModel

    override fun getViewBinding(): ActivityMinePhotoBinding =
        ActivityMinePhotoBinding.inflate(layoutInflater)

    override fun initViewModel(): MineViewModel = MineViewModel(application)

    /**
     * The preview view model comes from the application-level store and factory, so
     * PhotoPreviewActivity can get the same instance.
     */
    override fun initView() {
        // 设置状态栏沉浸式
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.parseColor("#EDEDED")
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = true
        binding.titleBar.tvTitle.text = "我的照片"

        // 初始化RecyclerView
        binding.rvPhotoGroup.layoutManager = LinearLayoutManager(this)
        
        // 获取预览ViewModel
        previewViewModel = ViewModelProvider(AppViewModelStore, (application as AppApplication).appViewModelFactory)
            .get(PhotoPreviewViewModel::class.java)
    }

    override fun initData() {
        // Items are read fresh on every call, so photos saved while away appear after onResume.
        val photoItemList = CameraUtils.getAllAppSavedCompositionItems(this)
        
        // 检查是否为空
        if (photoItemList.isEmpty()) {
            showEmptyState()
            // Returning early means no adapter is built when there are no items.
            return
        } else {
            // The placeholder is hidden again when items exist, for example after photos are taken
            // and the screen resumes.
            hideEmptyState()
        }
        
        // 创建日期格式化器
        val dateFormat = SimpleDateFormat("yyyy年M月d日", Locale.getDefault())
        
        // 按日期分组
        val groupedMap = photoItemList
            .filter { it.date != null }
            .groupBy { item ->
                val date = Date(item.date!!)
                // Items without a date are dropped before grouping. Each key is the day formatted
                // without zero padding, such as year, month and day joined by 年, 月 and 日. groupBy
                // keeps keys in first-seen order, so the order of the groups follows the
                // CameraUtils list.
                dateFormat.format(date)
            }
        
        // 转换为列表
        val groupedList = groupedMap.toList()
        
        // 创建并设置适配器
        val adapter = MinePhotoGroupAdapter(groupedList) { flatPosition, flatList ->
            // 保存平铺后的列表到ViewModel
            previewViewModel.photoList = flatList
            
            // 跳转到预览页面
            val intent = Intent(this, PhotoPreviewActivity::class.java)
            // flatPosition indexes into flatList, the list just stored in the shared view model,
            // not into the grouped list.
            intent.putExtra("index", flatPosition)
            startActivity(intent)
        }
        binding.rvPhotoGroup.adapter = adapter
    }

    /**
     * 显示空状态
     */
    private fun showEmptyState() {
        // The list is hidden first so only the placeholder inside photoContainer is visible.
        binding.rvPhotoGroup.visibility = View.GONE
        // 使用 EmptyStateUtils 显示空状态
        EmptyStateUtils.showEmptyState(
            activity = this,
            containerId = R.id.photoContainer,
            emptyText = "",
            emptySubtitle = "您还没有拍摄任何照片",
            actionText = "前往拍摄",
            onActionClick = {
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
        )
    }
    
    /**
     * 隐藏空状态
     */
    private fun hideEmptyState() {
        binding.rvPhotoGroup.visibility = View.VISIBLE
        // 使用 EmptyStateUtils 隐藏空状态
        val rootView = binding.photoContainer
        // The placeholder is removed from the container view, while showEmptyState locates the
        // container by its ID.
        EmptyStateUtils.hideEmptyState(rootView)
    }

    override fun initListener() {
        binding.titleBar.btnBack.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-running initData refreshes the groups and the empty state after returning from the
        // preview or the camera.
        initData()
    }
}
