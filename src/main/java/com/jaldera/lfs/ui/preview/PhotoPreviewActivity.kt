/*
 * Shows saved composition photos in a full-screen pager and lets the user delete the one in view.
 * The photo list and the delete outcomes live in PhotoPreviewViewModel. The delete button opens a
 * confirm dialog, then the view model tries the delete and posts either a result or a
 * RecoverableSecurityException. The activity answers that exception by launching the system
 * consent prompt and retries when the user approves. After a successful delete the list is
 * reloaded from storage, the pager is rebuilt, and the title shows the date of the photo in view.
 */
package com.jaldera.lfs.ui.preview

import android.app.Activity
import android.graphics.Color
import android.view.View

import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.jaldera.lfs.AppApplication
import com.jaldera.lfs.base.BaseActivity
import com.jaldera.lfs.databinding.ActivityPhotoPreviewBinding
import com.jaldera.lfs.dialog.GenericPromptDialog
import com.jaldera.lfs.utils.CameraUtils
import com.jaldera.lfs.utils.ToastUtils

import java.text.SimpleDateFormat
import java.util.Date

import unnamed.AppViewModelStore

class PhotoPreviewActivity : BaseActivity<ActivityPhotoPreviewBinding, PhotoPreviewViewModel>() {

    /**
     * Receives the answer from the system delete-consent prompt; on approval the delete is retried
     * for whichever page is current when the prompt returns.
     */
    private val deletePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // 用户允许删除，重新执行删除操作
            val currentItem = binding.viewPager.currentItem
            viewModel.deletePhoto(currentItem)
        } else {
            ToastUtils.showShort(this, "删除权限被拒绝")
        }
    }

    override fun getViewBinding(): ActivityPhotoPreviewBinding {
        return ActivityPhotoPreviewBinding.inflate(layoutInflater)
    }

    override fun initViewModel(): PhotoPreviewViewModel {
        // Uses AppViewModelStore and the application's factory as owner instead of this activity,
        // so the list read in initData is whatever that store's instance already holds.
        return ViewModelProvider(AppViewModelStore, (application as AppApplication).appViewModelFactory)[PhotoPreviewViewModel::class.java]
    }

    override fun initView() {
        // Lets content draw behind the system bars; the light status-bar flag then gives dark
        // icons on the pale bar color.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.parseColor("#EDEDED")
        val windowInsetsController =
            WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = true

        binding.titleBar.tvTitle.text = "照片预览"
        binding.titleBar.btnRight.visibility = View.VISIBLE
        binding.titleBar.btnRight.setImageResource(android.R.drawable.ic_menu_delete)
        binding.titleBar.btnRight.contentDescription = "删除"
        binding.titleBar.btnRight.setOnClickListener {
            showDeleteConfirmDialog(binding.viewPager.currentItem)
        }
    }

    /**
     * The list is taken from the view model as it stands, since this activity only assigns it
     * after a delete; the index extra falls back to 0 when it is absent.
     */
    override fun initData() {
        // 获取照片列表
        val photoList = viewModel.photoList
        // 获取当前预览的位置
        val position = intent.getIntExtra("index", 0)

        val adapter = PhotoPreviewPagerAdapter(photoList)
        binding.viewPager.adapter = adapter
        binding.viewPager.currentItem = position

        // 监听 ViewPager 页面变化事件，以便在切换图片时动态更新标题
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Reads from the view model's current list, so after a delete it follows the reloaded
            // list; a missing item or a null date falls back to the fixed default title.
            override fun onPageSelected(position: Int) {
                // 更新标题为当前照片的年月日（如果有记录）
                val photoItem = viewModel.photoList.getOrNull(position)
                val title = photoItem?.date?.let { time ->
                    // 格式化时间戳为 yyyy年MM月dd日
                    val sdf = SimpleDateFormat("yyyy年MM月dd日")
                    sdf.format(Date(time))
                } ?: "照片预览"
                binding.titleBar.tvTitle.text = title
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // 设置初始标题
        val initialPhoto = photoList.getOrNull(position)
        val initialTitle = initialPhoto?.date?.let { time ->
            val sdf = SimpleDateFormat("yyyy年MM月dd日")
            sdf.format(Date(time))
        } ?: "照片预览"
        binding.titleBar.tvTitle.text = initialTitle

        // 观察删除结果
        viewModel.deleteResult.observe(this) { success ->
            if (success) {
                // A true result reloads the list and the pager, while a false one leaves both
                // unchanged.
                ToastUtils.showShort(this, "照片删除成功")
                // 更新 ViewPager 和标题
                updatePhotoListAfterDelete()
            } else {
                ToastUtils.showShort(this, "照片删除失败")
            }
        }

        // 监听删除权限请求
        viewModel.deletePermissionException.observe(this) { exception ->
            if (exception != null) {
                // The exception carries a user action whose intent sender opens the system consent
                // dialog; any failure while building or launching the request only shows a toast.
                try {
                    val intentSender = exception.userAction.actionIntent.intentSender
                    val request = IntentSenderRequest.Builder(intentSender).build()
                            deletePermissionLauncher.launch(request)
                } catch (e: Exception) {
                    ToastUtils.showShort(this, "无法请求删除权限")
                }
            }
        }
    }

    override fun initListener() {
        binding.titleBar.btnBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Captures the position when the dialog opens, and deletes only if the positive button is
     * pressed.
     */
    private fun showDeleteConfirmDialog(position: Int) {
        GenericPromptDialog()
            .setTitle("删除照片")
            .setMessage("确定要删除这张照片吗？删除后无法恢复。")
            .setNegativeButton("取消")
            .setPositiveButton("删除") {
                viewModel.deletePhoto(position)
            }
            .show(supportFragmentManager, "GenericPromptDialog")
    }

    /**
     * Reloads from storage instead of dropping one entry locally, so the list matches what
     * CameraUtils finds now; an empty result closes the screen.
     */
    private fun updatePhotoListAfterDelete() {
        // 重新加载照片列表
        val newPhotoList = CameraUtils.getAllAppSavedCompositionItems(this)
        if (newPhotoList.isEmpty()) {
            // 如果没有照片了，关闭 Activity
            ToastUtils.showShort(this, "所有照片已删除")
            finish()
            return
        }

        // 更新 ViewModel 的照片列表
        viewModel.photoList = newPhotoList

        // 保存当前位置
        val currentPosition = binding.viewPager.currentItem

        // 重新加载适配器
        val adapter = PhotoPreviewPagerAdapter(newPhotoList)
        // A new adapter rebuilds every page from the new list; currentPosition is read before this
        // swap because setting a new adapter puts the ViewPager back on its first page.
        binding.viewPager.adapter = adapter

        // 确保当前位置有效
        val validPosition = if (currentPosition >= newPhotoList.size) {
            // Clamps to the last index when the deleted photo was the final one: with 5 photos and
            // page 4 deleted, 4 items remain and the pager moves to page 3.
            newPhotoList.size - 1
        } else {
            currentPosition
        }
        binding.viewPager.currentItem = validPosition

        // 更新标题
        val photoItem = newPhotoList.getOrNull(validPosition)
        val title = photoItem?.date?.let { time ->
            val sdf = SimpleDateFormat("yyyy年MM月dd日")
            sdf.format(Date(time))
        } ?: "照片预览"
        binding.titleBar.tvTitle.text = title
    }
}
