/*
 * Carries every setting of one dynamic text layer as a Parcelable data class, so it can travel
 * between screens and be filled by the editor or read back from a saved story. Most properties
 * override IDynamicTextConfig. Paint style, outline width, shadow colour, offsets and radius, view
 * size, the my-story flag and the original font size belong only to this class. With the defaults,
 * a new element is centred, has line spacing 1, puts text in group "1" and logo in group "2", and
 * has zero sizes and points. Callers that need an independent copy should use cloneConfig rather
 * than plain copy.
 */
package com.calnonex.text.component.model

import android.graphics.PointF
import com.calnonex.component.base.component.static_edit.IStaticConstraint
import com.calnonex.component.base.component.text.IDynamicTextConfig
import kotlinx.parcelize.Parcelize

/**
 * The settings of one dynamic text layer as DynamicTextView exports them and story files keep
 * them: text and paint, effect, logo, and where the text stands in its parent.
 */
@Parcelize
data class TextElement(
    override var effectPath: String? = null,
    override var effectName: String? = null,
    override var text: String? = null,
    override var textFont: String? = null,
    override var textAlignment: String = "center",
    override var textSize: Float = 0f,
    override var textLineSpacing: Float = 1f,
    override var textLetterSpacing: Float = 0f,
    override var textColor: String? = null,
    override var texture: String? = null,
    var paintStyle: String = "",
    var outlineWidth: Float = 0f,
    var shadowColor: String? = null,
    var shadowOffsetX: Float = 0f,
    var shadowOffsetY: Float = 0f,
    var shadowRadius: Float = 0f,
    override var textRotation: Float = 0f,
    var viewWidth: Int = 0,
    var viewHeight: Int = 0,
    override var textWidth: Int = 0,
    override var textMatrixValue: FloatArray? = null,
    override var startTime: Long = 0L,
    override var duration: Long = 0L,
    var isMyStory: Boolean = false,
    override var needDecrypt: Boolean = false,
    override var useEffectInfo: Boolean = false,
    override var type: String? = null,
    override var logoLocation: String? = null,
    override var logoPath: String? = null,
    override var logoScale: Float = 0f,
    override var layerId: String? = null,
    override var rootPath: String? = null,
    override var resPath: String? = null,
    override var constraints: IStaticConstraint? = null,
    override var logoJsonPath: String? = null,
    override var logoEnginePath: String? = null,
    override var centerPointF: PointF = PointF(0f, 0f),
    override var boxSize: PointF = PointF(0f, 0f),
    override var path: String = "",
    override var textFontPath: String = "",
    override var textGroupIndex: String = "1",
    override var logoGroupIndex: String = "2",
    var originFontSize: Float = 0f,
    override var isOldMyStory: Boolean = false,
    override var textPaintStyle: String = "",
    override var textShadowColor: String? = null,
    override var textShadowDx: Float = 0f,
    override var engineTextSize: Float = 0f,
    override var isNeedUpdateMediaInfo: Boolean = false,
    override var parentWidth: Int = 0,
    override var parentHeight: Int = 0,
    override var isFromEditor: Boolean = false
) : IDynamicTextConfig {

    // A data-class copy alone would share the two PointF objects and the matrix array with this
    // element, because both types are mutable references. Each is rebuilt here, so moving or
    // resizing the clone leaves the original untouched. A null matrix stays null. Other reference
    // properties, such as constraints, are still shared by both objects.
    override fun cloneConfig(): IDynamicTextConfig =
        copy(
            centerPointF = PointF(centerPointF.x, centerPointF.y),
            boxSize = PointF(boxSize.x, boxSize.y),
            textMatrixValue = textMatrixValue?.copyOf()
        )
}
