/*
 * Turns a bitmap into a filtered copy for a chosen filter type and strength. applyFilter sends
 * each type to a private method. Four types first try a RenderScript kernel loaded by class name,
 * and fall back to applyCustomFilter when the kernel objects are null or a run throws.
 * applyCustomFilter builds a color matrix and can add a CPU pass that sharpens and lifts shadows.
 * The RenderScript context and the three script objects are shared state, set in init and cleared
 * by destroy; after destroy, the public filter calls return their input untouched. The preview
 * helpers scale the source down first and filter the small copy.
 */
package com.jaldera.lfs.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.renderscript.Allocation
import android.renderscript.RenderScript
import android.util.Log
import com.jaldera.lfs.ui.main.MainViewModel

/**
 * OpenCamera滤镜处理器
 * 提供丰富的滤镜效果，包括直方图均衡化、亮度增强、自定义滤镜等
 */
class OpenCameraFilterProcessor(private val context: Context) {
    
    /**
     * Null when RenderScript.create throws. Every RS path checks this field together with its own
     * script object before it runs.
     */
    private var renderScript: RenderScript? = null
    /**
     * The three script fields are typed Any because their classes are found only at run time.
     * Every call on them goes through reflection by method name.
     */
    private var histogramScript: Any? = null
    private var avgBrightenScript: Any? = null
    private var hdrScript: Any? = null
    
    // 是否已销毁
    private var isDestroyed = false
    
    init {
        // Runs during construction. Exceptions from set-up are logged and swallowed, so
        // construction still succeeds and the filters use the Canvas fallbacks.
        initRenderScript()
    }
    
    private fun initRenderScript() {
        try {
            renderScript = RenderScript.create(context)
            initRenderScriptScripts()
        } catch (e: Exception) {
            Log.w("OpenCameraFilterProcessor", "RenderScript不可用，使用Canvas方式", e)
            renderScript = null
        }
    }
    
    /**
     * All three scripts load inside one try. A failure on any of them clears all three, including
     * the ones already built, while renderScript itself stays set.
     */
    private fun initRenderScriptScripts() {
        renderScript?.let { rs ->
            try {
                // 尝试使用反射来避免编译时依赖
                val histogramClass = Class.forName("net.sourceforge.opencamera.ScriptC_histogram_adjust")
                histogramScript = histogramClass.getConstructor(RenderScript::class.java).newInstance(rs)
                
                val avgBrightenClass = Class.forName("net.sourceforge.opencamera.ScriptC_avg_brighten")
                avgBrightenScript = avgBrightenClass.getConstructor(RenderScript::class.java).newInstance(rs)
                
                val hdrClass = Class.forName("net.sourceforge.opencamera.ScriptC_process_hdr")
                hdrScript = hdrClass.getConstructor(RenderScript::class.java).newInstance(rs)
            } catch (e: Exception) {
                Log.w("OpenCameraFilterProcessor", "无法加载RenderScript脚本，使用Canvas方式", e)
                histogramScript = null
                avgBrightenScript = null
                hdrScript = null
            }
        }
    }
    
    /**
     * 应用滤镜
     */
    fun applyFilter(
        bitmap: Bitmap,
        filterType: MainViewModel.FilterType,
        intensity: Float
    ): Bitmap {
        // After destroy, the input instance itself comes back rather than a copy, so callers
        // cannot assume they got a fresh bitmap.
        if (isDestroyed) return bitmap
        
        // This when is an expression over the enum with no else branch. A new FilterType entry
        // will not compile until it gets a branch here.
        return when (filterType) {
            // NONE returns the same instance. createFilterPreview checks for exactly this when it
            // decides whether to recycle.
            MainViewModel.FilterType.NONE -> bitmap
            MainViewModel.FilterType.HISTOGRAM_EQUALIZATION -> applyHistogramEqualization(bitmap, intensity)
            MainViewModel.FilterType.BRIGHTNESS_ENHANCE -> applyBrightnessEnhance(bitmap, intensity)
            MainViewModel.FilterType.HDR_TONEMAP -> applyHDRTonemap(bitmap, intensity)
            MainViewModel.FilterType.MEDIAN_FILTER -> applyMedianFilter(bitmap, intensity)
            MainViewModel.FilterType.SHARPNESS -> applySharpness(bitmap, intensity)
            MainViewModel.FilterType.VINTAGE -> applyVintageFilter(bitmap, intensity)
            MainViewModel.FilterType.BLACK_WHITE -> applyBlackWhiteFilter(bitmap, intensity)
        }
    }
    
