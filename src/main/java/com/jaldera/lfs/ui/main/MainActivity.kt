/*
 * Runs the main camera screen around an Open Camera Preview, which is built in previewContainer
 * only once the camera and the storage or media permissions are all granted. That happens either
 * when the first-run guide ends or through the checks made on resume. Aspect ratio, flash and
 * white balance choices go to cameraApplicationInterface and are then pushed into the running
 * preview, often a second time after a short delay; ratio and white balance changes pause and
 * resume the preview. Saved photos get the chosen composition item written as JSON into EXIF. The
 * shared fields are read and written by click handlers, delayed main-thread blocks and camera
 * callbacks.
 */
package com.jaldera.lfs.ui.main

import android.Manifest
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.jaldera.lfs.R
import com.jaldera.lfs.data.bean.CompositionItem
import com.jaldera.lfs.databinding.ActivityMainBinding
import com.jaldera.lfs.dialog.AgreementDialog
import com.jaldera.lfs.dialog.WhiteBalanceDialog
import com.jaldera.lfs.ui.composition.CompositionBottomSheetDialog
import com.jaldera.lfs.ui.mine.MineActivity
import com.jaldera.lfs.ui.mine.myphoto.MinePhotoActivity
import com.jaldera.lfs.utils.AppUpgradeManager
import com.jaldera.lfs.utils.AppUpgradeUtils
import com.jaldera.lfs.utils.CameraUtils
import com.jaldera.lfs.utils.SPUtils
import com.jaldera.lfs.utils.ToastUtils
import java.util.Date
import net.sourceforge.opencamera.BaseCameraActivity
import net.sourceforge.opencamera.TextFormatter
import net.sourceforge.opencamera.cameracontroller.RawImage
import net.sourceforge.opencamera.preview.ApplicationInterface
import net.sourceforge.opencamera.preview.Preview
import net.sourceforge.opencamera.preview.VideoProfile
import net.sourceforge.opencamera.preview.camerasurface.CameraSurface
import net.sourceforge.opencamera.preview.camerasurface.MyTextureView
import pub.devrel.easypermissions.EasyPermissions

/**
 * 主Activity - 拍照应用主界面
 * 
 * 功能特性：
 * - 实现拍照、滤镜、构图线、白平衡等核心功能
 * - 支持与本地相机逻辑的交互
 * - 提供自动保存到系统相册功能
 * - 支持构图线显示和管理
 * - 支持相机权限管理
 * 
 */
