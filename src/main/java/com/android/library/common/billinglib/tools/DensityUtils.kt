/*
 * Sizes dialog windows to the full screen, checks the screen's aspect ratio and the device maker,
 * and sets the status bar and notch behaviour of a window. The ratio checks share one helper that
 * reads the real display size, including system bars. fullscreenImplyHideState first calls
 * fitsNotchScreen and then sets the system UI flags, so the content reaches into the cutout area
 * as well as hiding the status bar.
 */
package com.android.library.common.billinglib.tools

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.cydelor.common.utils.DensityUtils2
import java.util.Locale

object DensityUtils {

    fun setWindowAttributesWithDialog(window: Window?) {
        // A null window is ignored; the new attributes only take effect when they are assigned
        // back to the window.
        window ?: return
        val wlp = window.attributes
        wlp.width = DensityUtils2.getScreenWidth(window.context)
        // The height comes from the real metrics, so it includes the status and navigation bars.
        wlp.height = getRealHeight(window)
        window.attributes = wlp
    }

    fun getColor(context: Context, id: Int): Int {
        return ContextCompat.getColor(context, id)
    }

    private fun getRealHeight(window: Window): Int {
        val dm = DisplayMetrics()
        val display = window.windowManager.defaultDisplay
        display.getRealMetrics(dm)
        return dm.heightPixels
    }

    /**
     * Returns the real display width in pixels, the counterpart of getRealHeight.
     */
    fun getRealWeight(window: Window): Int {
        val dm = DisplayMetrics()
        val display = window.windowManager.defaultDisplay
        display.getRealMetrics(dm)
        return dm.widthPixels
    }

    // 屏幕真实尺寸（含系统栏）
    private fun getAvailableScreenSize(activity: Activity): Point {
        val display = activity.windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getRealMetrics(displayMetrics)
        return Point(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }

    fun isLongScreenDevice(activity: Activity): Boolean {
        val size = getAvailableScreenSize(activity)
        // Height over width: 1080x2400 gives 2.22, which is true, while 1080x1920 gives 1.78,
        // which is false. In landscape the ratio falls below 1.
        return size.y.toFloat() / size.x > 2.0f
    }

    /**
     * 高宽比小于 2.16
     */
    fun isLongHalfScreenDevice(activity: Activity): Boolean {
        val size = getAvailableScreenSize(activity)
        // 1080x2340 gives 2.1667, which is false; 1080x2160 gives 2.0, which is true.
        return (size.y.toFloat() / size.x) < 2.16f
    }

    const val STATUS_HEIGHT_DEFAULT = 0 // default 0

    /**
     * vivo 且 API 24~27
     */
    fun isSpecialNotch(): Boolean {
        // The API range is inclusive, so 24, 25, 26 and 27 all match.
        return isVivo() && Build.VERSION.SDK_INT in 24..27
    }

    fun isOppo(): Boolean {
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
        // This is a substring match on the lowercased manufacturer, so any name that contains the
        // word counts.
        return manufacturer.contains("oppo")
    }

    fun isVivo(): Boolean {
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
        return manufacturer.contains("vivo")
    }

    fun fitsNotchScreen(window: Window?) {
        // The display cutout mode only exists from API 28; any exception from applying it is
        // ignored.
        if (window != null && Build.VERSION.SDK_INT >= 28) {
            try {
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp
            } catch (e: Exception) {

            }
        }
    }

    fun setStatusDeepText(isDeep: Boolean, window: Window?) {
        if (window != null) {
            ViewCompat.getWindowInsetsController(window.decorView)
                ?.apply {
                    // True asks for dark status bar icons for a light background; if no controller
                    // is returned, nothing changes.
                    isAppearanceLightStatusBars = isDeep
                }
        }
    }

    /**
     * 全屏沉浸：隐藏状态栏，布局延伸到刘海区域
     */
    fun fullscreenImplyHideState(window: Window?) {
        if (window != null) {
            val decorView = window.decorView
            fitsNotchScreen(window)
            val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
            // Sticky immersive mode hides the status bar, and the layout flags let the content be
            // drawn behind where it was.
            decorView.systemUiVisibility = uiOptions
        }
    }
}