    /**
     * 应用自定义滤镜
     */
    fun applyCustomFilter(
        bitmap: Bitmap,
        params: MainViewModel.FilterParams,
        intensity: Float
    ): Bitmap {
        if (isDestroyed) return bitmap
        
        // The mutable ARGB_8888 copy is the canvas target, and the original is drawn onto it
        // through the filter. The input bitmap itself is never written.
        val resultBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(resultBitmap)
        val paint = Paint()
        
        // 应用颜色矩阵
        val colorMatrix = ColorMatrix()
        
        // 亮度调整
        if (params.brightness != 0f) {
            val brightnessMatrix = ColorMatrix()
            // Scales R, G and B by 1 + brightness × intensity and leaves alpha alone. For example,
            // brightness 0.2 at intensity 0.5 gives a factor of 1.1, and a negative brightness
            // darkens.
            brightnessMatrix.setScale(
                1f + params.brightness * intensity,
                1f + params.brightness * intensity,
                1f + params.brightness * intensity,
                1f
            )
            // postConcat appends each adjustment after those already in colorMatrix, in the order
            // brightness, contrast, saturation, gamma.
            colorMatrix.postConcat(brightnessMatrix)
        }
        
        // 对比度调整
        if (params.contrast != 1f) {
            // Contrast, saturation and gamma each blend linearly from 1 toward the requested value
            // by intensity. Contrast 1.2 at intensity 0.5 gives 0.5 + 0.6 = 1.1, and intensity 0
            // always gives 1.
            val contrast = (1f - intensity) + params.contrast * intensity
            val contrastMatrix = ColorMatrix()
            contrastMatrix.setScale(contrast, contrast, contrast, 1f)
            colorMatrix.postConcat(contrastMatrix)
        }
        
        // 饱和度调整
        if (params.saturation != 1f) {
            val saturationMatrix = ColorMatrix()
            // setSaturation(0) yields grey and 1 keeps the colours. The blended value uses the
            // same 1-to-target formula as contrast.
            saturationMatrix.setSaturation((1f - intensity) + params.saturation * intensity)
            colorMatrix.postConcat(saturationMatrix)
        }
        
        // Gamma调整
        if (params.gamma != 1f) {
            val gammaMatrix = ColorMatrix()
            val gamma = (1f - intensity) + params.gamma * intensity
            gammaMatrix.setScale(gamma, gamma, gamma, 1f)
            colorMatrix.postConcat(gammaMatrix)
        }
        
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        // Drawing at 0,0 onto a copy of the same size filters the image pixel for pixel.
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        
        // 锐化和阴影：blended by intensity like the parameters above, so sharpness 1 and shadows 0
        // leave the pixels unchanged.
        val sharpen = (params.sharpness - 1f) * intensity
        val shadows = params.shadows * intensity
        // The CPU pass is skipped when both terms are zero, so filters that only need the matrix
        // stay cheap. With sharpen 1, a pixel at 0.5 whose four neighbours are all 0.4 becomes 0.5
        // + 1 × (2.0 − 1.6) = 0.9.
        if (sharpen != 0f || shadows != 0f) {
            val w = resultBitmap.width
            val pixels = IntArray(w * resultBitmap.height)
            // Pixels are read into one array and written to a separate one, so each neighbour
            // lookup sees the color-filtered values, not pixels already sharpened in this pass.
            resultBitmap.getPixels(pixels, 0, w, 0, 0, w, resultBitmap.height)
            val result = IntArray(pixels.size)
            for (i in pixels.indices) {
                // Neighbours beyond the edge are taken as the pixel itself.
                val left = if (i % w > 0) i - 1 else i
                val right = if (i % w < w - 1) i + 1 else i
                val up = if (i >= w) i - w else i
                val down = if (i + w < pixels.size) i + w else i
                // The alpha byte is copied unchanged; only the three colour bytes are recomputed.
                var out = pixels[i] and 0xFF000000.toInt()
                // Shifts 0, 8 and 16 select the blue, green and red bytes of the packed ARGB int.
                for (shift in 0..16 step 8) {
                    fun c(j: Int) = ((pixels[j] shr shift) and 0xFF) / 255f
                    // A 3x3 Laplacian sharpens, then v(1 - v)² lifts the shadows most while black
                    // and white stay where they are.
                    var v = (c(i) + sharpen * (4 * c(i) - c(left) - c(right) - c(up) - c(down))).coerceIn(0f, 1f)
                    // With shadows 0.7 and v 0.25, the lift is 0.7 × 0.25 × 0.75 × 0.75 ≈ 0.098,
                    // giving about 0.35. At v 0.9 it adds only about 0.006.
                    v += shadows * v * (1f - v) * (1f - v)
                    // The second clamp keeps each byte within 0–255, so the shift cannot spill
                    // into the next channel. toInt truncates, so 0.999 becomes 254.
                    out = out or ((v.coerceIn(0f, 1f) * 255f).toInt() shl shift)
                }
                result[i] = out
            }
            // Writes back into resultBitmap, which copy(..., true) made mutable; setPixels throws
            // on an immutable bitmap.
            resultBitmap.setPixels(result, 0, w, 0, 0, w, resultBitmap.height)
        }
        
        return resultBitmap
    }
    
