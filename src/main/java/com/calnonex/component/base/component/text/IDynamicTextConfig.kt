package com.calnonex.component.base.component.text

import android.graphics.PointF
import com.calnonex.component.base.component.ILayerElement

/**
 * Settings of one dynamic text layer: text, font and paint, effect, logo, place and time. Sizes
 * and positions are fractions of the parent (the edit canvas).
 */
interface IDynamicTextConfig : ILayerElement {
    // text
    var text: String?
    var textFont: String?
    var textFontPath: String
    var textSize: Float
    var textColor: String?
    var texture: String?
    var textWidth: Int
    var textAlignment: String
    var textLineSpacing: Float
    var textLetterSpacing: Float
    var textRotation: Float
    var textPaintStyle: String
    var textShadowColor: String?
    var textShadowDx: Float
    var engineTextSize: Float

    // effect
    var effectPath: String?
    var effectName: String?
    var useEffectInfo: Boolean
    var needDecrypt: Boolean
    var isNeedUpdateMediaInfo: Boolean
    var startTime: Long
    var duration: Long

    /**
     * The decrypt flag under the name the static-edit component sets.
     */
    var isNeedDecrypt: Boolean
        @Suppress("INAPPLICABLE_JVM_NAME") @JvmName("isNeedDecryptFlag") get() = needDecrypt
        @Suppress("INAPPLICABLE_JVM_NAME") @JvmName("setNeedDecryptFlag") set(value) {
            needDecrypt = value
        }

    // logo
    var logoLocation: String?
    var logoPath: String?
    var logoEnginePath: String?
    var logoJsonPath: String?
    var logoScale: Float

    // place
    var parentWidth: Int
    var parentHeight: Int
    var centerPointF: PointF
    var boxSize: PointF
    var path: String
    var textGroupIndex: String
    var logoGroupIndex: String
    var isFromEditor: Boolean
    var isOldMyStory: Boolean
    var textMatrixValue: FloatArray?

    fun cloneConfig(): IDynamicTextConfig
}
