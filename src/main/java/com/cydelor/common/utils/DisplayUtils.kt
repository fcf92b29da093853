package com.cydelor.common.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Window set-up of dialogs and screens: sizes, system bars, orientation and screen shape. */
object DisplayUtils {

    /** Dialog window that fills the screen width over a transparent background. */
    @JvmStatic
    fun initDialogWindow(window: Window?) {
        window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        updateDialogWindow(window)
    }

    /** Re-applies the full-width, wrap-height layout (window attributes reset on some shows). */
    @JvmStatic
    fun updateDialogWindow(window: Window?) {
        window ?: return
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /** Dialog window that covers the whole screen over a transparent background. */
    @JvmStatic
    fun setupWindow(window: Window?) {
        window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    /** Hides the status and navigation bars; a swipe shows them for a moment. */
    @JvmStatic
    fun setImmersive(window: Window?) {
        window ?: return
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.systemBars())
    }

    /** Shows the system bars again. */
    @JvmStatic
    fun restoreBars(window: Window?) {
        window ?: return
        WindowCompat.getInsetsController(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
    }

    /** Dark status bar icons on a light bar when [light]. */
    @JvmStatic
    fun setLightStatusBar(light: Boolean, window: Window?) {
        window ?: return
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = light
    }

    @JvmStatic
    fun isLand(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** A tall screen (long side at least twice the short side), as on edge-to-edge phones. */
    @JvmStatic
    fun isFullScreenDevice(context: Context): Boolean {
        val metrics = context.resources.displayMetrics
        val longSide = maxOf(metrics.widthPixels, metrics.heightPixels).toFloat()
        val shortSide = minOf(metrics.widthPixels, metrics.heightPixels).toFloat()
        return shortSide > 0 && longSide / shortSide >= 2.0f
    }

    /** True when the display has a cutout (notch). */
    @JvmStatic
    fun isNotchScreen(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT < 28) return false
        val decor: View = activity.window.decorView
        return decor.rootWindowInsets?.displayCutout != null
    }
}