    /**
     * 直方图均衡化
     */
    private fun applyHistogramEqualization(bitmap: Bitmap, intensity: Float): Bitmap {
        // The RS method logs and rethrows any Exception, so a failed RS run lands in this catch
        // and switches to the Canvas path.
        return if (histogramScript != null && renderScript != null) {
            try {
                applyHistogramEqualizationRS(bitmap, intensity)
            } catch (e: Exception) {
                Log.w("OpenCameraFilterProcessor", "RenderScript直方图均衡失败，使用Canvas方式", e)
                // Both branches use the same fallback params. applyCustomFilter scales shadows by
                // intensity a second time, so at intensity 0.5 the shadow term is 0.35 × 0.5 =
                // 0.175.
                applyCustomFilter(bitmap, MainViewModel.FilterParams(
                    contrast = 1f + intensity * 0.2f,
                    shadows = intensity * 0.7f
                ), intensity)
            }
        } else {
            // 备用方案：使用Canvas颜色调整
            applyCustomFilter(bitmap, MainViewModel.FilterParams(
                contrast = 1f + intensity * 0.2f,
                shadows = intensity * 0.7f
            ), intensity)
        }
    }
    
    /**
     * 亮度增强
     */
    private fun applyBrightnessEnhance(bitmap: Bitmap, intensity: Float): Bitmap {
        // The fallback brightness is intensity × 0.2, and applyCustomFilter scales it by intensity
        // again. Intensity 0.5 therefore scales the channels by 1 + 0.1 × 0.5 = 1.05.
        return if (avgBrightenScript != null && renderScript != null) {
            try {
                applyBrightnessEnhanceRS(bitmap, intensity)
            } catch (e: Exception) {
                Log.w("OpenCameraFilterProcessor", "RenderScript亮度增强失败，使用Canvas方式", e)
                applyCustomFilter(bitmap, MainViewModel.FilterParams(
                    brightness = intensity * 0.2f,
                    contrast = 1f + intensity * 0.1f,
                    gamma = 1f + intensity * 0.1f
                ), intensity)
            }
        } else {
            // 备用方案：使用亮度、对比度和Gamma调整
            applyCustomFilter(bitmap, MainViewModel.FilterParams(
                brightness = intensity * 0.2f,
                contrast = 1f + intensity * 0.1f,
                gamma = 1f + intensity * 0.1f
            ), intensity)
        }
    }
    
