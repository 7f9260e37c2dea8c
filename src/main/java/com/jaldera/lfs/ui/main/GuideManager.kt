/*
 * Runs a five-step onboarding overlay over the main screen's views and stores a completion flag
 * through SPUtils so that the guide is not offered again. startGuide opens step 1, and the buttons
 * of steps 1 to 4 call nextStep. nextStep bumps currentStep, dismisses every open overlay, and 500
 * ms later shows the overlay for the new step. Step 5's button calls finishGuide instead. The
 * guides list is the shared sign that an overlay is on screen. The context must be an Activity,
 * because each step casts it to one before showing.
 */
package com.jaldera.lfs.ui.main

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.binioter.guideview.Component
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.jaldera.lfs.R
import com.jaldera.lfs.databinding.ActivityMainBinding
import com.jaldera.lfs.utils.SPUtils

/**
 * 引导功能管理类
 * 处理新用户引导流程，分5步引导用户熟悉应用功能
 */
class GuideManager(
    private val context: Context,
    private val binding: ActivityMainBinding
) {
    /**
     * 引导完成监听器接口
     */
    interface OnGuideCompletedListener {
        /**
         * Called only from finishGuide, once the last step is done.
         */
        fun onGuideCompleted()
    }
    
    /** 引导完成回调 */
    private var onGuideCompletedListener: OnGuideCompletedListener? = null
    
    /** 当前引导步骤 */
    private var currentStep = 1 
    
    /** 引导列表，用于管理和关闭 */
    private val guides = mutableListOf<Guide>()
    
    companion object {
        private const val TAG = "GuideManager"
        // Written by finishGuide and resetGuide and read by shouldShowGuide, startGuide and
        // isGuideCompleted; a missing value counts as not completed.
        private const val KEY_GUIDE_COMPLETED = "guide_completed"
    }
    
    /**
     * Only one listener is held, so a new one replaces the old, and null removes it.
     */
    fun setOnGuideCompletedListener(listener: OnGuideCompletedListener?) {
        onGuideCompletedListener = listener
    }
    
    /**
     * 检查是否需要显示引导
     * @return true如果需要显示引导
     */
    fun shouldShowGuide(): Boolean {
        val isCompleted = SPUtils.getBoolean(KEY_GUIDE_COMPLETED, false)
        if (isCompleted) {
            Log.d(TAG, "引导已完成，跳过显示")
            return false
        }
        
        // 检查是否有引导正在显示
        if (guides.isNotEmpty()) {
            Log.d(TAG, "引导正在显示中，跳过重复显示")
            return false
        }
        
        Log.d(TAG, "需要显示引导")
        return true
    }
    
    /**
     * 开始引导流程
     */
    fun startGuide() {
        // 确保引导没有被显示过
        if (SPUtils.getBoolean(KEY_GUIDE_COMPLETED, false)) {
            Log.d(TAG, "引导已完成，跳过显示")
            return
        }
        
        // 确保没有引导正在运行
        if (guides.isNotEmpty()) {
            Log.d(TAG, "引导正在显示中，跳过重复启动")
            return
        }
        
        // 验证当前步骤
        if (currentStep < 1 || currentStep > 5) {
            Log.w(TAG, "当前步骤无效: $currentStep，重置为步骤1")
            currentStep = 1
        }
        
        Log.d(TAG, "开始显示引导，当前步骤: $currentStep")
        showStep1Guide()
    }
    
    /**
     * 强制清理所有引导 - 确保完全关闭
     */
    private fun forceClearAllGuides() {
        Log.d(TAG, "强制清理所有引导，当前引导数量: ${guides.size}")
        
        if (guides.isEmpty()) {
            Log.d(TAG, "没有引导需要清理")
            return
        }
        
        // 强制关闭所有引导
        guides.forEach { guide ->
            try {
                // Each dismiss has its own try, so one failure still lets the rest close. The list
                // is cleared only after the loop, so forEach never walks a list being changed.
                guide.dismiss()
                Log.d(TAG, "引导已强制关闭")
            } catch (e: Exception) {
                Log.e(TAG, "强制关闭引导失败", e)
            }
        }
        
        // 清空引导列表
        guides.clear()
        Log.d(TAG, "所有引导已清理完毕，当前引导数量: ${guides.size}")
    }
    
    /**
     * 显示第1步引导 - 创意构图按钮
     */
    private fun showStep1Guide() {
        // All five steps share this builder setup with auto-dismiss off, so each overlay advances
        // only through its own button. The steps differ only in target view, layout, button id and
        // the component's placement values.
        val guide = GuideBuilder()
            .setTargetView(binding.btnComposition)
            .setAlpha(200)
            .setFullingColorId(R.color.guide_mask)
            .setAutoDismiss(false)
            .setEnterAnimationId(R.anim.guide_enter_animation)
            .addComponent(object : Component {
                override fun getView(inflater: LayoutInflater): View {
                    // The layout is inflated with no parent, and the library places it. The button
                    // moves on to step 2 through nextStep.
                    val view = inflater.inflate(R.layout.guide_step1, null)
                    val btnNext = view.findViewById<TextView>(R.id.btn_next_step1)
                    btnNext.setOnClickListener {
                        nextStep()
                    }
                    return view
                }
                
                override fun getAnchor(): Int = 1
                override fun getFitPosition(): Int = 32
                override fun getXOffset(): Int = -20 
                override fun getYOffset(): Int = 0 
            })
            .createGuide()
        
        // Registering the overlay here is what lets shouldShowGuide and startGuide see a guide
        // running, and what lets nextStep dismiss it.
        guides.add(guide)
        // The cast throws ClassCastException if the manager was built with a context that is not
        // an Activity.
        guide.show(context as Activity)
        
        Log.d(TAG, "Step1引导已显示，当前引导数量: ${guides.size}")
    }
    
    /**
     * 显示第2步引导
     */
    private fun showStep2Guide() {
        // Steps 2 and 3 both target the spacer view; they differ in layout, content width and
        // placement values.
        val guide = GuideBuilder()
            .setTargetView(binding.spacer)
            .setAlpha(200)
            .setFullingColorId(R.color.guide_mask)
            .setAutoDismiss(false)
            .setEnterAnimationId(R.anim.guide_enter_animation)
            .addComponent(object : Component {
                override fun getView(inflater: LayoutInflater): View {
                    val view = inflater.inflate(R.layout.guide_step2, null)

                    // 获取屏幕宽度并设置引导图片宽度为屏幕宽度（高度自适应）
                    val screenWidth = context.resources.displayMetrics.widthPixels
                    // On a screen 1080 px wide, both the root and the image get a width of 1080
                    // px, with the height wrapping the picture.
                    view.layoutParams =
                        LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT)

                    // 找到引导图片并设置统一宽度
                    val guideImage = view.findViewById<ImageView>(R.id.iv_guide_step2)
                    // The safe call lets a layout without this image id still show, just without
                    // the width being set.
                    guideImage?.layoutParams =
                        LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT)

                    val btnNext = view.findViewById<TextView>(R.id.btn_next_step2)
                    btnNext.setOnClickListener {
                        nextStep()
                    }

                    return view
                }

                override fun getAnchor(): Int = 2
                override fun getFitPosition(): Int = 32
                override fun getXOffset(): Int = 0
                override fun getYOffset(): Int = 0
            })
            .createGuide()
        
        guides.add(guide)
        guide.show(context as Activity)
        
        Log.d(TAG, "Step2引导已显示，当前引导数量: ${guides.size}")
    }
    
    /**
     * 显示第3步引导
     */
    private fun showStep3Guide() {
        val guide = GuideBuilder()
            .setTargetView(binding.spacer)
            .setAlpha(200)
            .setFullingColorId(R.color.guide_mask)
            .setAutoDismiss(false)
            .setEnterAnimationId(R.anim.guide_enter_animation)
            .addComponent(object : Component {
                override fun getView(inflater: LayoutInflater): View {
                    val view = inflater.inflate(R.layout.guide_step3, null)

                    // 引导宽度为屏幕宽度减60（高度自适应）
                    val guideWidth = context.resources.displayMetrics.widthPixels - 60
                    // On a screen 1080 px wide, this gives 1080 - 60 = 1020 px for both the root
                    // and the image.
                    view.layoutParams =
                        LinearLayout.LayoutParams(
                            guideWidth,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )

                    // 找到引导图片并设置统一宽度
                    val guideImage = view.findViewById<ImageView>(R.id.iv_guide_step3)
                    guideImage?.layoutParams =
                        LinearLayout.LayoutParams(
                            guideWidth,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )

                    val btnNext = view.findViewById<TextView>(R.id.btn_next_step3)
                    // This button moves on to step 4.
                    btnNext.setOnClickListener {
                        nextStep()
                    }

                    return view
                }

                override fun getAnchor(): Int = 2
                override fun getFitPosition(): Int = 16
                override fun getXOffset(): Int = 10
                override fun getYOffset(): Int = 0
            })
            .createGuide()
        
        guides.add(guide)
        guide.show(context as Activity)
        
        Log.d(TAG, "Step3引导已显示，当前引导数量: ${guides.size}")
    }
    
    /**
     * 显示第4步引导 - 个人中心按钮
     */
    private fun showStep4Guide() {
        // Its button uses the same id as step 5's, but here it calls nextStep and moves on to step
        // 5.
        val guide = GuideBuilder()
            .setTargetView(binding.btnMine)
            .setAlpha(200)
            .setFullingColorId(R.color.guide_mask)
            .setAutoDismiss(false)
            .setEnterAnimationId(R.anim.guide_enter_animation)
            .addComponent(object : Component {
                override fun getView(inflater: LayoutInflater): View {
                    val view = inflater.inflate(R.layout.guide_step4, null)
                    val btnStart = view.findViewById<TextView>(R.id.btn_start_experience)
                    btnStart.setOnClickListener {
                        // 进入下一步
                        nextStep()
                    }
                    return view
                }
                
                override fun getAnchor(): Int = 1
                override fun getFitPosition(): Int = 16
                override fun getXOffset(): Int = -20 
                override fun getYOffset(): Int = 0 
            })
            .createGuide()
        
        guides.add(guide)
        guide.show(context as Activity)
    }
    
    /**
     * 显示第5步引导 - 折叠按钮
     */
    private fun showStep5Guide() {
        // The last step: its button goes straight to finishGuide rather than through nextStep, so
        // there is no 500 ms pause before the guide closes.
        val guide = GuideBuilder()
            .setTargetView(binding.foldBtn)
            .setAlpha(200)
            .setFullingColorId(R.color.guide_mask)
            .setAutoDismiss(false)
            .setEnterAnimationId(R.anim.guide_enter_animation)
            .addComponent(object : Component {
                override fun getView(inflater: LayoutInflater): View {
                    val view = inflater.inflate(R.layout.guide_step5, null)
                    val btnStart = view.findViewById<TextView>(R.id.btn_start_experience)
                    btnStart.setOnClickListener {
                        // 最后一步，完成引导
                        finishGuide()
                    }
                    return view
                }
                
                override fun getAnchor(): Int = 1
                override fun getFitPosition(): Int = 16
                override fun getXOffset(): Int = -20 
                override fun getYOffset(): Int = -10 
            })
            .createGuide()
        
        guides.add(guide)
        guide.show(context as Activity)
        
        Log.d(TAG, "Step5引导已显示，当前引导数量: ${guides.size}")
    }
    
    /**
     * 进入下一步
     */
    private fun nextStep() {
        // The counter is bumped before the post, so the delayed block reads the new value. For
        // example, a tap on step 1 sets the counter to 2, closes step 1's overlay, and shows step
        // 2 after 500 ms. Between the dismissal and the delayed show, the guides list is empty.
        currentStep++
        
        // 强制清理所有引导
        forceClearAllGuides()
        
        // 延迟显示下一步
        Handler(Looper.getMainLooper()).postDelayed({
            // The block runs on the main looper, where views may be shown. The else branch covers
            // any counter above 5 by closing the guide through finishGuide.
            when (currentStep) {
                2 -> showStep2Guide()
                3 -> showStep3Guide()
                4 -> showStep4Guide()
                5 -> showStep5Guide()
                else -> finishGuide()
            }
        }, 500) 
    }
    
    /**
     * 完成引导流程 - 确保完全清理
     */
    private fun finishGuide() {
        // 强制清理所有引导
        forceClearAllGuides()
        
        // 标记引导已完成
        SPUtils.putBoolean(KEY_GUIDE_COMPLETED, true)
        // The counter goes back to 1, so it is valid if resetGuide later clears the flag and the
        // guide is started again.
        currentStep = 1 
        
        // Called last, after the overlays are closed and the flag is stored, so the listener
        // already sees isGuideCompleted() return true.
        onGuideCompletedListener?.onGuideCompleted()
    }
    
    /**
     * 重置引导状态
     */
    fun resetGuide() {
        // Closes any open overlay, sets the counter back to 1 and stores false, so shouldShowGuide
        // returns true again. It does not start the guide itself.
        Log.d(TAG, "重置引导状态")
        
        // 强制清理所有引导
        forceClearAllGuides()
        
        // 重置状态
        currentStep = 1
        
        // 清除保存的引导完成状态
        SPUtils.putBoolean(KEY_GUIDE_COMPLETED, false)
        
        Log.d(TAG, "引导状态已重置，当前步骤: $currentStep")
    }
    
    /**
     * 获取当前引导步骤
     */
    fun getCurrentStep(): Int {
        // During the 500 ms pause between steps, this already returns the upcoming step. After
        // finishGuide or resetGuide it returns 1.
        return currentStep
    }
    
    /**
     * 检查引导是否正在显示
     */
    fun isGuideShowing(): Boolean {
        // This reads only the guides list, which nextStep empties before the delayed show, so it
        // returns false for about 500 ms between steps.
        return guides.isNotEmpty()
    }
    
    /**
     * 检查引导是否已完成
     */
    fun isGuideCompleted(): Boolean {
        // This reads the stored flag directly, whether or not an overlay is open.
        return SPUtils.getBoolean(KEY_GUIDE_COMPLETED, false)
    }
}
