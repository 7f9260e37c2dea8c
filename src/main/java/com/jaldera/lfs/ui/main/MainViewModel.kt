/*
 * Holds the camera screen's shooting mode, filter, filter intensity and white balance as LiveData
 * that start at defaults, and persists the filter and white-balance choices as strings through
 * SPUtils. Setters update the LiveData first and then write storage. The load methods read those
 * strings back and fall back to defaults when a value cannot be parsed. The reset methods restore
 * the defaults and delete the keys. Until a load method runs, observers see only the initial
 * defaults.
 */
package com.jaldera.lfs.ui.main

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.jaldera.lfs.base.BaseViewModel
import com.jaldera.lfs.utils.SPUtils

class MainViewModel(application: Application) : BaseViewModel(application) {
    
    // 拍摄模式
    val mode = MutableLiveData<CameraMode>().apply { value = CameraMode.PHOTO }
    
    // 当前滤镜
    val currentFilter = MutableLiveData<FilterType>().apply { value = FilterType.NONE }
    
    // 滤镜强度 (0-1)
    val filterIntensity = MutableLiveData<Float>().apply { value = 0.5f }

    val currentWhiteBalance = MutableLiveData<WhiteBalanceMode>().apply { value = WhiteBalanceMode.AUTO }
    
    // ✅ 滤镜参数管理
    private val filterPresets = mapOf(
        FilterType.NONE to FilterParams(),
        FilterType.HISTOGRAM_EQUALIZATION to FilterParams(contrast = 1.2f, hdrAlpha = 0.7f),
        FilterType.BRIGHTNESS_ENHANCE to FilterParams(brightness = 0.2f, contrast = 1.1f, gamma = 1.1f),
        FilterType.HDR_TONEMAP to FilterParams(contrast = 1.3f, hdrAlpha = 0.8f, tonemapAlgorithm = 2),
        FilterType.MEDIAN_FILTER to FilterParams(contrast = 1.1f, medianFilterStrength = 0.8f),
        FilterType.SHARPNESS to FilterParams(contrast = 1.2f, sharpnessStrength = 1.5f),
        FilterType.VINTAGE to FilterParams(brightness = -0.1f, contrast = 1.3f, saturation = 0.8f, gamma = 1.2f),
        FilterType.BLACK_WHITE to FilterParams(contrast = 1.4f, saturation = 0.0f, gamma = 1.1f)
    )
    
    /**
     * The defaults are exactly the parameters used for FilterType.NONE.
     */
    data class FilterParams(
        val brightness: Float = 0.0f,      // 亮度
        val contrast: Float = 1.0f,        // 对比度
        val saturation: Float = 1.0f,      // 饱和度
        val gamma: Float = 1.0f,           // Gamma
        val medianFilterStrength: Float = 1.0f, // 中值滤波强度
        val hdrAlpha: Float = 0.5f,        // HDR Alpha
        val tonemapAlgorithm: Int = 2,     // Tonemap算法
        val sharpnessStrength: Float = 1.0f // ✅ 锐化强度
    )
    
    /**
     * 获取滤镜参数
     */
    fun getFilterParams(filterType: FilterType): FilterParams {
        // The default parameters are returned for any type without a preset entry.
        return filterPresets[filterType] ?: FilterParams()
    }
    
    /**
     * 应用滤镜
     */
    fun applyFilter(filterType: FilterType) {
        currentFilter.value = filterType
        SPUtils.putString("current_filter", filterType.name)
    }
    
    /**
     * 设置滤镜强度
     */
    fun setFilterIntensity(intensity: Float) {
        // Only the live value is clamped; the raw input is stored, so 1.5 shows as 1.0 but is
        // saved as "1.5" until loadFilterSettings clamps it again.
        filterIntensity.value = intensity.coerceIn(0f, 1f)
        SPUtils.putString("filter_intensity", intensity.toString())
    }
    
    /**
     * 加载滤镜设置
     */
    fun loadFilterSettings() {
        // The defaults here match the reset values, so removed keys load as NONE and 0.5.
        val savedFilter = SPUtils.getString("current_filter", FilterType.NONE.name)
        val savedIntensity = SPUtils.getString("filter_intensity", "0.5")
        
        try {
            // valueOf throws IllegalArgumentException for a stored name that no longer matches a
            // constant.
            currentFilter.value = FilterType.valueOf(savedFilter)
        } catch (e: IllegalArgumentException) {
            currentFilter.value = FilterType.NONE
        }
        
        try {
            // toFloat throws NumberFormatException on non-numeric text; parsed values are clamped,
            // so a stored "-2" loads as 0.
            filterIntensity.value = savedIntensity.toFloat().coerceIn(0f, 1f)
        } catch (e: NumberFormatException) {
            filterIntensity.value = 0.5f
        }
    }
    
    /**
     * 重置滤镜设置
     */
    fun resetFilter() {
        currentFilter.value = FilterType.NONE
        filterIntensity.value = 0.5f
        // Removing the keys, rather than storing the defaults, makes the next load take its
        // fallback defaults.
        SPUtils.remove("current_filter")
        SPUtils.remove("filter_intensity")
    }
    
    fun setWhiteBalance(mode: WhiteBalanceMode) {
        currentWhiteBalance.value = mode
        // 保存到SP
        SPUtils.putString("current_white_balance", mode.name)
    }
    
    fun loadWhiteBalanceSettings() {
        // Stored names are parsed the same way as the filter, falling back to AUTO.
        val savedWB = SPUtils.getString("current_white_balance", WhiteBalanceMode.AUTO.name)
        try {
            currentWhiteBalance.value = WhiteBalanceMode.valueOf(savedWB)
        } catch (e: IllegalArgumentException) {
            currentWhiteBalance.value = WhiteBalanceMode.AUTO
        }
    }
    
    fun resetWhiteBalance() {
        currentWhiteBalance.value = WhiteBalanceMode.AUTO
        SPUtils.remove("current_white_balance")
    }
    
    /**
     * The constant names are what gets persisted, so renaming one makes saved settings load as
     * NONE.
     */
    enum class FilterType(val displayName: String, val description: String) {
        NONE("原图", "无滤镜效果"),
        HISTOGRAM_EQUALIZATION("直方图均衡", "增强图像对比度"),
        BRIGHTNESS_ENHANCE("亮度增强", "提升图像亮度和细节"),
        HDR_TONEMAP("HDR色调映射", "高动态范围图像处理"),
        MEDIAN_FILTER("中值滤波", "降噪和图像平滑"),
        SHARPNESS("锐化", "增强图像边缘和细节"),
        VINTAGE("复古", "怀旧风格效果"),
        BLACK_WHITE("黑白", "经典黑白效果")
    }

    /**
     * As with FilterType, the names are the persisted values.
     */
    enum class WhiteBalanceMode(val displayName: String, val description: String) {
        AUTO("自动", "自动白平衡"),
        DAYLIGHT("日光", "日光白平衡"),
        CLOUDY("阴天", "阴天白平衡"),
        FLUORESCENT("荧光灯", "荧光灯白平衡"),
        INCANDESCENT("白炽灯", "白炽灯白平衡")
    }
}