    /**
     * HDR色调映射
     */
    private fun applyHDRTonemap(bitmap: Bitmap, intensity: Float): Bitmap {
        // At intensity 1 the fallback gives contrast 1.3, gamma 1.2 and shadows 0.8, the strongest
        // shadow lift among these fallbacks.
        return if (hdrScript != null && renderScript != null) {
            try {
                applyHDRTonemapRS(bitmap, intensity)
            } catch (e: Exception) {
                Log.w("OpenCameraFilterProcessor", "RenderScript HDR处理失败，使用Canvas方式", e)
                applyCustomFilter(bitmap, MainViewModel.FilterParams(
                    contrast = 1f + intensity * 0.3f,
                    gamma = 1f + intensity * 0.2f,
                    shadows = intensity * 0.8f
                ), intensity)
            }
        } else {
            // 备用方案：使用Canvas颜色调整
            applyCustomFilter(bitmap, MainViewModel.FilterParams(
                contrast = 1f + intensity * 0.3f,
                gamma = 1f + intensity * 0.2f,
                shadows = intensity * 0.8f
            ), intensity)
        }
    }
    
    /**
     * 中值滤波
     */
    private fun applyMedianFilter(bitmap: Bitmap, intensity: Float): Bitmap {
        // Gated on avgBrightenScript, because applyMedianFilterRS runs that same script object.
        return if (avgBrightenScript != null && renderScript != null) {
            try {
                applyMedianFilterRS(bitmap, intensity)
            } catch (e: Exception) {
                Log.w("OpenCameraFilterProcessor", "RenderScript中值滤波失败，使用Canvas方式", e)
                applyCustomFilter(bitmap, MainViewModel.FilterParams(
                    contrast = 1f + intensity * 0.1f
                ), intensity)
            }
        } else {
            // 备用方案：轻微对比度调整
            applyCustomFilter(bitmap, MainViewModel.FilterParams(
                contrast = 1f + intensity * 0.1f
            ), intensity)
        }
    }
    
    /**
     * 锐化
     */
    private fun applySharpness(bitmap: Bitmap, intensity: Float): Bitmap {
        // Sharpness 1 + intensity becomes sharpen = intensity² in applyCustomFilter, for example
        // 0.25 at intensity 0.5, together with a mild rise in contrast.
        return applyCustomFilter(bitmap, MainViewModel.FilterParams(
            contrast = 1f + intensity * 0.2f,
            sharpness = 1f + intensity
        ), intensity)
    }
    
    /**
     * 复古滤镜
     */
    private fun applyVintageFilter(bitmap: Bitmap, intensity: Float): Bitmap {
        // At intensity 1 the colour channels are scaled by 0.9, 1.3 and 1.2 in turn, and
        // saturation falls to 0.8.
        return applyCustomFilter(bitmap, MainViewModel.FilterParams(
            brightness = -0.1f * intensity,
            contrast = 1f + intensity * 0.3f,
            saturation = 1f - intensity * 0.2f,
            gamma = 1f + intensity * 0.2f
        ), intensity)
    }
    
    /**
     * 黑白滤镜
     */
    private fun applyBlackWhiteFilter(bitmap: Bitmap, intensity: Float): Bitmap {
        // Builds its own matrix instead of calling applyCustomFilter. Intensity 1 gives full grey,
        // 0 keeps the colours, and 0.5 halves the saturation.
        val resultBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(resultBitmap)
        val paint = Paint()
        
        val colorMatrix = ColorMatrix()
        colorMatrix.setSaturation(1f - intensity)
        
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        
        return resultBitmap
    }
    
