/*
 * Maps the app's five white-balance modes to OpenCamera preference strings and back, reading and
 * writing them through the ApplicationInterface preferences. setWhiteBalance stores the mode
 * string and, for the four preset modes, a matching temperature. setCustomWhiteBalanceTemperature
 * writes only a clamped temperature. Each public method catches any exception, logs it and returns
 * a fallback such as false, null, 5000 or the full mode list instead of throwing.
 */
package com.jaldera.lfs.utils

import android.content.Context
import android.util.Log
import com.jaldera.lfs.ui.main.MainViewModel
import net.sourceforge.opencamera.preview.ApplicationInterface
import net.sourceforge.opencamera.preview.Preview

/**
 * 白平衡管理器 - 基于OpenCamera的实现
 * 负责管理相机的白平衡设置，利用OpenCamera的ApplicationInterface来设置白平衡模式和色温
 */
class WhiteBalanceManager(
    private val context: Context,
    private val applicationInterface: ApplicationInterface,
    private val preview: Preview?
) {

    companion object {
        private const val TAG = "WhiteBalanceManager"
    }

    /**
     * 设置白平衡模式
     * @param whiteBalanceMode 白平衡模式
     * @return 是否设置成功
     */
    fun setWhiteBalance(whiteBalanceMode: MainViewModel.WhiteBalanceMode): Boolean {
        return try {
            val openCameraValue = convertToOpenCameraWhiteBalance(whiteBalanceMode)

            Log.d(TAG, "设置白平衡: ${whiteBalanceMode.displayName} -> $openCameraValue")

            // For AUTO none of the branches below run, so the temperature stored earlier, e.g.
            // 4000 from FLUORESCENT, stays as it was.
            applicationInterface.setWhiteBalancePref(openCameraValue)

            // 为预设模式设置对应的色温值
            if (whiteBalanceMode == MainViewModel.WhiteBalanceMode.DAYLIGHT) {
                applicationInterface.setWhiteBalanceTemperaturePref(5500)
            } else if (whiteBalanceMode == MainViewModel.WhiteBalanceMode.CLOUDY) {
                applicationInterface.setWhiteBalanceTemperaturePref(6500)
            } else if (whiteBalanceMode == MainViewModel.WhiteBalanceMode.FLUORESCENT) {
                applicationInterface.setWhiteBalanceTemperaturePref(4000)
            } else if (whiteBalanceMode == MainViewModel.WhiteBalanceMode.INCANDESCENT) {
                applicationInterface.setWhiteBalanceTemperaturePref(3000)
            }

            Log.d(TAG, "白平衡设置成功: $openCameraValue")
            true

        } catch (e: Exception) {
            Log.e(TAG, "设置白平衡失败", e)
            false
        }
    }

    /**
     * 获取当前白平衡模式
     * @return 当前白平衡模式
     */
    fun getCurrentWhiteBalance(): MainViewModel.WhiteBalanceMode? {
        return try {
            // A null preference makes !! throw, and the catch turns that into a null result, the
            // same result an unrecognised string gives.
            val openCameraValue = applicationInterface.getWhiteBalancePref()!!
            convertFromOpenCameraWhiteBalance(openCameraValue)
        } catch (e: Exception) {
            Log.e(TAG, "获取当前白平衡失败", e)
            null
        }
    }

    /**
     * 获取当前色温值
     * @return 色温值(K)
     */
    fun getCurrentWhiteBalanceTemperature(): Int {
        return try {
            applicationInterface.getWhiteBalanceTemperaturePref()
        } catch (e: Exception) {
            Log.e(TAG, "获取当前白平衡温度失败", e)
            // The fallback of 5000 K matches none of the preset temperatures written by
            // setWhiteBalance.
            5000 // 默认返回5000K
        }
    }

    /**
     * 将app白平衡模式转换为OpenCamera的白平衡设置
     */
    private fun convertToOpenCameraWhiteBalance(whiteBalanceMode: MainViewModel.WhiteBalanceMode): String {
        // The when has no else branch, so it compiles only while it covers every WhiteBalanceMode
        // value, and adding a mode forces a new mapping here.
        return when (whiteBalanceMode) {
            MainViewModel.WhiteBalanceMode.AUTO -> "auto"
            MainViewModel.WhiteBalanceMode.DAYLIGHT -> "daylight"
            MainViewModel.WhiteBalanceMode.CLOUDY -> "cloudy-daylight"
            MainViewModel.WhiteBalanceMode.FLUORESCENT -> "fluorescent"
            MainViewModel.WhiteBalanceMode.INCANDESCENT -> "incandescent"
        }
    }

    /**
     * 将OpenCamera的白平衡设置转换为app白平衡模式
     */
    private fun convertFromOpenCameraWhiteBalance(openCameraValue: String): MainViewModel.WhiteBalanceMode? {
        // Inverse of convertToOpenCameraWhiteBalance for the five known strings; any other value
        // returns null.
        return when (openCameraValue) {
            "auto" -> MainViewModel.WhiteBalanceMode.AUTO
            "daylight" -> MainViewModel.WhiteBalanceMode.DAYLIGHT
            "cloudy-daylight" -> MainViewModel.WhiteBalanceMode.CLOUDY
            "fluorescent" -> MainViewModel.WhiteBalanceMode.FLUORESCENT
            "incandescent" -> MainViewModel.WhiteBalanceMode.INCANDESCENT
            else -> null
        }
    }

    /**
     * 检查白平衡是否支持
     */
    fun isWhiteBalanceSupported(whiteBalanceMode: MainViewModel.WhiteBalanceMode): Boolean {
        return try {
            val openCameraValue = convertToOpenCameraWhiteBalance(whiteBalanceMode)
            // Every mode's mapped string is in this list, so the result is true for each mode, and
            // the camera itself is not queried.
            when (openCameraValue) {
                "auto",
                "daylight",
                "cloudy-daylight",
                "fluorescent",
                "incandescent" -> true
                else -> false
            }
        } catch (e: Exception) {
            Log.e(TAG, "检查白平衡支持失败", e)
            false
        }
    }

    /**
     * 获取支持的白平衡模式列表
     */
    fun getSupportedWhiteBalanceModes(): List<MainViewModel.WhiteBalanceMode> {
        return try {
            // Since isWhiteBalanceSupported is true for every mode, this returns all five values
            // in enum order.
            MainViewModel.WhiteBalanceMode.values().filter { isWhiteBalanceSupported(it) }
        } catch (e: Exception) {
            Log.e(TAG, "获取支持的白平衡模式失败", e)
            listOf(
                MainViewModel.WhiteBalanceMode.AUTO,
                MainViewModel.WhiteBalanceMode.DAYLIGHT,
                MainViewModel.WhiteBalanceMode.CLOUDY,
                MainViewModel.WhiteBalanceMode.FLUORESCENT,
                MainViewModel.WhiteBalanceMode.INCANDESCENT
            )
        }
    }

    /**
     * 重置白平衡为自动模式
     * @return 是否重置成功
     */
    fun resetToAuto(): Boolean {
        return try {
            // Clears the mode preference instead of storing "auto"; no temperature preference is
            // written here.
            applicationInterface.clearWhiteBalancePref()
            Log.d(TAG, "白平衡已重置为自动模式")
            true
        } catch (e: Exception) {
            Log.e(TAG, "重置白平衡失败", e)
            false
        }
    }

    /**
     * 应用白平衡设置
     * @return 是否应用成功
     */
    fun applyWhiteBalanceSettings(): Boolean {
        return try {
            // Re-reads the stored mode and writes it back through setWhiteBalance, which for a
            // preset also rewrites its temperature, e.g. CLOUDY turns a custom 7200 K back into
            // 6500 K.
            val currentWhiteBalance = getCurrentWhiteBalance()
            // An unreadable or unknown stored mode gives null, so nothing is written and false is
            // returned.
            if (currentWhiteBalance != null) {
                setWhiteBalance(currentWhiteBalance)
                Log.d(TAG, "白平衡设置已应用到相机")
                true
            } else {
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "应用白平衡设置失败", e)
            false
        }
    }

    /**
     * 设置自定义色温值
     * @param temperature 色温值(K)，范围限制在2000-8000K之间
     * @return 是否设置成功
     */
    fun setCustomWhiteBalanceTemperature(temperature: Int): Boolean {
        // Out-of-range input is clamped, not rejected: 9000 is stored as 8000 and 1500 as 2000,
        // and the result is still true.
        return try {
            // 验证色温值范围
            val clampedTemperature = temperature.coerceIn(2000, 8000)

            // Only the temperature is written; the mode preference is left as it is.
            applicationInterface.setWhiteBalanceTemperaturePref(clampedTemperature)

            Log.d(TAG, "设置自定义白平衡温度: ${clampedTemperature}K")
            true

        } catch (e: Exception) {
            Log.e(TAG, "设置自定义白平衡温度失败", e)
            false
        }
    }
}
