package com.calnonex.component.base

import android.content.Context
import java.util.UUID
import kotlin.math.abs

/**
 * Values the edit components share for one session: the canvas size and ratio, the preview
 * scaling, the cloud hosts and the colour cut-out masks are drawn in.
 */
object BaseGlobals {
    /** Translucent red, the colour a cut-out mask is shown in. */
    const val DEFAULT_MASK_COLOR: Int = 0x80FF0000.toInt()

    @JvmStatic
    val defaultMaskColor: Int
        get() = DEFAULT_MASK_COLOR

    private const val PREFS = "component_base_globals"
    private const val KEY_USER_ID = "user_id"

    /** Canvas width and height of the template being edited, in pixels. */
    @JvmStatic
    var viewWidth: Int = 0
        private set

    @JvmStatic
    var viewHeight: Int = 0
        private set

    /** Width / height of the canvas. */
    @JvmStatic
    var aspectRatio: Float = 1f

    /** Width / height of the canvas the layer bitmaps are drawn for. */
    @JvmStatic
    var canvasRatio: Float = 1f

    @JvmStatic
    var previewScaleWith: Int = 0

    @JvmStatic
    var previewScaleHeight: Int = 0

    @JvmStatic
    var seqImageLimit: Int = 10000

    @JvmStatic
    var firstSessionValue: Int = 0

    @JvmStatic
    var secondSessionValue: Int = 0

    /** Host of the AIGC cloud service, set by the static-edit component. */
    @JvmStatic
    var aigcHost: String = ""

    /** Host of the face-driven and face-fusion cloud services, set by the static-edit component. */
    @JvmStatic
    var tencentFaceDriverHost: String = ""

    @JvmStatic
    val AIGC_HOST: String
        get() = aigcHost

    @JvmStatic
    val TENCENT_FACE_DRIVEN_HOST: String
        get() = tencentFaceDriverHost

    /**
     * Keeps the canvas size; both ratios become width / height (a zero height leaves them as they
     * were).
     */
    @JvmStatic
    fun setViewSize(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        if (height != 0) {
            aspectRatio = width.toFloat() / height
            canvasRatio = aspectRatio
        }
    }

    /**
     * The id the cloud services know this install by: made once and kept in the app's
     * preferences.
     */
    @JvmStatic
    fun getUserId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        var id = prefs.getString(KEY_USER_ID, null)
        if (id.isNullOrEmpty()) {
            id = UUID.randomUUID().toString()
            prefs.edit().putString(KEY_USER_ID, id).apply()
        }
        return id
    }

    /** True when the two ratios differ by less than 0.001. */
    @JvmStatic
    fun floatEquals(a: Float, b: Float): Boolean = abs(a - b) < 0.001f

    @JvmStatic
    fun isFloatEqual(a: Float, b: Float): Boolean = floatEquals(a, b)
}