    /**
     * RenderScript直方图均衡化
     */
    private fun applyHistogramEqualizationRS(bitmap: Bitmap, intensity: Float): Bitmap {
        // Repeats the caller's null check, so the !! calls below run only when both fields were
        // set. Otherwise the input comes back unchanged.
        return if (histogramScript != null && renderScript != null) {
            var inAllocation: Allocation? = null
            var outAllocation: Allocation? = null
            try {
                inAllocation = Allocation.createFromBitmap(renderScript, bitmap)
                // The output allocation reuses the input's type, so it has the same size and
                // element format as the bitmap.
                outAllocation = Allocation.createTyped(renderScript, inAllocation.type)
                
                // 设置HDR参数
                val hdrAlphaMethod = histogramScript!!.javaClass.getMethod("set_hdr_alpha", Float::class.java)
                // The script must expose a Float setter with exactly this name. Otherwise
                // getMethod throws and the caller falls back to the Canvas path.
                hdrAlphaMethod.invoke(histogramScript, intensity)
                
                // 执行处理
                val forEachMethod = histogramScript!!.javaClass.getMethod("forEach_histogram_adjust", Allocation::class.java, Allocation::class.java)
                // Method.invoke wraps anything the script call throws in
                // InvocationTargetException. That is still an Exception, so it reaches the catch
                // below.
                forEachMethod.invoke(histogramScript, inAllocation, outAllocation)
                
                // The result takes the source's size and config so that copyTo fits the
                // allocation's type.
                val resultBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
                outAllocation.copyTo(resultBitmap)
                
                resultBitmap
            } catch (e: Exception) {
                Log.e("OpenCameraFilterProcessor", "RenderScript直方图均衡失败", e)
                // The failure is rethrown so the caller falls back to the Canvas path.
                throw e
            } finally {
                // Runs on success and on failure alike. Both allocations are released after
                // resultBitmap has already received its own copy of the data.
                inAllocation?.destroy()
                outAllocation?.destroy()
            }
        } else {
            bitmap
        }
    }
    
    /**
     * RenderScript亮度增强
     */
    private fun applyBrightnessEnhanceRS(bitmap: Bitmap, intensity: Float): Bitmap {
        return if (avgBrightenScript != null && renderScript != null) {
            var inAllocation: Allocation? = null
            var outAllocation: Allocation? = null
            try {
                inAllocation = Allocation.createFromBitmap(renderScript, bitmap)
                outAllocation = Allocation.createTyped(renderScript, inAllocation.type)
                
                // 设置亮度增强参数
                val setParamsMethod = avgBrightenScript!!.javaClass.getMethod("invoke_setBrightenParameters", 
                    Float::class.java, Float::class.java, Float::class.java, Float::class.java, Float::class.java)
                // The five values are passed by position. With intensity 0.5 the first two are 1.5
                // and 1.05, and the last three are fixed.
                setParamsMethod.invoke(avgBrightenScript, 
                    1f + intensity,
                    1f + intensity * 0.1f,
                    0f,
                    127f,
                    255f
                )
                
                // 执行处理
                val forEachMethod = avgBrightenScript!!.javaClass.getMethod("forEach_avg_brighten_f", Allocation::class.java, Allocation::class.java)
                forEachMethod.invoke(avgBrightenScript, inAllocation, outAllocation)
                
                val resultBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
                outAllocation.copyTo(resultBitmap)
                
                resultBitmap
            } catch (e: Exception) {
                Log.e("OpenCameraFilterProcessor", "RenderScript亮度增强失败", e)
                // Rethrowing lets applyBrightnessEnhance log the failure again and run its Canvas
                // fallback.
                throw e
            } finally {
                inAllocation?.destroy()
                outAllocation?.destroy()
            }
        } else {
            bitmap
        }
    }
    
    /**
     * RenderScript HDR处理
     */
    private fun applyHDRTonemapRS(bitmap: Bitmap, intensity: Float): Bitmap {
        return if (hdrScript != null && renderScript != null) {
            var inAllocation: Allocation? = null
            var outAllocation: Allocation? = null
            try {
                inAllocation = Allocation.createFromBitmap(renderScript, bitmap)
                outAllocation = Allocation.createTyped(renderScript, inAllocation.type)
                
                // 设置HDR参数
                val setAlgorithmMethod = hdrScript!!.javaClass.getMethod("set_tonemap_algorithm", Int::class.java)
                // The algorithm is picked by a fixed integer, and intensity is never passed to
                // this script.
                setAlgorithmMethod.invoke(hdrScript, 2)
                
                // 执行处理
                val forEachMethod = hdrScript!!.javaClass.getMethod("forEach_process_hdr", Allocation::class.java, Allocation::class.java)
                forEachMethod.invoke(hdrScript, inAllocation, outAllocation)
                
                val resultBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
                outAllocation.copyTo(resultBitmap)
                
                resultBitmap
            } catch (e: Exception) {
                Log.e("OpenCameraFilterProcessor", "RenderScript HDR处理失败", e)
                throw e
            } finally {
                inAllocation?.destroy()
                outAllocation?.destroy()
            }
        } else {
            bitmap
        }
    }
    