class MainActivity : BaseCameraActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Assigned in onCreate before initView and initListener run. Every handler and delayed block
     * below reaches the views through it.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * Constructed directly from the application instead of through a ViewModel provider, so each
     * new Activity instance gets a fresh one. Its white balance is then reloaded in initView.
     */
    private lateinit var mainViewModel: MainViewModel
    
    // 升级管理器
    private lateinit var upgradeManager: AppUpgradeManager

    // 当前选中的构图线item
    var lastSelectedItem: CompositionItem? = null
    
    // 当前选中的构图线索引
    var lastSelectedItemPosition = 0
    
    // 当前选中的Tab位置
    var lastSelectedTabPosition = 0

    // 相机预览相关
    private var cameraSurface: CameraSurface? = null
    /**
     * Stays null until every permission is granted, and most camera actions below do nothing while
     * it is null. It is set back to null in onDestroy. Each place that builds it checks for null
     * first, so a repeated grant does not build a second Preview while one exists.
     */
    private var preview: Preview? = null
    
    // 预览比例管理
    private var currentPreviewRatio = PreviewRatio.RATIO_9_16
    
    // 标记是否已设置默认比例（避免重复设置）
    private var isDefaultRatioSet = false
    
    // 标记是否正在初始化相机（避免重复初始化）
    private var isCameraInitializing = false
    
    // 比例枚举
    private enum class PreviewRatio(val value: String) {
        /**
         * Each value string is passed to CameraUtils.calculatePreviewSize to size the overlay. The
         * same string is copied into the composition item's ratio when a photo is saved.
         */
        RATIO_9_16("9:16"),    // 默认比例
        RATIO_1_1("1:1"),      // 正方形比例
        RATIO_3_4("3:4"),      // 标准比例
        RATIO_4_3("4:3")
    }
    
    // 当前闪光灯模式
    private var currentFlashMode = "auto"  // auto, on, off

    // 引导管理器
    private lateinit var guideManager: GuideManager

    /**
     * The binding must exist before initView and initListener touch views. The upgrade manager
     * must be initialised before checkAppUpgrade schedules its check three seconds later. The
     * camera is not opened here; opening waits for the guide or for the permission checks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mainViewModel = MainViewModel(application)

        // 初始化升级管理器
        upgradeManager = AppUpgradeManager.getInstance()
        upgradeManager.init(this)

        // initView runs first: it loads the flash icon, installs the guide completion listener and
        // sets the default 9:16 labels. All of that is done before any click handler or delayed
        // block from initListener can fire.
        initView()
        initListener()
        
        // 检查应用升级
        checkAppUpgrade()
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        // 加载闪光灯模式
        loadFlashMode()
        
        // 初始化引导管理器
        guideManager = GuideManager(this, binding)
        // When the guide finishes, permissions are requested. Only a full grant leads on to
        // initCameraPreview and onCameraSetup.
        guideManager.setOnGuideCompletedListener(object : GuideManager.OnGuideCompletedListener {
            override fun onGuideCompleted() {
                // 引导完成后，检查并请求权限
                // 只有在所有权限都授予后，才会初始化相机
                requestPermissionsWithEasyPermissions()
            }
        })
        
        // 加载白平衡设置
        mainViewModel.loadWhiteBalanceSettings()

        // 设置默认预览比例为9:16
        updateRatioSelection("9:16")
    }

    /**
     * 初始化相机预览
     */
    private fun initCameraPreview() {
        // The Preview is given the interface and the container it draws into, and MyTextureView is
        // then created around that Preview. Neither step opens the camera. Every caller in this
        // class calls onCameraSetup straight afterwards, and that call starts the preview.
        val container = binding.previewContainer
        
        // 创建Preview对象
        preview = Preview(cameraApplicationInterface, container)
        
        // The !! cannot fail here, because preview was assigned on the line above.
        cameraSurface = MyTextureView(this, preview!!)
    }
    
    /**
     * 使用 EasyPermissions 请求权限
     */
    private fun requestPermissionsWithEasyPermissions() {
        // Builds the full list: the camera permission first, then the storage or media permissions
        // for this SDK level. On API 30 that is CAMERA and READ_EXTERNAL_STORAGE. On API 33 it is
        // CAMERA plus the three READ_MEDIA permissions.
        val permissions = mutableListOf<String>().apply {
            add(Manifest.permission.CAMERA)
            addAll(getStoragePermissions())
        }
        
        // The request is skipped only when every permission is held. With even one missing, the
        // whole list is passed to EasyPermissions. The answer comes back through
        // onRequestPermissionsResult and then onPermissionsGranted or onPermissionsDenied.
        if (EasyPermissions.hasPermissions(this, *permissions.toTypedArray())) {
            // 所有权限都已授予，初始化相机
            Log.d("MainActivity", "所有权限已授予，初始化相机")
            // The null check stops a second Preview from being built when this runs again. For
            // example, replaying the tutorial makes the guide complete once more and call this
            // method.
            if (preview == null) {
                initCameraPreview()
                onCameraSetup()
            }
        } else {
            // 使用 EasyPermissions 请求权限
            EasyPermissions.requestPermissions(
                this,
                "需要相机和存储/媒体权限权限才能使用拍照功能",
                REQUEST_PERMISSION_CAMERA,
                *permissions.toTypedArray()
            )
        }
    }

    /**
     * 初始化监听器
     */
    private fun initListener() {
        // 延迟启动引导
        Handler(Looper.getMainLooper()).postDelayed({
            // The first guide is started one second after onCreate, and only if it should show and
            // is not already showing. With the guide seen before, the permissions are asked for
            // here instead, as the guide's end would.
            if (!isFinishing && !isDestroyed) {
                if (guideManager.shouldShowGuide()) {
                    if (!guideManager.isGuideShowing()) {
                        guideManager.startGuide()
                    }
                } else {
                    requestPermissionsWithEasyPermissions()
                }
            }
        }, 1000)
        
        // 左侧缩略图点击
        binding.imgThumbnail.setOnClickListener {
            startActivity(Intent(this, MinePhotoActivity::class.java))
        }
        
        // 右侧mine按钮点击
        binding.btnMine.setOnClickListener {
            startActivity(Intent(this, MineActivity::class.java))
        }

        // 构图按钮点击
        binding.btnComposition.setOnClickListener {
            // 显示构图线选择底部弹窗
            val bottomSheetDialog = CompositionBottomSheetDialog()
            // A new sheet is built on each tap and opens on lastSelectedTabPosition. Item and tab
            // events go to listener objects that are handed this Activity.
            bottomSheetDialog.setCurrentTabPosition(lastSelectedTabPosition)
            bottomSheetDialog.setOnItemClickListener(CompositionItemClickListener(this))
            bottomSheetDialog.setOnTabSelectedListener(CompositionTabListener(this))
            bottomSheetDialog.show(supportFragmentManager, "composition_bottom_sheet")
        }

        // 折叠按钮点击 - 带动画效果
        binding.foldBtn.setOnClickListener {
            // 添加折叠动画
            binding.rightFunctionBar.animate()
                .translationX(300f)
                .alpha(0f)
                .setDuration(300)
                .withEndAction {
                    // The end action runs once the slide-out finishes. The bar is hidden first and
                    // only then gets its translation and alpha restored, so the reset is never
                    // visible. The unfold handler can then start its own animation from known
                    // values.
                    binding.rightFunctionBar.visibility = View.GONE
                    binding.rightFunctionBar.translationX = 0f
                    binding.rightFunctionBar.alpha = 1f
                    
                    // 显示展开按钮
                    binding.unfoldBtn.visibility = View.VISIBLE
                    // The unfold button starts fully transparent, so its 200 ms fade-in begins
                    // from zero.
                    binding.unfoldBtn.alpha = 0f
                    binding.unfoldBtn.animate()
                        .alpha(1f)
                        .setDuration(200)
                        .start()
                }
                .start()
        }

        // 展开按钮点击 - 带动画效果
        binding.unfoldBtn.setOnClickListener {
            // 隐藏展开按钮
            binding.unfoldBtn.animate()
                .alpha(0f)
                .setDuration(200)
                .withEndAction {
                    binding.unfoldBtn.visibility = View.GONE
                    
                    // 显示右侧功能条并添加展开动画
                    binding.rightFunctionBar.visibility = View.VISIBLE
                    // These start values are set in the same main-thread pass as the visibility
                    // change. The bar is therefore never drawn at rest before it slides in from
                    // 300 px to the right.
                    binding.rightFunctionBar.translationX = 300f
                    binding.rightFunctionBar.alpha = 0f
                    binding.rightFunctionBar.animate()
                        .translationX(0f)
                        .alpha(1f)
                        .setDuration(300)
                        .start()
                }
                .start()
        }

        // 拍照按钮点击
        binding.btnCapture.setOnClickListener {
            onRequestTakePhoto()
        }

        // 切换摄像头按钮点击
        binding.btnSwitchCamera.setOnClickListener {
            // Ignored until the camera has been set up.
            if (preview != null) {
                try {
                    val currentCameraId = cameraApplicationInterface.getCameraIdPref()
                    // Toggles only between IDs 0 and 1: 0 becomes 1, and 1 or any other ID becomes
                    // 0.
                    val newCameraId = if (currentCameraId == 0) 1 else 0
                    cameraApplicationInterface.setCameraIdPref(newCameraId)
                
                    // 延迟更新闪光灯按钮
                    Handler(Looper.getMainLooper()).postDelayed({
                        // This block runs 500 ms after the tap. restartPreview below has already
                        // run synchronously by then, so isFlashSupported reads the newly opened
                        // camera. currentFlashMode is saved unchanged, so the stored choice
                        // survives even when the new camera has no flash.
                        if (!isFinishing && !isDestroyed) {
                            // 切换摄像头后更新闪关灯按钮状态
                            updateFlashButtonAfterCameraSwitch()
                            
                            // 保存闪关灯设置
                            saveFlashMode(currentFlashMode)
                        }
                    }, 500)
                    // 重新启动预览
                    restartPreview()
                } catch (e: Exception) {
                    // Any failure while switching is only logged. The camera ID preference may
                    // already have changed by the time it is thrown.
                    Log.e("MainActivity", "切换摄像头失败", e)
                }
            }
        }

        // 闪关灯按钮点击
        binding.btnFlash.setOnClickListener {
            // 检查设备是否支持闪光灯
            if (!isFlashSupported()) {
                // isFlashSupported is also false while preview is null. Before the camera is set
                // up, this toast appears even on devices that do have a flash.
                ToastUtils.showShort(this, "当前设备不支持闪光灯")
                return@setOnClickListener
            }
            
            if (!binding.btnFlash.isEnabled) {
                ToastUtils.showShort(this, "闪光灯功能已禁用")
                return@setOnClickListener
            }
            toggleFlashMode()
        }

        // 滤镜按钮点击
        binding.btnFilter.setOnClickListener {
            showWhiteBalanceDialog()
        }

        // 撤销构图按钮点击
        binding.btnUndoComposition.setOnClickListener {
            // 隐藏构图线
            hideCompositionLine()
            // 更新撤销按钮显示状态
            updateUndoButtonVisibility()
        }

        // 教程按钮点击
        binding.btnTutorial.setOnClickListener {
            showTutorial()
        }

        // 比例切换按钮点击事件
        binding.ratio34.setOnClickListener {
            // Each ratio button first updates the labels, currentPreviewRatio and the overlay
            // size, and only then applies the ratio to the camera. The order matters because
            // applyAspectRatioToPreview reads currentPreviewRatio to pick the camera mode.
            updateRatioSelection("3:4")
            applyAspectRatioToPreview()
        }
        
        binding.ratioSquare.setOnClickListener {
            updateRatioSelection("1:1")
            applyAspectRatioToPreview()
        }
        
        binding.ratio916.setOnClickListener {
            updateRatioSelection("9:16")
            applyAspectRatioToPreview()
        }
        
        // 缩略图展开/折叠功能
        binding.thumCloseIv.setOnClickListener {
            // 折叠动画
            binding.thumCons.animate()
                .alpha(0f)
                .setDuration(300)
                .withEndAction {
                    // Alpha is restored to 1 once the panel is hidden. showCompositionThum, which
                    // makes this panel visible without animating it, therefore shows it opaque.
                    binding.thumCons.visibility = View.GONE
                    binding.thumCons.alpha = 1f
                    
                    // 显示小缩略图并添加淡入动画
                    binding.thumConsSmall.visibility = View.VISIBLE
                    // The small panel starts transparent so its fade-in begins from zero.
                    binding.thumConsSmall.alpha = 0f
                    binding.thumConsSmall.animate()
                        .alpha(1f)
                        .setDuration(200)
                        .start()
                }
                .start()
        }
        
        binding.unfoldThum.setOnClickListener {
            // 淡出动画
            binding.thumConsSmall.animate()
                .alpha(0f)
                .setDuration(200)
                .withEndAction {
                    // The small panel gets the same reset as the large one: its alpha goes back to
                    // 1 after hiding, so a later plain visibility change shows it opaque.
                    binding.thumConsSmall.visibility = View.GONE
                    binding.thumConsSmall.alpha = 1f
                    
                    // 显示大缩略图并添加淡入动画
                    binding.thumCons.visibility = View.VISIBLE
                    binding.thumCons.alpha = 0f
                    binding.thumCons.animate()
                        .alpha(1f)
                        .setDuration(300)
                        .start()
                }
                .start()
        }
        
        // 缩略图放大/缩小功能
        binding.thumOpenIv.setOnClickListener {
            // 简化的放大/缩小逻辑
            val isExpanded = binding.thumCons.tag as? Boolean ?: false
            // The expanded flag is kept in the view's tag. A null or non-Boolean tag counts as
            // collapsed, and showCompositionThum resets the tag to false.
            if (!isExpanded) {
                // 放大
                binding.thumCons.tag = true
                
                // Grows from the base w130 dimension to twice its size. If that dimension resolves
                // to 200 px, both width and height animate from 200 to 400 over 300 ms.
                val originalSize = resources.getDimensionPixelSize(R.dimen.w130)
                val expandedSize = originalSize * 2
                
                // Two animators run side by side, each writing only its own field into the shared
                // LayoutParams. Each reassigns the params so a new layout is requested. If the
                // params are not ConstraintLayout params, that frame's update is skipped.
                val widthAnimator = ValueAnimator.ofInt(originalSize, expandedSize)
                val heightAnimator = ValueAnimator.ofInt(originalSize, expandedSize)
                
                widthAnimator.duration = 300
                heightAnimator.duration = 300
                
                widthAnimator.addUpdateListener { animator ->
                    val width = animator.animatedValue as Int
                    val params = binding.thumCons.layoutParams as? ConstraintLayout.LayoutParams
                    if (params != null) {
                        params.width = width
                        binding.thumCons.layoutParams = params
                    }
                }
                
                heightAnimator.addUpdateListener { animator ->
                    val height = animator.animatedValue as Int
                    val params = binding.thumCons.layoutParams as? ConstraintLayout.LayoutParams
                    if (params != null) {
                        params.height = height
                        binding.thumCons.layoutParams = params
                    }
                }
                
                widthAnimator.start()
                heightAnimator.start()
                
                // The icon follows the tag: the unfold icon while expanded, and the open icon
                // after shrinking or after showCompositionThum.
                binding.thumOpenIv.setImageResource(R.mipmap.icon_thum_unfloder)
            } else {
                // 缩小
                binding.thumCons.tag = false
                
                val originalSize = resources.getDimensionPixelSize(R.dimen.w130)
                // Shrinks from the measured current size rather than from twice the base. In the
                // example above, the panel goes from 400 by 400 px back to 200 by 200.
                val currentWidth = binding.thumCons.width
                val currentHeight = binding.thumCons.height
                val targetSize = originalSize
                
                val widthAnimator = ValueAnimator.ofInt(currentWidth, targetSize)
                val heightAnimator = ValueAnimator.ofInt(currentHeight, targetSize)
                
                widthAnimator.duration = 300
                heightAnimator.duration = 300
                
                widthAnimator.addUpdateListener { animator ->
                    val width = animator.animatedValue as Int
                    val params = binding.thumCons.layoutParams as? ConstraintLayout.LayoutParams
                    if (params != null) {
                        params.width = width
                        binding.thumCons.layoutParams = params
                    }
                }
                
                heightAnimator.addUpdateListener { animator ->
                    val height = animator.animatedValue as Int
                    val params = binding.thumCons.layoutParams as? ConstraintLayout.LayoutParams
                    if (params != null) {
                        params.height = height
                        binding.thumCons.layoutParams = params
                    }
                }
                
                widthAnimator.start()
                heightAnimator.start()
                
                binding.thumOpenIv.setImageResource(R.mipmap.icon_thum_open)
            }
        }
    }
    
    /**
     * 更新比例选择
     */
    private fun updateRatioSelection(selectedRatio: String) {
        // 更新ratioSel显示
        binding.ratioSel.text = selectedRatio

        // 更新选中状态
        val selectedColor = getColor(R.color.yellow)
        // Only the three button labels are recoloured: the selected one turns yellow and the
        // others white. Any ratio string other than "3:4", "1:1" or "9:16" is stored as 9:16,
        // though ratioSel still shows the string as given.
        val defaultColor = getColor(R.color.white)
        
        binding.ratio34.setTextColor(if (selectedRatio == "3:4") selectedColor else defaultColor)
        binding.ratioSquare.setTextColor(if (selectedRatio == "1:1") selectedColor else defaultColor)
        binding.ratio916.setTextColor(if (selectedRatio == "9:16") selectedColor else defaultColor)
        
        // 更新当前比例
        currentPreviewRatio = when (selectedRatio) {
            "3:4" -> PreviewRatio.RATIO_3_4
            "1:1" -> PreviewRatio.RATIO_1_1
            "9:16" -> PreviewRatio.RATIO_9_16
            else -> PreviewRatio.RATIO_9_16
        }
        
        // 更新预览容器比例
        updatePreviewViewRatio()
    }
    
    /**
     * 更新预览容器比例
     */
    private fun updatePreviewViewRatio() {
        // The work is posted to the container so it runs after the current pass. If the container
        // still has zero width or height, the resize is skipped. onCameraSetup and restartPreview
        // call this again later, once the container has a size.
        val previewContainer = binding.previewContainer
        previewContainer.post {
            val containerWidth = previewContainer.width
            val containerHeight = previewContainer.height
            
            if (containerWidth > 0 && containerHeight > 0) {
                // CameraUtils.calculatePreviewSize turns the container size and a ratio string
                // such as "9:16" into the size given to lineLl, the view holding the composition
                // overlay. The camera preview itself is resized separately, through
                // setAspectRatioPublic.
                val (targetWidth, targetHeight) = CameraUtils.calculatePreviewSize(
                    containerWidth, containerHeight, currentPreviewRatio.value
                )
                
                val params = binding.lineLl.layoutParams
                params.width = targetWidth
                params.height = targetHeight
                binding.lineLl.layoutParams = params
                
                // Gravity is set only when lineLl sits in a FrameLayout. With any other parent the
                // cast yields null, and the view keeps its default placement inside the container.
                val layoutParams = binding.lineLl.layoutParams as? FrameLayout.LayoutParams
                layoutParams?.let {
                    it.gravity = Gravity.CENTER
                    binding.lineLl.layoutParams = it
                }
            }
        }
    }

    /**
     * 显示构图线
     */
    fun showCompositionLine(imageUrl: String) {
        // The tip text comes from lastSelectedItem, so callers set that field before calling; with
        // no selection the tip is cleared. Glide loads the image asynchronously, so the view
        // becomes visible at once and the picture appears when loaded. The undo button is then
        // shown to match.
        binding.tips.text =lastSelectedItem?.prompt
        val compositionLineView = binding.compositionLineView
        compositionLineView.visibility = View.VISIBLE
        Glide.with(this)
            .load(imageUrl)
            .into(compositionLineView)
        // 更新撤销按钮显示状态
        updateUndoButtonVisibility()
    }
    

    /**
     * Shows the reference image in both the large and the small panel. It always ends with the
     * large panel visible, collapsed and at its base size, whatever state an earlier selection
     * left behind.
     */
    fun showCompositionThum(imageUrl: String) {
        binding.thumConsSmall.visibility = View.GONE
        binding.thumCons.visibility = View.VISIBLE
        Glide.with(this)
            .load(imageUrl)
            .into(binding.thumIv)
        Glide.with(this)
            .load(imageUrl)
            .into(binding.thumIvSmall)
        
        // 重置状态，设置为原始大小
        binding.thumCons.tag = false
        // The base size is set directly, without animation, so a panel left expanded for an
        // earlier image starts collapsed.
        val originalSize = resources.getDimensionPixelSize(R.dimen.w130)
        val params = binding.thumCons.layoutParams as? ConstraintLayout.LayoutParams
        if (params != null) {
            params.width = originalSize
            params.height = originalSize
            binding.thumCons.layoutParams = params
        }
        binding.thumOpenIv.setImageResource(R.mipmap.icon_thum_open)
    }
    
    /**
     * 隐藏构图线
     */
    private fun hideCompositionLine() {
        // Clears everything showCompositionLine and showCompositionThum set up, together with the
        // selection. lastSelectedTabPosition is kept, so the composition sheet reopens on the same
        // tab.
        binding.compositionLineView.visibility = View.GONE
        binding.tips.text = null
        binding.thumCons.visibility = android.view.View.GONE
        binding.thumConsSmall.visibility = android.view.View.GONE
        // 重置当前选中的构图线item
        lastSelectedItem = null
        lastSelectedItemPosition = 0
    }

    /**
     * 更新撤销按钮显示状态
     */
    private fun updateUndoButtonVisibility() {
        // 当构图线存在时显示撤销按钮，当构图线被隐藏时隐藏撤销按钮
        binding.btnUndoComposition.visibility = if (binding.compositionLineView.visibility == android.view.View.VISIBLE) {
            // The undo button follows the composition line's visibility. It is shown after
            // showCompositionLine and hidden after hideCompositionLine.
            android.view.View.VISIBLE
        } else {
            android.view.View.GONE
        }
    }

    /**
     * 加载最后保存的照片缩略图
     */
    private fun loadLastPhotoThumbnail() {
        // The order of results comes from CameraUtils, and the first entry is treated as the
        // newest. With no saved images, the current thumbnail is left as it is. This runs after
        // camera setup, after each saved photo and on every resume.
        val photos = CameraUtils.getAllAppSavedImages(this)
        if (photos.isNotEmpty()) {
            val lastPhotoUri = photos.first() // 获取最新照片
            // Corner radius of the thumbnail's rounded crop, taken from the mg4 dimension.
            val cornerPx = binding.root.context.resources.getDimensionPixelSize(R.dimen.mg4)
            Glide.with(this)
                .load(lastPhotoUri)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(cornerPx)))
                .into(binding.imgThumbnail)
        }
    }


    /**
     * The guard flag is raised inside the let and cleared in finally. It only blocks a call that
     * re-enters while this method is still running; the delayed blocks it schedules run after the
     * flag is cleared. With preview null, nothing happens beyond a log line.
     */
    override fun onCameraSetup() {
        // 防止重复初始化
        if (isCameraInitializing) {
            Log.w("MainActivity", "相机正在初始化中，跳过重复调用")
            return
        }
        
        // 开始相机预览
        try {
            preview?.let { previewInstance ->
                isCameraInitializing = true
                
                // 首先设置默认比例（只在第一次设置）
                if (cameraApplicationInterface != null && !isDefaultRatioSet) {
                    // On the first setup only, the camera's aspect mode is forced to 9:16. The
                    // ratio the interface derives from that mode is pushed into the Preview before
                    // the preview starts, so the first frames already use it. Later calls keep
                    // whatever ratio the user has chosen since.
                    cameraApplicationInterface.setAspectRatioMode("preference_aspect_ratio_9_16")
                    previewInstance.setAspectRatioPublic(cameraApplicationInterface.getCustomAspectRatio())
                    currentPreviewRatio = PreviewRatio.RATIO_9_16
                    updateRatioSelection("9:16")
                    isDefaultRatioSet = true
                }
                
                // 启动相机预览
                previewInstance.startCameraPreview()
                
                // 相机启动后加载缩略图
                loadLastPhotoThumbnail()
                
                // 初始化比例按钮状态
                if (!isDefaultRatioSet) {
                    updateAspectRatioButtonState()
                }
                
                // 延迟更新预览容器比例
                Handler(Looper.getMainLooper()).postDelayed({
                    // 300 ms after the start, the overlay is resized. 500 ms after that, 800 ms in
                    // total, flash and white balance are applied. isFlashSupported depends on the
                    // preview's camera, so this step comes last.
                    if (!isFinishing && !isDestroyed) {
                        updatePreviewViewRatio()
                        
                        // 初始化闪关灯模式
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (!isFinishing && !isDestroyed) {
                                initFlashMode()
                                // 初始化白平衡设置
                                initWhiteBalanceSettings()
                            }
                        }, 500)
                    }
                }, 300)
            } ?: run {
                Log.e("MainActivity", "Preview对象为空")
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "相机启动失败", e)
        } finally {
            isCameraInitializing = false
        }
    }

    /**
     * These three error callbacks only show a short toast; they neither retry nor reset the
     * preview.
     */
    override fun onFailedStartPreview() {
        ToastUtils.showShort(this, "预览启动失败")
    }

    override fun onCameraError() {
        ToastUtils.showShort(this, "相机错误")
    }

    override fun onPhotoError() {
        ToastUtils.showShort(this, "拍照错误")
    }

    override fun onMultitouchZoom(new_zoom: Int) {
        // Zoom reaches the camera only while the preview exists. A failure from zoomTo is logged
        // and not shown to the user.
        preview?.let { previewInstance ->
            try {
                // 实现缩放功能
                previewInstance.zoomTo(new_zoom)
            } catch (e: Exception) {
                Log.e("MainActivity", "缩放失败", e)
            }
        }
    }

    /**
     * The flash setting is pushed again before every shot, and the shutter is pressed 200 ms
     * later. By then the 100 ms re-apply scheduled by ensureFlashModeApplied has also run, so the
     * mode is applied twice before capture. A failure inside the delayed block is caught there,
     * because the outer try has already returned.
     */
    override fun onRequestTakePhoto() {
        preview?.let { previewInstance ->
            try {
                ensureFlashModeApplied()
                
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!isFinishing && !isDestroyed) {
                        try {
                            previewInstance.takePicturePressed(false, false)
                        } catch (e: Exception) {
                            Log.e("MainActivity", "拍照失败", e)
                            ToastUtils.showShort(this, "拍照失败")
                        }
                    }
                }, 200)
            } catch (e: Exception) {
                Log.e("MainActivity", "拍照失败", e)
                ToastUtils.showShort(this, "拍照失败")
            }
        }
    }

    /**
     * These two overrides use the platform requestPermissions rather than EasyPermissions. Their
     * results still come back through onRequestPermissionsResult, where EasyPermissions hands them
     * to the callbacks below. The camera request uses the same code as the EasyPermissions
     * request.
     */
    override fun requestCameraPermission() {
        requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_PERMISSION_CAMERA)
    }

    override fun requestStoragePermission() {
        val permissions = getStoragePermissions()
        Log.d("MainActivity", "请求存储/媒体权限权限: $permissions")
        requestPermissions(permissions.toTypedArray(), REQUEST_PERMISSION_STORAGE)
    }

    /**
     * Drawing over the preview is left entirely to the camera application interface.
     */
    override fun onDrawPreview(canvas: Canvas) {
        // 处理预览绘制
        cameraApplicationInterface.onDrawPreview(canvas)
    }

    override fun getPreview(): Preview? {
        return preview
    }

    /**
     * The file name comes from the wall clock: a currentTimeMillis of 12345 gives "IMG_12345.jpg".
     * The JPEG bytes are saved into the album folder named by the last argument.
     */
    override fun onPictureTaken(data: ByteArray, current_date: Date): Boolean {
        try {
            // 生成文件名
            val currentTime = System.currentTimeMillis()
            val fileName = "IMG_$currentTime.jpg"
            
            // 保存图片到相册
            val savedUri = CameraUtils.saveImageToAlbum(this, data, fileName, "PicPhotoApp")
            
            // Metadata is written only when the save returned a URI. A null URI means the save
            // failed, and nothing further is attempted.
            if (savedUri != null) {

                // The chosen composition item is stamped with the current ratio string and
                // serialised with Gson. When no composition is selected, ?. skips the stamp and
                // Gson writes the text "null". The assignment changes the shared lastSelectedItem
                // object itself, so the ratio stays on it after the shot.
                lastSelectedItem?.ratio =currentPreviewRatio.value
                // 将metaData写入到exif中
                val metaDataStr= Gson().toJson(lastSelectedItem)
                
                // 将元数据写入图片的EXIF
                val exifWritten = CameraUtils.writeUserCommentToImage(
                    this, 
                    savedUri, 
                    metaDataStr
                )
                
                // A failed EXIF write keeps the saved photo; the failure is only logged.
                if (exifWritten) {
                    Log.d("MainActivity", "照片保存成功: $fileName")
                } else {
                    Log.w("MainActivity", "照片保存成功但EXIF写入失败: $fileName")
                }
                
                // 更新缩略图
                loadLastPhotoThumbnail()
            } else {
                Log.e("MainActivity", "图片保存失败: $fileName")
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "保存图片失败", e)
        }
        
        // Returns true on every path, whether or not the save succeeded.
        return true
    }

    override fun onCameraOperation(in_operation: Boolean, is_video: Boolean) {
    }

    override fun onCaptureStarted() {
    }

    override fun onPictureCompleted() {
    }

    /**
     * Raw and burst captures are not handled by this screen and return false.
     */
    override fun onRawPictureTaken(raw_image: RawImage, current_date: Date): Boolean {
        return false
    }

    override fun onBurstPictureTaken(images: List<ByteArray>, current_date: Date): Boolean {
        return false
    }

    override fun onRawBurstPictureTaken(raw_images: List<RawImage>, current_date: Date): Boolean {
        return false
    }

    override fun imageQueueChanged() {
    }

    override fun onStartingVideo() {
    }

    override fun onStartedVideo() {
    }

    override fun onStoppingVideo() {
    }

    override fun onStoppedVideo(
        video_method: ApplicationInterface.VideoMethod,
        uri: Uri,
        filename: String
    ) {
    }

    override fun onVideoInfo(what: Int, extra: Int) {
    }

    override fun onVideoError(what: Int, extra: Int) {
    }

    override fun onVideoRecordStartError(profile: VideoProfile) {
    }

    override fun onVideoRecordStopError(profile: VideoProfile) {
    }

    override fun onFailedReconnectError() {
    }

    override fun onFailedCreateVideoFileError() {
    }

    override fun onCameraClosed() {
    }

    override fun onContinuousFocusMove(start: Boolean) {
    }

    override fun onTimerBeep(remaining_time: Long) {
    }

    override fun requestRecordAudioPermission() {
    }

    override fun onDeleteUnusedVideo(
        video_method: ApplicationInterface.VideoMethod,
        uri: Uri,
        filename: String
    ) {
    }

    override fun onTurnFrontScreenFlashOn() {
    }

    override fun getTextFormatter(): TextFormatter? {
        return null
    }

    override fun getGeodirectionPref(): Boolean {
        return false
    }

    override fun onPreviewPaused(paused: Boolean) {
    }

    /**
     * The camera is always reported as running in the foreground, and the screen as unlocked.
     */
    override fun isCameraInBackground(): Boolean {
        return false
    }

    override fun isScreenLocked(): Boolean {
        return false
    }

    override fun onRestartedVideo(
        video_method: ApplicationInterface.VideoMethod,
        uri: Uri,
        filename: String
    ) {
    }

    override fun savingImage(saving: Boolean) {
    }

    /**
     * Every touch that reaches the Activity is reported as consumed without being acted on.
     * Touches already handled by child views do not get this far.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    /**
     * After super, the preview is paused and its reference cleared, so later code in this Activity
     * sees no camera. If the pause throws, the failure is logged and preview stays set.
     */
    override fun onDestroy() {
        super.onDestroy()
        preview?.let {
            try {
                // 清理预览资源
                it.onPause(true)
                preview = null
            } catch (e: Exception) {
                Log.e("MainActivity", "停止预览失败", e)
            }
        }
    }

    /**
     * The flash mode is re-read from preferences and the thumbnail reloaded from the album.
     * handlePermissionStatusChange then chooses between three paths: building the camera, resuming
     * the existing preview 500 ms later, or prompting for permissions.
     */
    override fun onResume() {
        super.onResume()
        // 重新加载闪光灯模式
        loadFlashMode()

        // 恢复时重新加载缩略图
        loadLastPhotoThumbnail()
        
        // 检查应用升级权限
        AppUpgradeUtils.checkPermissionAndDownload(this)
        
        // 简化权限状态检查 - 依赖权限回调机制
        handlePermissionStatusChange()
    }

    /**
     * Only pauses the preview. The matching resume happens 500 ms into the next onResume, through
     * handlePermissionStatusChange, as long as all permissions are still held.
     */
    override fun onPause() {
        super.onPause()
        // 暂停相机预览
        preview?.let {
            it.onPause(true)
        }
    }


    /**
     * 重新启动预览
     */
    private fun restartPreview() {
        // Pauses and resumes the preview. When the interface reports a positive custom ratio, it
        // re-applies that ratio, refreshes the settings and starts the preview again. On success
        // and on each exception path, the container is made visible 500 ms later, undoing the
        // INVISIBLE set by applyAspectRatioToPreview. On success the overlay is resized at that
        // point too.
        try {
            preview?.let { previewInstance ->
                previewInstance.onPause()

                previewInstance.onResume()

                if (cameraApplicationInterface != null) {
                    try {
                        val currentRatio = cameraApplicationInterface.getCustomAspectRatio()
                        // A ratio of zero or below is treated as no custom ratio, and the re-apply
                        // is skipped.
                        if (currentRatio > 0) {
                            // 强制设置所有参数
                            previewInstance.setAspectRatioPublic(currentRatio)
                            cameraApplicationInterface.forceUpdatePreviewSettings()
                            previewInstance.startCameraPreview()
                            Handler(Looper.getMainLooper()).postDelayed({
                                if (!isFinishing && !isDestroyed) {
                                    binding.previewContainer.visibility = View.VISIBLE
                                    updatePreviewViewRatio()
                                }
                            }, 500)
                        }
                    } catch (e: Exception) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (!isFinishing && !isDestroyed) {
                                binding.previewContainer.visibility = View.VISIBLE
                            }
                        }, 500)
                    }
                } else {
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!isFinishing && !isDestroyed) {
                            binding.previewContainer.visibility = View.VISIBLE
                        }
                    }, 500)
                }
            }
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).postDelayed({
                if (!isFinishing && !isDestroyed) {
                    binding.previewContainer.visibility = View.VISIBLE
                }
            }, 500)
        }
    }
    
    /**
     * 将比例设置应用到预览
     */
    private fun applyAspectRatioToPreview() {
        // The container is hidden while the camera changes ratio, so the switch is not seen
        // half-done. restartPreview shows it again about 1000 ms after the tap: the 500 ms sleep
        // below plus its own 500 ms delay. On the failure path and when there is no interface or
        // preview, it is shown again at once.
        preview?.let { previewInstance ->
            if (cameraApplicationInterface != null) {
                try {
                    binding.previewContainer.visibility = View.INVISIBLE
                    
                    // 首先更新设置
                    val newRatioMode = when (currentPreviewRatio) {
                        // Maps each enum value to the camera's aspect ratio preference key. All
                        // four values are covered, so the when needs no else.
                        PreviewRatio.RATIO_9_16 -> "preference_aspect_ratio_9_16"
                        PreviewRatio.RATIO_1_1 -> "preference_aspect_ratio_1_1"
                        PreviewRatio.RATIO_3_4 -> "preference_aspect_ratio_3_4"
                        PreviewRatio.RATIO_4_3 -> "preference_aspect_ratio_4_3"
                    }
                    
                    // 设置到相机应用接口
                    cameraApplicationInterface.setAspectRatioMode(newRatioMode)
                    
                    // 强制更新所有设置
                    cameraApplicationInterface.forceUpdatePreviewSettings()
                    
                    // 获取新的比例值
                    val newRatioValue = cameraApplicationInterface.getCustomAspectRatio()
                    // The interface derives the numeric ratio from the mode just set. It is pushed
                    // into the Preview now, and again after the wait.
                    previewInstance.setAspectRatioPublic(newRatioValue)
                    
                    // 延迟重新启动预览
                    Thread {
                        // A plain thread does the 500 ms wait so the main thread is not blocked.
                        // All view and preview work goes back through runOnUiThread. If the
                        // Activity is finishing by then, only the container is shown again.
                        try {
                            Thread.sleep(500) // 等待设置应用
                            
                            // 在主线程重新启动预览
                            runOnUiThread {
                                if (!isFinishing && !isDestroyed) {
                                    // 再次检查设置
                                    val defaultAspectRatio = cameraApplicationInterface.getCustomAspectRatio()
                                    // The ratio is read and pushed once more after the wait.
                                    // restartPreview then re-applies it a third time before
                                    // starting the preview.
                                    previewInstance.setAspectRatioPublic(defaultAspectRatio)
                                    
                                    restartPreview()
                                } else {
                                    binding.previewContainer.visibility = View.VISIBLE
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("MainActivity", "重新启动预览失败", e)
                            runOnUiThread {
                                if (!isFinishing && !isDestroyed) {
                                    binding.previewContainer.visibility = View.VISIBLE
                                }
                            }
                        }
                    }.start()
                    
                } catch (e: Exception) {
                    // If any settings step throws, the container is shown at once and the plain
                    // restart is tried.
                    binding.previewContainer.visibility = View.VISIBLE
                    // 如果强制刷新失败，使用原来的方法
                    restartPreview()
                }
            } else {
                binding.previewContainer.visibility = View.VISIBLE
            }
        } ?: run {
            binding.previewContainer.visibility = View.VISIBLE
        }
    }
    
    /**
     * 更新比例按钮状态
     */
    private fun updateAspectRatioButtonState() {
        if (cameraApplicationInterface != null) {
            try {
                val currentAspectRatioMode = cameraApplicationInterface.getAspectRatioMode()
                cameraApplicationInterface.getAspectRatioDisplayName(currentAspectRatioMode)
                
                val newRatio = when (currentAspectRatioMode) {
                    "preference_aspect_ratio_9_16" -> PreviewRatio.RATIO_9_16
                    "preference_aspect_ratio_1_1" -> PreviewRatio.RATIO_1_1
                    "preference_aspect_ratio_3_4" -> PreviewRatio.RATIO_3_4
                    else -> PreviewRatio.RATIO_9_16
                }
                
                if (newRatio != currentPreviewRatio) {
                    currentPreviewRatio = newRatio
                    updateRatioSelection(currentPreviewRatio.value)
                }
                
            } catch (e: Exception) {
                Log.e("MainActivity", "更新比例按钮状态失败", e)
            }
        }
    }
    
    // ==================== 闪关灯控制功能 ====================
    
    /**
     * 切换闪关灯模式
     */
    private fun toggleFlashMode() {
        // 检查设备是否支持闪光灯
        if (!isFlashSupported()) {
            ToastUtils.showShort(this, "当前设备不支持闪光灯")
            return
        }
        
        // 循环切换闪关灯模式：auto -> on -> off -> auto
        val modes = arrayOf("auto", "on", "off")
        // Cycles auto, on, off. From off at index 2, (2 + 1) % 3 = 0 gives auto again. A stored
        // mode that is not in the list gives index -1, so the next mode is auto.
        val currentIndex = modes.indexOf(currentFlashMode)
        val nextIndex = (currentIndex + 1) % modes.size
        val nextMode = modes[nextIndex]
        
        if (cameraApplicationInterface != null) {
            try {
                // 设置闪关灯模式到相机
                val flashPref = when (nextMode) {
                    "on" -> "preference_flash_on"
                    "off" -> "preference_flash_off"
                    else -> "preference_flash_auto"
                }
                
                // The steps run in order: the camera interface gets the preference key, then the
                // in-memory mode, the stored mode and the icon change. Last, the setting is pushed
                // into the running preview now and again 100 ms later. If setFlashPref throws,
                // none of the later steps run and the mode is left unchanged.
                cameraApplicationInterface.setFlashPref(flashPref)
                
                // 更新当前状态
                currentFlashMode = nextMode
                
                // 保存设置到SharedPreferences
                saveFlashMode(nextMode)
                
                // 更新按钮图标
                updateFlashButtonIcon()
                
                // 强制应用闪光灯设置到预览
                forceApplyFlashMode(flashPref)
                
                // 延迟再次应用
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!isFinishing && !isDestroyed) {
                        forceApplyFlashMode(flashPref)
                    }
                }, 100)
                
                // 显示提示
                val modeText = when (nextMode) {
                    "on" -> "闪光灯开启"
                    "off" -> "闪光灯关闭"
                    else -> "自动闪光灯"
                }
                ToastUtils.showShort(this, modeText)
                
                
            } catch (e: Exception) {
                Log.e("MainActivity", "设置闪光灯模式失败", e)
                ToastUtils.showShort(this, "设置闪光灯模式失败")
            }
        } else {
            ToastUtils.showShort(this, "相机未初始化，无法设置闪光灯")
        }
    }
    
    /**
     * 更新预览中的闪关灯模式
     */
    private fun updatePreviewFlashMode(flashPref: String) {
        preview?.let { previewInstance ->
            try {
                // 通过反射调用私有方法updateFlash
                val updateFlashMethod = previewInstance.javaClass.getDeclaredMethod("updateFlash", String::class.java)
                updateFlashMethod.isAccessible = true
                updateFlashMethod.invoke(previewInstance, flashPref)
            } catch (e: Exception) {
                Log.e("MainActivity", "更新闪光灯模式失败", e)
            }
        }
    }
    
    /**
     * 更新闪关灯按钮图标
     */
    private fun updateFlashButtonIcon() {
        // Any mode other than "on" or "off", including an unexpected stored value, shows the auto
        // icon.
        val iconRes = when (currentFlashMode) {
            "on" -> R.mipmap.icon_flash_on
            "off" -> R.mipmap.icon_flash_off
            else -> R.mipmap.icon_flash_auto
        }
        binding.btnFlash.setImageResource(iconRes)
    }
    
    /**
     * 初始化闪关灯模式
     */
    private fun initFlashMode() {
        // Runs 800 ms after camera setup. With flash support, the in-memory mode becomes a
        // preference key, is applied now and 100 ms later, and the button is enabled. Without
        // flash, the mode is set to off in memory only and is not saved, so the stored choice
        // survives for a camera that does have flash.
        if (cameraApplicationInterface != null) {
            try {
                // 检查设备是否支持闪光灯
                if (isFlashSupported()) {
                    val flashPref = when (currentFlashMode) {
                        "on" -> "preference_flash_on"
                        "off" -> "preference_flash_off"
                        else -> "preference_flash_auto"
                    }
                    cameraApplicationInterface.setFlashPref(flashPref)
                    
                    // 更新按钮图标
                    updateFlashButtonIcon()
                    
                    // 强制应用闪光灯设置
                    forceApplyFlashMode(flashPref)
                    
                    // 延迟再次应用
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!isFinishing && !isDestroyed) {
                            forceApplyFlashMode(flashPref)
                        }
                    }, 100)
                    
                    // The button may have been disabled for an earlier camera by
                    // updateFlashButtonAfterCameraSwitch, so it is re-enabled here.
                    binding.btnFlash.isEnabled = true
                    binding.btnFlash.alpha = 1.0f
                    
                } else {
                    // 设备不支持闪光灯，禁用按钮
                    currentFlashMode = "off"
                    binding.btnFlash.setImageResource(R.mipmap.icon_flash_off)
                    binding.btnFlash.isEnabled = false
                    binding.btnFlash.alpha = 0.5f
                    
                }
            } catch (e: Exception) {
                // On any failure, and when the interface is null, the mode falls back to auto in
                // memory, again without saving.
                Log.e("MainActivity", "初始化闪光灯模式失败", e)
                currentFlashMode = "auto"
                updateFlashButtonIcon()
            }
        } else {
            currentFlashMode = "auto"
            updateFlashButtonIcon()
        }
    }
    
    /**
     * 检查设备是否支持闪光灯
     */
    private fun isFlashSupported(): Boolean {
        // False while preview is null, as well as when the opened camera reports no flash.
        return preview?.supportsFlash() ?: false
    }
    
    /**
     * 设置闪光灯模式
     * @param mode 闪光灯模式：auto, on, off
     */
    private fun setFlashMode(mode: String) {
        // 检查设备是否支持闪光灯
        if (!isFlashSupported()) {
            ToastUtils.showShort(this, "当前设备不支持闪光灯")
            return
        }
        
        if (cameraApplicationInterface != null) {
            try {
                // 设置闪关灯模式到相机
                val flashPref = when (mode) {
                    "on" -> "preference_flash_on"
                    "off" -> "preference_flash_off"
                    else -> "preference_flash_auto"
                }
                
                cameraApplicationInterface.setFlashPref(flashPref)
                
                // 更新当前状态
                currentFlashMode = mode
                
                // 保存设置到SharedPreferences
                saveFlashMode(mode)
                
                // 更新按钮图标
                updateFlashButtonIcon()
                
                // 强制应用闪光灯设置到预览
                forceApplyFlashMode(flashPref)
                
                // 延迟再次应用
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!isFinishing && !isDestroyed) {
                        forceApplyFlashMode(flashPref)
                    }
                }, 100)
                
            } catch (e: Exception) {
                Log.e("MainActivity", "设置闪光灯模式失败: $mode", e)
                ToastUtils.showShort(this, "设置闪光灯模式失败")
            }
        } else {
            ToastUtils.showShort(this, "相机未初始化，无法设置闪光灯")
        }
    }
    
    /**
     * 循环切换闪光灯模式
     */
    private fun cycleFlashMode() {
        // 检查设备是否支持闪光灯
        if (!isFlashSupported()) {
            ToastUtils.showShort(this, "当前设备不支持闪光灯")
            return
        }
        
        val modes = arrayOf("auto", "on", "off")
        val currentIndex = modes.indexOf(currentFlashMode)
        val nextIndex = (currentIndex + 1) % modes.size
        val nextMode = modes[nextIndex]
        
        setFlashMode(nextMode)
    }
    
    /**
     * 切换摄像头后更新闪关灯按钮状态
     */
    private fun updateFlashButtonAfterCameraSwitch() {
        // Changes only the button; currentFlashMode is never changed here. Switching to a camera
        // without flash and back therefore keeps the chosen mode.
        if (isFlashSupported()) {
            updateFlashButtonIcon()
            binding.btnFlash.isEnabled = true
            binding.btnFlash.alpha = 1.0f
        } else {
            binding.btnFlash.setImageResource(R.mipmap.icon_flash_off)
            binding.btnFlash.isEnabled = false
            binding.btnFlash.alpha = 0.5f
        }
    }
    
    /**
     * 确保闪光灯设置已应用
     */
    private fun ensureFlashModeApplied() {
        // Re-sends the in-memory mode just before a shot. With a null interface, nothing is
        // applied and no message is shown.
        try {
            val flashPref = when (currentFlashMode) {
                "on" -> "preference_flash_on"
                "off" -> "preference_flash_off"
                else -> "preference_flash_auto"
            }
            
            if (cameraApplicationInterface != null) {
                // 设置到相机接口
                cameraApplicationInterface.setFlashPref(flashPref)
                
                // 强制更新预览设置
                forceApplyFlashMode(flashPref)
                
                // 延迟确认
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!isFinishing && !isDestroyed) {
                        forceApplyFlashMode(flashPref)
                    }
                }, 100)
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "确保闪光灯设置应用失败", e)
        }
    }
    
    /**
     * 强制应用闪光灯设置到预览
     */
    private fun forceApplyFlashMode(flashPref: String) {
        // Tries four independent routes in turn, each in its own try, so a failure is logged and
        // the next route still runs. The routes are the Preview's updateFlash and setFlash with
        // the preference key, the camera controller's setFlashValue, and a settings refresh.
        // getDeclaredMethod finds only methods declared on the exact runtime class, and
        // isAccessible lets non-public ones be invoked.
        preview?.let { previewInstance ->
            try {
                try {
                    // 直接调用Preview的updateFlash方法
                    val updateFlashMethod = previewInstance.javaClass.getDeclaredMethod("updateFlash", String::class.java)
                    updateFlashMethod.isAccessible = true
                    updateFlashMethod.invoke(previewInstance, flashPref)
                    
                    Log.d("MainActivity", "通过Preview.updateFlash应用闪光灯设置: $flashPref")
                } catch (e: Exception) {
                    Log.e("MainActivity", "Preview.updateFlash失败", e)
                }
                
                // 再尝试通过Preview的setFlash方法
                try {
                    val setFlashMethod = previewInstance.javaClass.getDeclaredMethod("setFlash", String::class.java)
                    setFlashMethod.isAccessible = true
                    setFlashMethod.invoke(previewInstance, flashPref)
                    Log.d("MainActivity", "通过Preview.setFlash应用闪光灯设置: $flashPref")
                } catch (e2: Exception) {
                    Log.e("MainActivity", "Preview.setFlash失败", e2)
                }
                
                // 通过相机控制器直接设置
                try {
                    // Skipped while the preview has no camera controller.
                    previewInstance.getCameraController()?.let { cameraController ->
                        val setFlashValueMethod = cameraController.javaClass.getDeclaredMethod("setFlashValue", String::class.java)
                        setFlashValueMethod.isAccessible = true
                        
                        // The controller uses different names: preference_flash_on becomes
                        // flash_on, and likewise for auto and off. Any unknown key falls back to
                        // flash_auto.
                        val flashValue = when (flashPref) {
                            "preference_flash_auto" -> "flash_auto"
                            "preference_flash_on" -> "flash_on"
                            "preference_flash_off" -> "flash_off"
                            else -> "flash_auto"
                        }
                        
                        setFlashValueMethod.invoke(cameraController, flashValue)
                        Log.d("MainActivity", "通过相机控制器应用闪光灯设置: $flashValue")
                    }
                } catch (e3: Exception) {
                    Log.e("MainActivity", "相机控制器设置失败", e3)
                }
                
                // 强制刷新预览设置
                try {
                    if (cameraApplicationInterface != null) {
                        cameraApplicationInterface.forceUpdatePreviewSettings()
                        Log.d("MainActivity", "强制刷新预览设置完成")
                    }
                } catch (e4: Exception) {
                    Log.e("MainActivity", "强制刷新预览设置失败", e4)
                }
            } catch (e: Exception) {
                Log.e("MainActivity", "强制应用闪光灯设置失败", e)
            }
        }
    }
    
    /**
     * 加载闪关灯模式
     */
    private fun loadFlashMode() {
        // 从SharedPreferences加载闪关灯模式
        currentFlashMode = SPUtils.getString("flash_mode", "auto")
        // Reads key flash_mode with auto as the default, in initView and on each resume, and shows
        // the matching icon. Only the in-memory value changes here; the camera gets it later
        // through initFlashMode or ensureFlashModeApplied.
        updateFlashButtonIcon()
    }
    
    /**
     * 保存闪关灯模式
     */
    private fun saveFlashMode(mode: String) {
        // Written on each toggle and after each camera switch. The fallbacks in initFlashMode
        // never write it.
        SPUtils.putString("flash_mode", mode)
    }

    /**
     * 显示白平衡选择对话框
     */
    private fun showWhiteBalanceDialog() {
        // The dialog opens on the ViewModel's current mode, or AUTO when none is set. On
        // selection, the camera is updated and restarted first, and the ViewModel records the
        // choice afterwards.
        val dialog = WhiteBalanceDialog()
        
        // 设置当前白平衡值
        val currentWhiteBalance = mainViewModel.currentWhiteBalance.value ?: MainViewModel.WhiteBalanceMode.AUTO
        dialog.setCurrentWhiteBalance(currentWhiteBalance)
        
        // 设置监听器
        dialog.setOnWhiteBalanceSelectedListener { whiteBalanceMode ->
            // 立即应用白平衡设置到相机预览
            applyWhiteBalanceToPreview(whiteBalanceMode)
            // 更新ViewModel
            mainViewModel.setWhiteBalance(whiteBalanceMode)
            // 更新滤镜按钮状态（可选）
            updateWhiteBalanceButtonState(whiteBalanceMode)
            when (whiteBalanceMode) {
                MainViewModel.WhiteBalanceMode.AUTO -> {
                }
                MainViewModel.WhiteBalanceMode.DAYLIGHT -> {
                }
                MainViewModel.WhiteBalanceMode.CLOUDY -> {
                }
                MainViewModel.WhiteBalanceMode.FLUORESCENT -> {
                }
                MainViewModel.WhiteBalanceMode.INCANDESCENT -> {
                }
            }
        }
        
        // 显示对话框
        dialog.show(supportFragmentManager, "WhiteBalanceDialog")
    }
    
    /**
     * 应用白平衡设置到相机预览
     */
    private fun applyWhiteBalanceToPreview(whiteBalanceMode: MainViewModel.WhiteBalanceMode) {
        try {
            // Maps the mode to a camera white balance string and, for modes other than AUTO, a
            // colour temperature in kelvin. CLOUDY, for example, gives "cloudy-daylight" and 6500.
            // For AUTO, the 5000 default only appears in the log and is not sent to the camera.
            if (cameraApplicationInterface != null) {
                // 将ViewModel中的白平衡模式转换为相机设置值
                val whiteBalancePref = when (whiteBalanceMode) {
                    MainViewModel.WhiteBalanceMode.AUTO -> "auto"
                    MainViewModel.WhiteBalanceMode.DAYLIGHT -> "daylight"
                    MainViewModel.WhiteBalanceMode.CLOUDY -> "cloudy-daylight"
                    MainViewModel.WhiteBalanceMode.FLUORESCENT -> "fluorescent"
                    MainViewModel.WhiteBalanceMode.INCANDESCENT -> "incandescent"
                }
                
                // 设置到相机应用接口
                cameraApplicationInterface.setWhiteBalancePref(whiteBalancePref)
                
                // 根据白平衡模式设置对应的色温值
                val temperature = when (whiteBalanceMode) {
                    MainViewModel.WhiteBalanceMode.DAYLIGHT -> 5500
                    MainViewModel.WhiteBalanceMode.CLOUDY -> 6500
                    MainViewModel.WhiteBalanceMode.FLUORESCENT -> 4000
                    MainViewModel.WhiteBalanceMode.INCANDESCENT -> 3000
                    else -> 5000
                }
                
                // 自动模式时跳过设置色温值
                if (whiteBalanceMode != MainViewModel.WhiteBalanceMode.AUTO) {
                    cameraApplicationInterface.setWhiteBalanceTemperaturePref(temperature)
                }
                
                Log.d("MainActivity", "白平衡设置已应用: $whiteBalancePref, 温度: ${temperature}K")

                // 强制更新预览设置
                cameraApplicationInterface.forceUpdatePreviewSettings()
                

                // 重新启动预览
                restartPreviewForWhiteBalance()
            } else {
                Log.w("MainActivity", "相机应用接口未初始化，无法应用白平衡设置")
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "应用白平衡设置失败", e)
            ToastUtils.showShort(this, "应用白平衡设置失败")
        }
    }
    
    /**
     * 重新启动预览以应用白平衡设置
     * 简化版本：跳过比例设置流程，只进行简单的预览重启
     */
    private fun restartPreviewForWhiteBalance() {
        // Pauses now, then resumes 300 ms later and refreshes the settings. Unlike restartPreview,
        // it leaves the aspect ratio and the container's visibility alone. If the Activity is
        // finishing when the delay ends, the preview stays paused.
        preview?.let { previewInstance ->
            try {
                // 简单的预览重启，不进行比例设置
                previewInstance.onPause()
                
                // 延迟启动
                Handler(android.os.Looper.getMainLooper()).postDelayed({
                    if (!isFinishing && !isDestroyed) {
                        try {
                            previewInstance.onResume()
                            
                            // 只进行白平衡相关的设置更新，不涉及比例设置
                            cameraApplicationInterface?.forceUpdatePreviewSettings()
                            Log.d("MainActivity", "白平衡预览已重新启动")
                        } catch (e: Exception) {
                            Log.e("MainActivity", "重新启动白平衡预览失败", e)
                        }
                    }
                }, 300)
                
            } catch (e: Exception) {
                Log.e("MainActivity", "暂停预览失败", e)
            }
        }
    }
    
    /**
     * 更新白平衡按钮状态
     */
    private fun updateWhiteBalanceButtonState(whiteBalanceMode: MainViewModel.WhiteBalanceMode) {
        when (whiteBalanceMode) {
            MainViewModel.WhiteBalanceMode.AUTO -> {
                binding.btnFilter.setImageResource(R.mipmap.icon_filter)
            }
            else -> {
                binding.btnFilter.setImageResource(R.mipmap.icon_filter)
            }
        }
    }
    
    /**
     * 初始化白平衡设置
     */
    private fun initWhiteBalanceSettings() {
        // Runs together with initFlashMode, 800 ms after setup, so a saved white balance reaches
        // the newly opened camera. Unlike the dialog path, the temperature is sent for every mode,
        // so AUTO also writes 5000. The preview is not restarted here.
        if (cameraApplicationInterface != null) {
            try {
                // 从ViewModel获取当前白平衡模式并应用
                val whiteBalanceMode = mainViewModel.currentWhiteBalance.value ?: MainViewModel.WhiteBalanceMode.AUTO
                
                val whiteBalancePref = when (whiteBalanceMode) {
                    MainViewModel.WhiteBalanceMode.AUTO -> "auto"
                    MainViewModel.WhiteBalanceMode.DAYLIGHT -> "daylight"
                    MainViewModel.WhiteBalanceMode.CLOUDY -> "cloudy-daylight"
                    MainViewModel.WhiteBalanceMode.FLUORESCENT -> "fluorescent"
                    MainViewModel.WhiteBalanceMode.INCANDESCENT -> "incandescent"
                }
                cameraApplicationInterface.setWhiteBalancePref(whiteBalancePref)
                
                // 设置色温值
                val temperature = when (whiteBalanceMode) {
                    MainViewModel.WhiteBalanceMode.DAYLIGHT -> 5500
                    MainViewModel.WhiteBalanceMode.CLOUDY -> 6500
                    MainViewModel.WhiteBalanceMode.FLUORESCENT -> 4000
                    MainViewModel.WhiteBalanceMode.INCANDESCENT -> 3000
                    else -> 5000
                }
                cameraApplicationInterface.setWhiteBalanceTemperaturePref(temperature)
                Log.d("MainActivity", "白平衡设置已初始化: $whiteBalancePref, 温度: ${temperature}K")
                cameraApplicationInterface.forceUpdatePreviewSettings()
            } catch (e: Exception) {
                Log.e("MainActivity", "初始化白平衡设置失败", e)
            }
        }
    }
    
    // ==================== 应用升级功能 ====================
    
    /**
     * 检查应用升级
     */
    private fun checkAppUpgrade() {
        // 延迟3秒后检查升级
        Handler(Looper.getMainLooper()).postDelayed({
            // Runs 3000 ms after onCreate, and only while the screen is still alive. The manager
            // was initialised in onCreate before this was scheduled.
            if (!isFinishing && !isDestroyed) {
                upgradeManager.autoCheckUpgrade(this)
            }
        }, 3000)
    }
    
    /**
     * 手动检查升级
     */
    fun checkUpgradeManually() {
        // Public entry point for an explicit upgrade check. A null result from the callback shows
        // no dialog.
        AppUpgradeUtils.checkUpgrade(this, true) { upgradeData ->
            if (upgradeData != null) {
                AppUpgradeUtils.showUpgradeDialog(this, upgradeData)
            }
        }
    }
    
    // ==================== 引导功能 ====================
    
    
    /**
     * 显示教程
     */
    private fun showTutorial() {
        // Resets the guide's state and starts it 300 ms later. When it finishes, the completion
        // listener requests permissions again, which builds nothing once the preview exists.
        try {
            guideManager.resetGuide()
            Handler(Looper.getMainLooper()).postDelayed({
                if (!isFinishing && !isDestroyed) {
                    guideManager.startGuide()
                }
            }, 300)
        } catch (e: Exception) {
            Log.e("MainActivity", "显示教程失败", e)
        }
    }
    
    /**
     * Request codes sent with permission requests. The results come back through
     * onRequestPermissionsResult, where EasyPermissions matches them to the callbacks below.
     */
    companion object {
        private const val REQUEST_PERMISSION_CAMERA = 1001
        private const val REQUEST_PERMISSION_STORAGE = 1002
    }
    
    /**
     * 根据 Android 版本获取需要请求的存储权限列表
     */
    private fun getStoragePermissions(): List<String> {
        // The order of the when branches matters: a device on API 33 also passes the API 29 check,
        // so the API 33 check must come first. For example, API 28 yields READ_EXTERNAL_STORAGE
        // and WRITE_EXTERNAL_STORAGE, while API 31 yields only READ_EXTERNAL_STORAGE.
        val storagePermissions = mutableListOf<String>()
        
        when {
            // Android 13+ (API 33+)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                // From API 33 the media permissions replace READ_EXTERNAL_STORAGE. All three,
                // including video and audio, must be granted for hasStoragePermission to return
                // true.
                storagePermissions.add(Manifest.permission.READ_MEDIA_IMAGES)
                storagePermissions.add(Manifest.permission.READ_MEDIA_VIDEO)
                storagePermissions.add(Manifest.permission.READ_MEDIA_AUDIO)
            }
            // Android 10+ (API 29+)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                storagePermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            // Android 9 (API 28) 及以下
            else -> {
                storagePermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                storagePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        
        return storagePermissions
    }
    
    /**
     * 检查相机权限是否已授予
     */
    private fun hasCameraPermission(): Boolean {
        return EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)
    }
    
    /**
     * 检查存储/媒体权限是否已授予
     */
    private fun hasStoragePermission(): Boolean {
        // True only when every permission in the list for this SDK level is granted.
        val storagePermissions = getStoragePermissions()
        return EasyPermissions.hasPermissions(this, *storagePermissions.toTypedArray())
    }
    
    // ==================== EasyPermissions 回调方法 ====================

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // EasyPermissions reads the results and calls onPermissionsGranted and onPermissionsDenied
        // on this Activity, which implements its PermissionCallbacks. With a mixed result, both
        // callbacks run, each with its own subset.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
    
    /**
     * 权限申请成功回调
     * @param requestCode 请求码
     * @param perms 申请成功的权限列表
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // perms holds only what this request granted, so the full state is read again. The camera
        // is built only when every permission is held and no preview exists yet.
        Log.d("MainActivity", "权限申请成功: $perms")
        
        // 检查是否所有权限都已授予
        val hasCamera = hasCameraPermission()
        val hasStorage = hasStoragePermission()
        
        if (hasCamera && hasStorage) {
            // 所有权限都已授予，初始化相机
            Log.d("MainActivity", "所有权限已授予，初始化相机")
            if (preview == null) {
                initCameraPreview()
                onCameraSetup()
            }
        } else if (hasCamera && !hasStorage) {
            // 相机权限已授予，但存储/媒体权限未授予，提示用户可以手动开启
            showPermissionDeniedDialog("存储/媒体权限")
        } else {
            // 相机权限未授予
            showPermissionDeniedDialog()
        }
    }
    
    /**
     * 权限申请失败回调
     * @param requestCode 请求码
     * @param perms 申请失败的权限列表
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // A denied camera permission takes priority in the message. Any other denial is reported
        // as storage or media.
        Log.d("MainActivity", "权限申请被拒绝: $perms")
        
        // 如果相机权限被拒绝，直接提示用户
        val hasCameraDenied = perms.contains(Manifest.permission.CAMERA)
        if (hasCameraDenied) {
            // 显示拒绝对话框，让用户知道相机权限被拒绝
            showPermissionDeniedDialog("相机")
        } else {
            // 其他权限被拒绝，也显示提示
            showPermissionDeniedDialog("存储/媒体权限")
        }
    }
    
    /**
     * 显示权限被拒绝的对话框，引导用户手动开启权限
     * @param permissionName 权限名称（如：相机、存储/媒体权限等）
     */
    private fun showPermissionDeniedDialog(permissionName: String = "相机") {
        // Builds a hint naming the permission, with line breaks written as <br/> tags. Accept
        // opens this app's details screen in system settings through a package URI. Coming back
        // from there runs onResume, which checks the permissions again. If the dialog cannot be
        // built or shown, a toast is shown instead.
        try {
            val dialog = AgreementDialog()
                .setTitle("权限被拒绝")
                .setMessage(
                    "${permissionName}权限被拒绝，无法使用拍照功能。<br/><br/>" +
                    "请在设置中手动开启${permissionName}权限：<br/>" +
                    "设置 > 应用管理 > ${getString(R.string.app_name)} > 权限 > ${permissionName}"
                )
                .setAcceptButton("去设置") {
                    // 跳转到应用详情页
                    val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", packageName, null)
                    }
                    startActivity(intent)
                }
                .setRefuseButton("取消") {
                    // 用户取消
                    ToastUtils.showShort(this@MainActivity, "无法使用拍照功能")
                }
            dialog.show(supportFragmentManager, "PermissionDeniedDialog")
        } catch (e: Exception) {
            Log.e("MainActivity", "显示权限对话框失败", e)
            ToastUtils.showShort(this, "权限被拒绝，无法使用拍照功能")
        }
    }
    
    /**
     * 处理权限状态变化
     * 根据实际权限状态处理用户权限操作后的逻辑
     */
    private fun handlePermissionStatusChange() {
        Log.d("MainActivity", "检测权限状态变化")
        
        // 检查当前权限状态
        val hasCamera = hasCameraPermission()
        val hasStorage = hasStoragePermission()
        
        // 详细记录权限状态变化
        logDetailedPermissionStatus()
        
        if (hasCamera && hasStorage) {
            // 权限已全部授予，需要初始化相机
            Log.d("MainActivity", "所有权限已授予，初始化相机")
            // When all permissions are already held at launch, this block runs 500 ms after the
            // first onResume and builds the camera. The request initListener makes one second
            // after onCreate then finds preview set and builds nothing. preview?.onResume also
            // runs on a freshly built preview.
            Handler(Looper.getMainLooper()).postDelayed({
                // A screen that has gone meanwhile opens no camera.
                if (isFinishing || isDestroyed) return@postDelayed
                if (preview == null && !isCameraInitializing) {
                    initCameraPreview()
                    onCameraSetup()
                }
                // 确保预览正常工作
                preview?.onResume()
            }, 500)
        } else {
            // On a first launch with the guide due, the guide starts one second after onCreate. By
            // the time the delayed check below runs, 1500 ms after the first onResume, the guide
            // is normally showing, so no dialog appears.
            Log.d("MainActivity", "权限未完全授予 - 相机: $hasCamera, 存储/媒体权限: $hasStorage")
            
            // 延迟显示提示
            Handler(Looper.getMainLooper()).postDelayed({
                // The guide and permission state is read when the delayed block runs, not when it
                // was posted. While the guide is showing, no dialog appears; the guide's completion
                // listener requests permissions itself. A screen that has gone meanwhile shows none.
                if (isFinishing || isDestroyed || hasCameraPermission() && hasStoragePermission()) return@postDelayed
                if (!guideManager.isGuideShowing()) {
                    if (!hasCamera) {
                        showPermissionDeniedDialog("相机")
                    } else {
                        showPermissionDeniedDialog("存储/媒体权限")
                    }
                }
            }, 1500)
        }
    }
    
    /**
     * 详细记录权限状态
     */
    private fun logDetailedPermissionStatus() {
        // Logs the device, the SDK level and each permission's raw check result. It only reads
        // state and changes nothing.
        val allPermissions = mutableListOf<String>().apply {
            add(Manifest.permission.CAMERA)
            addAll(getStoragePermissions())
        }
        
        Log.d("MainActivity", "=== 详细权限检查 ===")
        Log.d("MainActivity", "设备信息: ${Build.MANUFACTURER} ${Build.MODEL}")
        Log.d("MainActivity", "Android版本: ${Build.VERSION.SDK_INT}")
        
        allPermissions.forEach { permission ->
            val result = androidx.core.content.ContextCompat.checkSelfPermission(this, permission)
            val statusText = when (result) {
                PackageManager.PERMISSION_GRANTED -> "已授予"
                PackageManager.PERMISSION_DENIED -> "已拒绝"
                else -> "未知状态($result)"
            }
            Log.d("MainActivity", "权限 $permission: $statusText")
        }
        Log.d("MainActivity", "==================")
    }
}