    /**
     * RenderScript中值滤波
     */
    private fun applyMedianFilterRS(bitmap: Bitmap, intensity: Float): Bitmap {
        return if (avgBrightenScript != null && renderScript != null) {
            var inAllocation: Allocation? = null
            var outAllocation: Allocation? = null
            try {
                inAllocation = Allocation.createFromBitmap(renderScript, bitmap)
                outAllocation = Allocation.createTyped(renderScript, inAllocation.type)
                
                // 设置中值滤波参数
                val setStrengthMethod = avgBrightenScript!!.javaClass.getMethod("set_median_filter_strength", Float::class.java)
                // If the script lacks this setter, NoSuchMethodException is rethrown below and the
                // caller falls back to the Canvas path.
                setStrengthMethod.invoke(avgBrightenScript, intensity)
                
                // 执行处理
                val forEachMethod = avgBrightenScript!!.javaClass.getMethod("forEach_avg_brighten_f", Allocation::class.java, Allocation::class.java)
                forEachMethod.invoke(avgBrightenScript, inAllocation, outAllocation)
                
                val resultBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
                outAllocation.copyTo(resultBitmap)
                
                resultBitmap
            } catch (e: Exception) {
                Log.e("OpenCameraFilterProcessor", "RenderScript中值滤波失败", e)
                throw e
            } finally {
                inAllocation?.destroy()
                outAllocation?.destroy()
            }
        } else {
            bitmap
        }
    }
    
    /**
     * 创建滤镜预览
     */
    fun createFilterPreview(
        originalBitmap: Bitmap,
        filterType: MainViewModel.FilterType,
        intensity: Float,
        targetSize: Int = 100
    ): Bitmap {
        // Scales to a targetSize square whatever the aspect ratio, so a 400×200 source becomes
        // 100×100 at the default. Filtering then runs on this small copy.
        val previewBitmap = Bitmap.createScaledBitmap(originalBitmap, targetSize, targetSize, true)
        // The also block runs after filtering and passes the filtered bitmap through unchanged.
        return applyFilter(previewBitmap, filterType, intensity).also {
            // 仅回收中间缩放图，且不能回收返回给调用方的结果
            if (previewBitmap != originalBitmap && it !== previewBitmap) {
                // applyFilter may hand back previewBitmap itself, for example with NONE or after
                // destroy(). In that case it is the result and must stay alive.
                previewBitmap.recycle()
            }
        }
    }
    
    /**
     * 批量生成滤镜预览
     */
    fun createFilterPreviews(
        originalBitmap: Bitmap,
        targetSize: Int = 100
    ): Map<MainViewModel.FilterType, Bitmap> {
        val previews = mutableMapOf<MainViewModel.FilterType, Bitmap>()
        
        for (filterType in MainViewModel.FilterType.values()) {
            // Each enum entry gets a preview at full intensity. The NONE entry is the scaled copy
            // itself, and the caller owns every bitmap in the map.
            previews[filterType] = createFilterPreview(originalBitmap, filterType, 1.0f, targetSize)
        }
        
        return previews
    }
    
    /**
     * 销毁资源
     */
    fun destroy() {
        // The flag is set first, so later applyFilter and applyCustomFilter calls return their
        // input before touching the cleared fields.
        isDestroyed = true
        // The script objects were built on this context, so they are dropped along with it.
        renderScript?.destroy()
        renderScript = null
        histogramScript = null
        avgBrightenScript = null
        hdrScript = null
    }
}
