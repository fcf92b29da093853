/*
 * Renders one editable text layer, either as a plain StaticLayout painted with a TextPaint or,
 * when the config names an effect file, through a DynamicAnimatorManager built after that file is
 * parsed off the main thread. setConfig pushes each property into the paint, then rebuildLayout
 * measures the text and sizes the box and content rects, adding logo space. It keeps the on-screen
 * center fixed through the placement matrix and writes a normalized center and box size back into
 * the shared config. drawContent applies the matrix and rotation, draws the text and, while
 * editing, the delete, edit and scale handles. It also records the canvas matrix that the touch
 * code later uses to hit-test those handles, so a draw must happen before touches can select a
 * handle. exportConfig, drawFrame and drawTextBitmap turn the same state into a config object or
 * an offscreen bitmap.
 */
package com.calnonex.text.component.widget

import com.calnonex.component.base.component.ILayerCellView
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.adsorption.AdsorptionManager
import com.calnonex.component.base.component.text.IDynamicTextCallback
import com.calnonex.component.base.component.text.IDynamicTextComponent
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.component.text.IDynamicTextView
import com.calnonex.component.base.component.text.ITextModifiedConfig
import com.calnonex.component.base.component.text.LogoDirectionEnum
import com.calnonex.component.base.getTextHeight
import com.calnonex.component.base.utils.BitmapSaver
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.base.utils.FileUtils
import com.calnonex.component.base.utils.FontUtils
import com.calnonex.component.base.utils.json.JsonParser
import com.calnonex.text.component.TextBackgrounds
import com.calnonex.text.component.animation.DynamicAnimatorManager
import com.calnonex.text.component.model.EventType
import com.calnonex.text.component.model.MediaTextInfo
import com.calnonex.text.component.model.TextElement
import com.calnonex.text.component.model.TextEffect
import com.calnonex.text.component.model.TextModifiedConfig
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A touch-editable text layer whose position lives entirely in `matrix`. All rects and sizes are
 * kept in local content coordinates and mapped into view coordinates only when they are drawn or
 * hit-tested.
 */
class DynamicTextView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), IDynamicTextView, ILayerCellView {

    companion object {
        /**
         * Multiplies by the system density and adds 0.5 so that a later truncation rounds to
         * nearest. For example, 23 at density 3.0 gives 69.5, which toInt turns into 69. It reads
         * Resources.getSystem(), so it ignores any per-context density.
         */
        private fun toDensityPixels(value: Float): Float {
            val metrics = Resources.getSystem().displayMetrics
            return metrics.density * value + 0.5f
        }

        /**
         * Gap between the text and the left and right edges of the box. At density 3.0 it is 6.5
         * px.
         */
        private val horizontalPadding: Float = toDensityPixels(2.0f)
        /**
         * Gap above and below the text. It is the starting value of baselineOffset (12.5 px at
         * density 3.0).
         */
        private val verticalPadding: Float = toDensityPixels(4.0f)
        /**
         * Exposed so that setConfig can add the effect height on top of the base vertical padding.
         */
        val verticalPaddingValue: Float
            get() = verticalPadding
        /**
         * Side length in px of every handle icon, which loadScaledBitmap scales to this square. At
         * density 3.0 it is 69, and the drawing code halves it with integer division to 34.
         */
        private val handleSize: Int = toDensityPixels(23.0f).toInt()
        /**
         * Lower bound for the layout width while dragging the scale handle.
         */
        private val minTextWidth: Float = toDensityPixels(10.0f)
        /**
         * Slop added around each handle's half size during hit tests. At density 3.0 the accepted
         * distance from a handle center is 34 + 15.5 = 49.5 px on each axis.
         */
        private val handleHitPadding: Float = toDensityPixels(5.0f)
        private val borderStrokeWidth: Float = toDensityPixels(1.0f)

    }

    /**
     * Runs the effect-loading coroutine on the main thread. destroy cancels it, which also drops
     * any load still pending.
     */
    private val scope: CoroutineScope = MainScope()
    /**
     * Parent size taken from the config. It is exported as viewWidth/viewHeight and drives
     * scaleFactor.
     */
    private var displayWidth: Int = 0
    private var displayHeight: Int = 0
    /**
     * While true, the border and handles are drawn and handle taps are accepted. A tap outside the
     * content clears it.
     */
    private var inEdit: Boolean = false
    /**
     * Master switch for gestures. When it is false, onTouchEvent returns false once a layout
     * exists, and the move, scale, delete and edit handlers do nothing.
     */
    private var handleTouch: Boolean = false
    /**
     * Finger position from the previous event. moveText turns the difference into a translation
     * and handleScaleTouch uses the x value to change the width.
     */
    private var moveLastX: Float = 0f
    private var moveLastY: Float = 0f
    private var scaleLastX: Float = 0f
    private var alignment: Layout.Alignment = Layout.Alignment.ALIGN_CENTER
    /**
     * Text size in px. The config stores it as a fraction of canvasWidth, and setTextSize and
     * exportConfig convert between the two.
     */
    private var textSize: Float = 0f
    private var textHidden: Boolean = false
    private var textColor: String? = null
    private var textureUrl: String? = null
    private var textureBitmap: Bitmap? = null
    private var fontName: String? = null
    private var fullScreenGesture: Boolean = false
    private var text: String? = null
    /**
     * Wrap width for the layout, refreshed from the built layout. A value of 0 or less makes
     * rebuildLayout wrap at the natural width instead.
     */
    private var textWidth: Int = 0
    private var textHeight: Int = 0
    /**
     * Used only while animatorManager is null; otherwise the manager holds its own layout.
     */
    private var staticLayout: StaticLayout? = null
    private var config: IDynamicTextConfig? = null
    /**
     * A snapshot of the first config seen. setConfig and recordOriginConfig set it only while it
     * is null.
     */
    private var originConfig: IDynamicTextConfig? = null
    private var letterSpacing: Float = 0f
    /**
     * Parent width divided by the screen width in pixels; see updateScaleFactor.
     */
    private var scaleFactor: Float = 1.0f
    private var fontPath: String = ""
    private var gravityName: String = "center"
    private var lineSpacing: Float = 1.0f
    private val textPaint: TextPaint = TextPaint()
    private val component: IDynamicTextComponent =
        ComponentFactory.getInstance().getDynamicTextComponent()!!
    private var fromEditor: Boolean = false
    private var needDecrypt: Boolean = true
    private val callbacks = CopyOnWriteArrayList<IDynamicTextCallback>()

    private var mediaInfo: MediaTextInfo? = null
    /**
     * When non-null, it replaces staticLayout for layout, drawing, frame export and the border
     * rect.
     */
    private var animatorManager: DynamicAnimatorManager? = null
    private var useEffectInfo: Boolean = false
    private var animationFirst: Boolean = false
    /**
     * Degrees, applied around the center of contentRect on top of `matrix` when drawing.
     */
    private var rotation: Float = 0f
    private var startTime: Long = 0
    private var duration: Long = 0

    /**
     * Size of the text plus logo space: width grows for a left or right logo, height for any other
     * location.
     */
    private var boxWidth: Int = 0
    private var boxHeight: Int = 0
    /**
     * Maps local content coordinates to view coordinates. While it is the identity, drawContent
     * draws nothing, so the layer stays invisible until it has been positioned.
     */
    private var matrix: Matrix = Matrix()
    /**
     * Reused by exportConfig, which fills it and hands this same array to the TextElement.
     */
    private var matrixValues = FloatArray(9)
    private val rotationMatrix: Matrix = Matrix()
    /**
     * Text layout rect padded by horizontalPadding and baselineOffset; it excludes the logo.
     */
    private val boxRect: RectF = RectF()
    /**
     * contentRect in view coordinates as of the current touch event; moveText clamps against it.
     */
    private val displayRect: RectF = RectF()
    /**
     * Local rect holding the text and logo plus padding. It starts at x = -horizontalPadding and y
     * = -baselineOffset, so the text's top-left sits near the origin.
     */
    private val contentRect: RectF = RectF()
    /**
     * contentRect mapped through `matrix` without rotation. Its center is cached in
     * centerX/centerY.
     */
    private val transformedRect: RectF = RectF()
    private val srcRect: Rect = Rect()
    private val dstRect: RectF = RectF()
    var logoBitmap: Bitmap? = null
    /**
     * Canvas transform captured in drawContent at the handle origin. The touch code maps the local
     * handle rects through it to get view coordinates.
     */
    private var canvasMatrix: Matrix = Matrix()
    /**
     * Decoded and scaled on first use, which is the first drawContent, and recycled in destroy.
     */
    private val bitmapEdit: Bitmap by lazy {
        loadScaledBitmap(this, TextBackgrounds.editIcon, handleSize)
    }
    private val editRect: RectF = RectF()
    private val deleteRect: RectF = RectF()
    private val bitmapDelete: Bitmap by lazy { loadScaledBitmap(this, TextBackgrounds.deleteIcon, handleSize) }
    private val scaleRect: RectF = RectF()
    private val bitmapScale: Bitmap by lazy {
        loadScaledBitmap(
            this,
            TextBackgrounds.scaleIcon,
            handleSize
        )
    }
    /**
     * Local rect spanning from the top-left handle center to the bottom-right handle center. A
     * down event inside it, once mapped, starts a move.
     */
    private val handleHitRect: RectF = RectF()
    private val borderPaint: Paint = Paint().apply {
        color = Color.parseColor("#1A1A1E")
        style = Paint.Style.STROKE
        strokeWidth = borderStrokeWidth
        isAntiAlias = true
    }
    /**
     * Padding above and below the text. With an effect it becomes verticalPadding plus half the
     * manager's total height.
     */
    private var baselineOffset: Float = verticalPadding
    private var deleteEnabled: Boolean = true
    private var editEnabled: Boolean = true
    private var scaleEnabled: Boolean = true
    /**
     * Type tag reported by getViewType and exported as `type`. The config's type replaces it in
     * setConfig, with "dyText" used when that is null.
     */
    private var viewType: String = "dyText"
    /**
     * Created lazily by handleMoveTouch and reused for later moves to detect single taps.
     */
    private var gestureDetector: GestureDetector? = null
    /**
     * Per-property flags read by applyMediaInfo. For each flag that is true, the effect's value
     * replaces the view's own value.
     */
    private var modifiedConfig: ITextModifiedConfig = TextModifiedConfig()
    /**
     * Chosen on ACTION_DOWN and kept for the move, up and cancel events of the same gesture.
     */
    private var eventType: EventType = EventType.NONE
    /**
     * Scratch matrix for the static branch of drawFrame, so that matrix is not reallocated on each
     * frame.
     */
    private val tmpMatrix: Matrix = Matrix()
    /**
     * Adds to the same list as setOnTextCallback.
     */
    override fun addTextCallback(callback: IDynamicTextCallback?) {
        setOnTextCallback(callback)
    }

    /**
     * View-space center of the content as of the last updateTextRect. applyCenterOffset pulls the
     * relaid-out content back to it.
     */
    private var centerX: Float = 0f
    private var centerY: Float = 0f

    /**
     * Once true, the default handle bitmaps are never drawn again. A handle whose custom icon is
     * null draws nothing but still records its hit rect.
     */
    private var borderIconsSet: Boolean = false
    private var topLeftIcon: Bitmap? = null
    private var topRightIcon: Bitmap? = null
    private var bottomRightIcon: Bitmap? = null

    /**
     * Created on the first static-path drawFrame at that call's output size. Later calls reuse it
     * and return this same bitmap.
     */
    private var textBitmap: Bitmap? = null
    private var textCanvas: Canvas? = null

    /**
     * Turns on anti-aliasing and bitmap filtering on every canvas this view draws into.
     */
    private val drawFilter: PaintFlagsDrawFilter = PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private var adsorptionManager: AdsorptionManager? = null

    /**
     * A null config is ignored. this.config is assigned first because the setters read it:
     * setTextSize reads parentWidth through canvasWidth, and setTextFont writes textFontPath.
     * setTexture runs after setTextColor, so a config with both keeps the texture and ends with
     * textColor null.
     */
    override fun setConfig(config: IDynamicTextConfig?) {
        config ?: return
        this.config = config
        // Only the first config is cloned, so later setConfig calls leave the origin untouched.
        if (originConfig == null) {
            originConfig = config.cloneConfig()
        }
        this.fromEditor = config.isFromEditor
        setDisplaySize(config.parentWidth, config.parentHeight)
        setTextFont(config.textFont)
        setTextSize(config.textSize)
        setTextLetterSpace(config.textLetterSpacing)
        setTextColor(config.textColor)
        setTexture(config.texture)
        setText(config.text)
        setTextWidth(config.textWidth)
        setTextAlignment(config.textAlignment)
        setTextLineSpace(config.textLineSpacing)
        setTextRotation(config.textRotation)
        // A null type in the config falls back to the "dyText" default.
        viewType = config.type ?: "dyText"
        needDecrypt = config.needDecrypt
        applyLogoConfig(config)

        // Without an effect, the layout is built and the callbacks are notified synchronously.
        // With an effect, both happen only after the effect file loads; if loading fails,
        // conditionReady is never sent.
        if (config.effectPath.isNullOrEmpty()) {
            refreshText()
            callbacks.forEach {
                it.conditionReady()
            }
        } else {
            useEffectInfo = config.useEffectInfo
            // A zero in the config keeps the current value instead of resetting it.
            if (config.startTime != 0L) {
                startTime = config.startTime
            }
            if (config.duration != 0L) {
                duration = config.duration
            }

            // isNeedUpdateMediaInfo is passed as loadAnimation's isEditMode, which throws away an
            // existing manager and reparses the file.
            loadAnimation(config.effectPath!!, config.isNeedUpdateMediaInfo) {
                animatorManager!!.setTextView(this)
                // The box padding grows by half the manager's total height, so the border and
                // handles enclose the effect's extent.
                baselineOffset = verticalPaddingValue + animatorManager!!.getTotalHeight() / 2f
                // Applied again because the earlier setTexture may have run before the manager
                // existed. This pushes the texture shader into the new manager as well; a null
                // textureUrl makes the call a no-op.
                setTexture(textureUrl)
                refreshText()
                callbacks.forEach {
                    it.conditionReady()
                }
            }

        }
    }

    /**
     * Called after this.config has been set to the same object, so this mainly normalizes a null
     * location or path to "" and sets logoEnginePath from logoPath. It then loads the logo,
     * retrying without decryption when the first attempt returns null.
     */
    private fun applyLogoConfig(config: IDynamicTextConfig) {
        this.config?.apply {
            logoLocation = config.logoLocation ?: ""
            logoPath = config.logoPath ?: ""
            logoEnginePath = this@DynamicTextView.config?.logoPath
            logoScale = config.logoScale
            effectPath = config.effectPath
            effectName = config.effectName
            logoJsonPath = config.logoJsonPath
            if (logoPath!!.isNotEmpty()) {
                logoBitmap = BitmapUtils.loadBitmap(context, logoPath, config.needDecrypt)
                if (logoBitmap == null) {
                    logoBitmap = BitmapUtils.loadBitmap(context, logoPath, false)
                }
            } else {
                logoBitmap = null
            }
        }
    }

    override fun setOnTextCallback(callback: IDynamicTextCallback?) {
        // Null is ignored. The list does not deduplicate, so a callback added twice is notified
        // twice.
        callback?.let { callbacks.add(it) }
    }

    override fun setText(text: String?) {
        // Null is stored as "". drawContent still skips drawing when the text is empty.
        this.text = text ?: ""
    }

    override fun setTextVisible(show: Boolean) {
        // Hiding makes drawContent return early, which also skips drawing the handles and
        // refreshing their hit rects.
        textHidden = !show
        invalidate()
    }

    /**
     * Splits on "\n" and measures each line with textPaint. For "ab\nabcd" it returns the width of
     * "abcd", and for "" it returns 0.
     */
    private fun measureMaxLineWidth(): Float {
        var maxLen = 0f
        text?.split("\n")?.forEach { line ->
            val width = textPaint.measureText(line)
            if (width > maxLen) {
                maxLen = width
            }
        }
        return maxLen
    }

    override fun setTextType(type: String) {
        this.viewType = type
    }

    override fun setTextWidth(width: Int) {
        // Only stored; it takes effect on the next refreshText.
        this.textWidth = width
    }

    override fun setTextColor(color: String?) {
        // Null or empty is ignored. Color.parseColor throws IllegalArgumentException for a string
        // it cannot parse.
        if (color.isNullOrEmpty()) return
        this.textColor = color
        // A color replaces any texture: the URL and the shaders on both paints are cleared.
        this.textureUrl = null
        textPaint.color = Color.parseColor(color)
        textPaint.shader = null
        animatorManager?.let {
            it.setColor(Color.parseColor(color))
            it.getTextPaint().shader = null
        }
    }

    override fun setTextFont(font: String?) {
        this.fontName = font
        // The delegate is optional; without it the typeface becomes null and the font path becomes
        // "".
        val typeface = component.fontDelegate?.getTypeface(context, font)
        textPaint.typeface = typeface
        animatorManager?.setTypeface(typeface)
        val path = component.fontDelegate?.getTypefacePath(font) ?: ""
        this.fontPath = path
        // Recorded in the config so that exportConfig can write the path out.
        config?.textFontPath = this.fontPath

    }

    override fun setTextLetterSpace(space: Float) {
        this.letterSpacing = space
        // Paint.letterSpacing exists only from API 21 on. The manager receives the value on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textPaint.letterSpacing = space
        }
        animatorManager?.setLetterSpacing(space)
    }

    override fun getAlignment(align: String): Layout.Alignment {
        // The match ignores case: "left" maps to ALIGN_NORMAL, "right" to ALIGN_OPPOSITE, and
        // anything else, including "center" or an unknown word, to center.
        return when {
            align.equals("left", ignoreCase = true) -> Layout.Alignment.ALIGN_NORMAL
            align.equals("right", ignoreCase = true) -> Layout.Alignment.ALIGN_OPPOSITE
            else -> Layout.Alignment.ALIGN_CENTER
        }
    }

    override fun setTextAlignment(alignment: String) {
        // The raw string is kept for export and for copying into the effect's textGravity.
        this.gravityName = alignment
        val paintAlign = getAlignment(alignment)
        this.alignment = paintAlign
        animatorManager?.alignment = alignment
    }

    override fun setTextLineSpace(space: Float) {
        // Zero or negative becomes 1.0, which StaticLayout treats as the plain line height.
        this.lineSpacing = if (space <= 0f) 1.0f else space
    }

    override fun setTextRotation(rotation: Float) {
        // Only stored; drawContent uses it on the next draw.
        this.rotation = rotation
    }

    override fun setViewType(viewType: String) {
        this.viewType = viewType
    }

    override fun getViewType(): String = viewType

    override fun setBorderIcon(topLeft: Int, topRight: Int, bottomLeft: Int, bottomRight: Int) {
        // Any position given as -1 has no icon. No handle is drawn at the bottom left.
        borderIconsSet = true
        topLeftIcon = loadBorderIcon(this, topLeft)
        topRightIcon = loadBorderIcon(this, topRight)
        loadBorderIcon(this, bottomLeft)
        bottomRightIcon = loadBorderIcon(this, bottomRight)
        invalidate()
    }

    override fun setBorderColor(color: Int) {
        // Used for the edit-mode border around contentRect.
        borderPaint.color = color
        invalidate()
    }

    override fun setBorderWidth(width: Int) {
        // A width of 0 hides the border, since drawContent draws it only for a positive stroke.
        borderPaint.strokeWidth = width.toFloat()
        invalidate()
    }

    override fun setStartAnimationTime(time: Long) {
        // Does nothing until an effect has loaded and created the manager.
        animatorManager?.setLeadInTime(time)
    }

    override fun setTotalAnimationTime(time: Long) {
        animatorManager?.setDuration(time)
    }

    override fun setAnimationFirst(enable: Boolean) {
        this.animationFirst = enable
    }

    override fun setAnimationFirstConfig(modifiedConfig: ITextModifiedConfig) {
        this.modifiedConfig = modifiedConfig
    }

    override fun enableDeleteOption(enable: Boolean) {
        deleteEnabled = enable
        invalidate()
    }

    override fun enableEditOption(enable: Boolean) {
        editEnabled = enable
        invalidate()
    }

    override fun enableScaleOption(enable: Boolean) {
        scaleEnabled = enable
        invalidate()
    }

    override fun attachAdsorptionManager(adsorptionManager: AdsorptionManager) {
        this.adsorptionManager = adsorptionManager
    }

    override fun isAnimationStarted(): Boolean {
        return false
    }

    /**
     * A null texture is ignored. A texture replaces the color even when the delegate returns no
     * bitmap; in that case the paint keeps its previous shader or color.
     */
    override fun setTexture(texture: String?) {
        texture ?: return
        this.textureUrl = texture
        this.textColor = null
        textureBitmap = component.textureDelegate?.getBitmap(context, texture)
        textureBitmap?.let {
            // REPEAT on both axes tiles the texture across text larger than the bitmap.
            val shader: Shader = BitmapShader(it, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            animatorManager?.let { manager ->
                manager.setShader(shader)
                postInvalidate()
            }
            textPaint.setShader(shader)
        }
    }

    override fun setInEdit(inEdit: Boolean) {
        // The next drawContent draws or hides the border and handles.
        this.inEdit = inEdit
        invalidate()
    }

    override fun setHandleTouch(handleTouch: Boolean) {
        this.handleTouch = handleTouch
    }

    override fun enableFullScreenGesture(enable: Boolean) {
        fullScreenGesture = enable
    }

    override fun setDisplaySize(width: Int, height: Int) {
        // Only the width feeds scaleFactor; the height is stored for export.
        displayWidth = width
        displayHeight = height
        updateScaleFactor(width)
    }

    /**
     * `size` is a fraction of canvasWidth, so 0.05 with a 1080 px canvas gives 54 px. A size of
     * zero or less is ignored.
     */
    override fun setTextSize(size: Float) {
        Log.d("DynamicTextView", "textPaint textSize Scale: $size")
        if (size <= 0f) {
            return
        }
        val canvasWidth = canvasWidth
        textSize = size * canvasWidth
        // Reached when canvasWidth resolves to 0; the size then falls back to 54 px.
        if (textSize == 0f) {
            textSize = 54f
        }
        textPaint.textSize = textSize
        animatorManager?.setTextSize(textSize)
        Log.d("DynamicTextView", "textPaint: $textSize")
    }

    override fun refreshText() {
        // Keeps the current wrap width and anchors the box at the local origin instead of its
        // current center.
        rebuildLayout(textWidth, false)
    }

    override fun addSubView(view: View, params: ViewGroup.LayoutParams?) {
    }

    override fun setTextMatrix(values: FloatArray) {
        // Matrix.setValues needs at least nine values. The cached center is refreshed so the next
        // relayout does not pull the text elsewhere.
        this.matrix.setValues(values)
        updateTextRect()
    }

    override fun getTextScaleFactor(): Float {
        return scaleFactor
    }

    override fun isInEdit(): Boolean {
        return inEdit
    }

    override fun recordOriginConfig() {
        if (originConfig == null) {
            // Captures the view's current state, not the incoming config, when nothing has been
            // recorded yet.
            originConfig = exportConfig(false)
        }
    }

    /**
     * Serializes the current state into a new TextElement. The exported matrix has the same extra
     * shift to the text origin that drawFrame uses. Text size is normalized by canvasWidth, while
     * originFontSize is normalized by actualWidth. The call also has side effects: it writes the
     * logo PNG, updates the config's logo, position and font-path fields, and fills matrixValues.
     */
    override fun exportConfig(addLineBreak: Boolean): IDynamicTextConfig {
        val canvasMatrix = Matrix(matrix).apply {
            postTranslate(boxRect.left + horizontalPadding, 0f)
        }
        canvasMatrix.getValues(matrixValues)
        // Without an effect, the style is "fill" and the outline and shadow values are 0.
        val style = mediaInfo?.paintStyle ?: "fill"
        val secondColor = mediaInfo?.secondColor
        val outLineWidth = if (animatorManager != null && mediaInfo != null) {
            animatorManager!!.getOutlineStrokeWidth(mediaInfo!!.paintStyle, mediaInfo!!.outlineWidth)
        } else {
            0f
        }
        val shadowOffsetX = if (animatorManager != null && mediaInfo != null) {
            animatorManager!!.toPixels(mediaInfo!!.shadowOffset)
        } else {
            0f
        }
        val shadowOffsetY = if (animatorManager != null && mediaInfo != null) {
            animatorManager!!.toPixels(mediaInfo!!.shadowOffset)
        } else {
            0f
        }
        val shadowRadius = if (animatorManager != null && mediaInfo != null) {
            animatorManager!!.getShadowRadius()
        } else {
            0f
        }
        animatorManager?.let {
            it.toPaintStyle(mediaInfo?.paintStyle)
        }

        if (logoBitmap != null) {
            // Each export with a logo writes a new timestamped PNG under files/edit and points
            // logoEnginePath at it.
            val targetPath = context.filesDir.absolutePath + "/edit/logo_${System.currentTimeMillis()}.png"
            BitmapSaver.save(logoBitmap!!.copy(Bitmap.Config.ARGB_8888, true), targetPath)
            config?.logoEnginePath = targetPath
        }
        // Refreshes the normalized center and box size in the config before they are copied below.
        updateLogoPosition()

        // With addLineBreak, the manager's full text is used when a manager exists; otherwise the
        // plain text is used.
        val displayText = if (addLineBreak) animatorManager?.getFullText() ?: text else text

        config?.apply {
            // An empty path is looked up from the font name, using "Arial" when the name is null.
            textFontPath = if (textFontPath.isEmpty()) {
                FontUtils.getFontPath(textFont ?: "Arial")
            } else {
                textFontPath
            }
        }
        Log.d("DynamicTextView", "textPaint export textSize: ${textSize * 1.0f / actualWidth}")
        return TextElement(
            effectPath = config?.effectPath,
            effectName = config?.effectName,
            text = displayText,
            textFont = fontName,
            textAlignment = gravityName,
            textSize = textSize * 1.0f / canvasWidth,
            textLineSpacing = lineSpacing,
            textLetterSpacing = letterSpacing,
            textColor = textColor,
            texture = textureUrl,
            paintStyle = style,
            outlineWidth = outLineWidth,
            shadowColor = secondColor,
            shadowOffsetX = shadowOffsetX,
            shadowOffsetY = shadowOffsetY,
            shadowRadius = shadowRadius,
            textRotation = rotation,
            viewWidth = displayWidth,
            viewHeight = displayHeight,
            textWidth = textWidth,
            textMatrixValue = matrixValues,
            startTime = startTime,
            duration = duration,
            isMyStory = fromEditor,
            needDecrypt = needDecrypt,
            useEffectInfo = useEffectInfo,
            type = viewType,
            logoLocation = config?.logoLocation,
            logoPath = config?.logoPath,
            logoScale = getLogoScale(),
            layerId = config?.layerId,
            rootPath = config?.rootPath,
            resPath = config?.resPath,
            constraints = config?.constraints,
            logoJsonPath = config?.logoJsonPath,
            logoEnginePath = config?.logoEnginePath,
            centerPointF = config?.centerPointF ?: PointF(0f, 0f),
            boxSize = config?.boxSize ?: PointF(0f, 0f),
            path = config?.path ?: "",
            textFontPath = config?.textFontPath ?: "",
            textGroupIndex = config?.textGroupIndex ?: "1",
            logoGroupIndex = config?.logoGroupIndex ?: "2",
            originFontSize = textSize * 1.0f / actualWidth,
            isOldMyStory = config?.isOldMyStory ?: false
        )
    }

    override fun getTextPaintStyle(style: String): Paint.Style {
        // Falls back to FILL when there is no manager or the manager returns null.
        val paintStyle = animatorManager?.toPaintStyle(style)
        return paintStyle ?: Paint.Style.FILL
    }

    override fun getBitmapForManualEdit(p2_1Bmp: Bitmap?): Bitmap? {
        return null
    }

    override fun getBorderRectOnScreen(): Rect {
        return borderRectOnScreenOfDyText
    }

    /**
     * Renders the unrotated content rect into a new bitmap sized to transformedRect, capped by the
     * effect's background extents. It returns null when either side truncates to 0 px.
     */
    override fun drawTextBitmap(): Bitmap? {
        var width = transformedRect.width()
        var height = transformedRect.height()
        if (width.toInt() == 0 || height.toInt() == 0) {
            return null
        }
        if (animatorManager != null) {
            val max = animatorManager!!.getMaxBackgroundWidth()
            val max2 = animatorManager!!.getMaxBackgroundBottom()
            width = width.coerceAtMost(max)
            height = height.coerceAtMost(max2)
        }
        val bitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawFilter = drawFilter
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        // Shifts the content's top-left in view space onto the bitmap origin.
        canvas.translate(-transformedRect.left, -transformedRect.top)
        drawContent(canvas)
        return bitmap
    }

    /**
     * Chains three steps: the placement matrix, a shift to the text origin at the box's left edge
     * plus padding, and a CENTER fit from view size to output size. For example, a 1080x1920 view
     * into a 720x720 output scales by 0.375 and offsets x by (720 - 405) / 2 = 157.5.
     */
    override fun drawFrame(time: Long, outputWidth: Int, outputHeight: Int): Bitmap? {
        if (animatorManager != null) {
            val actualWidth = actualWidth
            val actualHeight = actualHeight
            val originRect = RectF(0f, 0f, actualWidth.toFloat(), actualHeight.toFloat())
            val dstRect = RectF(0f, 0f, outputWidth.toFloat(), outputHeight.toFloat())
            val matrix1 = Matrix()
            matrix1.setRectToRect(originRect, dstRect, Matrix.ScaleToFit.CENTER)

            val values = FloatArray(9)
            matrix.getValues(values)
            animatorManager!!.getMatrix().reset()
            animatorManager!!.getMatrix().setValues(values)
            animatorManager!!.getMatrix().postTranslate(boxRect.left + horizontalPadding, 0f)
            animatorManager!!.getMatrix().postConcat(matrix1)
            // Returns null when neither an effect manager nor a static layout exists yet.
            return animatorManager!!.createFrame(time, outputWidth, outputHeight)
        } else if (staticLayout != null) {
            val actualWidth = actualWidth
            val actualHeight = actualHeight
            val originRect = RectF(0f, 0f, actualWidth.toFloat(), actualHeight.toFloat())
            val dstRect = RectF(0f, 0f, outputWidth.toFloat(), outputHeight.toFloat())
            val matrix1 = Matrix()
            matrix1.setRectToRect(originRect, dstRect, Matrix.ScaleToFit.CENTER)

            val values = FloatArray(9)
            matrix.getValues(values)
            tmpMatrix.reset()
            tmpMatrix.setValues(values)
            tmpMatrix.postTranslate(boxRect.left + horizontalPadding, 0f)
            tmpMatrix.postConcat(matrix1)

            // The bitmap is allocated only once, at the first call's size, and the same object is
            // returned each time, so a caller must finish with a frame before requesting the next.
            if (textBitmap == null) {
                textBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888)
            }
            if (textCanvas == null) {
                textCanvas = Canvas(textBitmap!!)
                textCanvas!!.drawFilter = drawFilter
            }
            textCanvas!!.setMatrix(tmpMatrix)
            // Cleared before each frame so earlier frames do not show through.
            textCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            staticLayout!!.draw(textCanvas!!)
            return textBitmap!!
        }
        return null
    }

    override fun getTextRectSize(): PointF {
        // Size of the text layout only, excluding padding and logo space.
        return PointF(textWidth.toFloat(), textHeight.toFloat())
    }

    override fun pauseAnimation() {
    }

    override fun resumeAnimation() {
    }

    override fun startAnimation() {
    }

    override fun stopAnimation() {
    }

    private fun moveToCenterIfNeeded(width: Int, height: Int) {
        // Before layout the view has no size, so the attempt is deferred with post, when
        // moveToCenter reads the new width and height.
        if (width <= 0 || height <= 0) {
            post {
                moveToCenter()
            }
            return
        }
        if (animatorManager != null || staticLayout != null) {
            val tx = if (width > 0) width / 2 - contentRect.centerX() else 0f
            val ty = if (height > 0) height / 2 - contentRect.centerY() else 0f
            // setTranslate replaces any earlier placement. With a width of 1080 and a content
            // center x of 100, tx is 440.
            matrix.setTranslate(tx, ty)
            updateTextRect()
        }
    }

    /**
     * Builds the layout on the manager's paint or on textPaint, then recomputes the sizes and
     * rects in dependency order and schedules a redraw. postInvalidate may be called from any
     * thread.
     */
    private fun rebuildLayout(newTextWidth: Int, adjustPosition: Boolean) {
        if (animatorManager != null) {
            // A width of 0 or less wraps at the manager's own text width.
            val desiredWidth = if (newTextWidth <= 0) animatorManager!!.getTextWidth().toInt() else newTextWidth
            // Line spacing is used as the multiplier with no extra spacing, and font padding is
            // not included.
            val layout = StaticLayout(
                text,
                animatorManager!!.getTextPaint(),
                desiredWidth,
                alignment,
                lineSpacing,
                0f,
                false
            )
            animatorManager!!.setStaticLayout(layout)
            textWidth = layout.width
            textHeight = layout.height
        } else {
            // A width of 0 or less wraps at the widest line, so no automatic wrapping happens.
            val desiredWidth = if (newTextWidth <= 0) measureMaxLineWidth().toInt() else newTextWidth
            staticLayout = StaticLayout(
                text,
                textPaint,
                desiredWidth,
                alignment,
                lineSpacing,
                0f,
                false
            )
            textWidth = staticLayout!!.width
            textHeight = staticLayout!!.height
        }

        // updateContentRect reads boxWidth/boxHeight and updateLogoPosition reads the new
        // contentRect, so this order must be kept.
        updateLayoutSize()
        updateBoxRect(adjustPosition, textWidth, textHeight)
        updateContentRect(adjustPosition)
        updateLogoPosition()
        postInvalidate()
    }

    /**
     * With horizontalCenter, the rect grows evenly around its current center; the scale drag uses
     * this. Otherwise it is anchored at the origin: a 200 px wide text at density 3.0 spans x from
     * -6.5 to 206.5.
     */
    private fun updateBoxRect(horizontalCenter: Boolean, width: Int, height: Int) {
        if (horizontalCenter) {
            val centerX = boxRect.centerX()
            boxRect.set(
                centerX - width * 0.5f - horizontalPadding,
                -baselineOffset,
                centerX + width * 0.5f + horizontalPadding,
                height + baselineOffset
            )
        } else {
            boxRect.set(
                -horizontalPadding,
                -baselineOffset,
                width + horizontalPadding,
                height + baselineOffset
            )
        }
    }

    /**
     * Like updateBoxRect but sized by boxWidth/boxHeight, so it includes logo space. It then
     * re-centers on the cached screen center.
     */
    private fun updateContentRect(horizontalCenter: Boolean) {
        if (horizontalCenter) {
            val centerX = contentRect.centerX()
            contentRect.set(
                centerX - boxWidth * 0.5f - horizontalPadding,
                -baselineOffset,
                centerX + boxWidth * 0.5f + horizontalPadding,
                boxHeight + baselineOffset
            )
        } else {
            contentRect.set(
                -horizontalPadding,
                -baselineOffset,
                boxWidth + horizontalPadding,
                boxHeight + baselineOffset
            )
        }
        applyCenterOffset()
    }

    private fun updateLayoutSize() {
        // A left or right logo widens the box. Any other location, including none, adds the space
        // to the height, and that space is 0 when there is no logo bitmap.
        if (config?.logoLocation == LogoDirectionEnum.RIGHT.location || config?.logoLocation == LogoDirectionEnum.LEFT.location) {
            boxWidth = (textWidth + logoTotalSpace).toInt()
            boxHeight = textHeight
        } else {
            boxWidth = textWidth
            boxHeight = (textHeight + logoTotalSpace).toInt()
        }
    }

    // Keeps the on-screen center of the text where it was before the layout changed.
    private fun applyCenterOffset() {
        matrix.mapRect(transformedRect, contentRect)
        // centerX/centerY are 0 until updateTextRect first runs, so a relayout before any
        // positioning moves the content center to the view's origin.
        val dx = centerX - transformedRect.centerX()
        val dy = centerY - transformedRect.centerY()
        if (dx != 0f || dy != 0f) {
            matrix.postTranslate(dx, dy)
        }
    }

    private fun releaseBitmap() {
        // isRecycled guards against recycling twice when destroy is called more than once.
        if (!bitmapDelete.isRecycled) {
            bitmapDelete.recycle()
        }
        if (!bitmapScale.isRecycled) {
            bitmapScale.recycle()
        }
        if (!bitmapEdit.isRecycled) {
            bitmapEdit.recycle()
        }
    }

    private fun updateTextRect() {
        // Rotation is not included, so the cached center and size describe the unrotated content.
        matrix.mapRect(transformedRect, contentRect)
        centerX = transformedRect.centerX()
        centerY = transformedRect.centerY()
    }

    /**
     * For example, a parent width of 540 on a 1080 px wide screen gives 0.5. A width of 0 or less
     * gives 1.
     */
    private fun updateScaleFactor(textWidth: Int) {
        val scaleFactor = textWidth * 1.0f / Resources.getSystem().displayMetrics.widthPixels - 0.0f
        val factor = if (scaleFactor <= 0) 1.0f else scaleFactor
        this.scaleFactor = factor
    }

    private fun loadBorderIcon(view: DynamicTextView, resId: Int): Bitmap? {
        // -1 means no icon for that position.
        if (resId == -1) return null
        return loadScaledBitmap(view, resId, handleSize)
    }

    /**
     * Reuses an existing manager unless isEditMode forces a fresh parse. When the view is not
     * measured yet, it falls back to the config's parent size. The effect's textSize is read as a
     * fraction of the parent width and converted to px. A parse or read failure is logged and the
     * completion is skipped.
     */
    private fun loadAnimation(path: String, isEditMode: Boolean, onCompletion: () -> Unit) {
        if (isEditMode) {
            animatorManager = null
        }
        if (animatorManager != null) {
            onCompletion()
            return
        }

        var parentWidth = width
        var parentHeight = height
        if (parentWidth == 0 || parentHeight == 0) {
            parentWidth = config?.parentWidth ?: 0
            parentHeight = config?.parentHeight ?: 0
        }
        scope.launch {
            val info = try {
                parseEffect(context, path).apply {
                    textSize = parentWidth * textSize
                }
            } catch (e: Exception) {
                Log.e("DynamicTextView", "load text effect failed: $path", e)
                return@launch
            }

            // Runs before the new manager is assigned, so the setters it triggers update textPaint
            // and the fields. The new manager receives the values through mediaInfo.
            applyMediaInfo(info, useEffectInfo || (isEditMode && animationFirst))
            animatorManager = DynamicAnimatorManager(context).apply {
                mediaInfo = info
            }
            onCompletion()
        }
    }

    /**
     * Sets rotation from the effect (0 when there is none) and reconciles the two sets of
     * properties. With useEffectInfo, each true flag in modifiedConfig applies the effect's value
     * to the view, and each false flag copies the view's value into the effect. Without it, every
     * view value is copied into the effect. The text always comes from the view.
     */
    private fun applyMediaInfo(
        mediaInfo: MediaTextInfo?,
        useEffectInfo: Boolean
    ) {
        this.mediaInfo = mediaInfo
        rotation = mediaInfo?.rotation ?: 0f

        if (useEffectInfo) {
            mediaInfo?.let {
                mediaInfo.text = text ?: ""

                if (modifiedConfig.textFont) {
                    setTextFont(mediaInfo.textFont)
                } else {
                    mediaInfo.textFont = fontName
                }

                if (modifiedConfig.textSize) {
                    // The effect size is in px at this point. For example, 54 px with a 1080 px
                    // actualWidth becomes 0.05, and setTextSize multiplies it back by canvasWidth.
                    setTextSize(mediaInfo.textSize * 1.0f / actualWidth)
                } else {
                    mediaInfo.textSize = textSize
                }

                if (modifiedConfig.textLetterSpace) {
                    setTextLetterSpace(mediaInfo.textLetterSpacing)
                } else {
                    mediaInfo.textLetterSpacing = letterSpacing
                }

                if (modifiedConfig.textColor) {
                    setTextColor(mediaInfo.firstColor)
                } else {
                    // While a texture is in use, textColor is null and the effect keeps its own
                    // first color.
                    textColor?.let { mediaInfo.firstColor = it }
                }

                if (modifiedConfig.textAlignment) {
                    setTextAlignment(mediaInfo.textGravity)
                } else {
                    mediaInfo.textGravity = gravityName
                }

                if (modifiedConfig.textLineSpace) {
                    setTextLineSpace(mediaInfo.lineHeightMultiple)
                } else {
                    mediaInfo.lineHeightMultiple = lineSpacing
                }
            }
        } else {
            mediaInfo?.let {
                mediaInfo.text = text ?: ""
                mediaInfo.textFont = fontName
                mediaInfo.textSize = textSize
                mediaInfo.textLetterSpacing = letterSpacing
                textColor?.let { mediaInfo.firstColor = it }
                mediaInfo.textGravity =  gravityName
                mediaInfo.lineHeightMultiple = lineSpacing
            }
        }
    }

    /**
     * Writes the content's center and size into the config as fractions of the parent size, both
     * taken without rotation. The view size is used when known, otherwise the config's parent
     * size. Nothing is written when there is no config.
     */
    private fun updateLogoPosition() {
        config ?: return
        val copy = Matrix(matrix)
        val matrixRect = RectF()
        copy.mapRect(matrixRect, contentRect)
        val centerX = matrixRect.centerX()
        val centerY = matrixRect.centerY()

        var parentWidth = width
        var parentHeight = height
        if (parentWidth == 0 || parentHeight == 0) {
            parentWidth = config!!.parentWidth
            parentHeight = config!!.parentHeight
        }

        if (!config?.logoLocation.isNullOrEmpty()) {
            val rectWidth = matrixRect.width()
            val rectHeight = matrixRect.height()
            val measureMaxLineWidth = measureMaxLineWidth()
            // Uses the larger of the widest line and the box's inner width, so a wrap width wider
            // than the text still counts.
            val contentWidth = Math.max(measureMaxLineWidth, boxRect.width() - horizontalPadding * 2)
            val totalWidth = if (config!!.logoLocation == LogoDirectionEnum.LEFT.location || config!!.logoLocation == LogoDirectionEnum.RIGHT.location) {
                contentWidth + logoTotalSpace
            } else {
                contentWidth
            }

            // Moves the reported center toward the aligned side. For left alignment with
            // totalWidth 300 and rectWidth 313, the offset is -6.5.
            val offsetX = when(alignment) {
                Layout.Alignment.ALIGN_NORMAL -> (totalWidth - rectWidth) * 0.5f
                Layout.Alignment.ALIGN_OPPOSITE -> (rectWidth - totalWidth) * 0.5f
                else -> 0f
            }

            config?.boxSize?.set(totalWidth * 1.0f / parentWidth, rectHeight * 1.0f / parentHeight)
            config!!.centerPointF.set((centerX + offsetX) * 1.0f / parentWidth, centerY * 1.0f / parentHeight)
        } else {
            val rectWidth = matrixRect.width()
            val rectHeight = matrixRect.height()
            config?.boxSize?.set(rectWidth * 1.0f / parentWidth, rectHeight * 1.0f / parentHeight)
            config!!.centerPointF.set(centerX * 1.0f / parentWidth, centerY * 1.0f / parentHeight)
        }
    }

    override fun getLogoWidthWithNoLogo(): Float {
        // Unlike getLogoWidth, this returns scale times text size even when no logo bitmap exists.
        // For example, 1.5 at 54 px gives 81.
        val logoScale = getLogoScale()
        return (logoScale * textPaint.textSize)
    }

    override fun getLogoWidth(): Float {
        if (logoBitmap == null) {
            return 0f
        }
        val logoScale = getLogoScale()
        return (logoScale * textPaint.textSize)
    }

    /**
     * The logo width plus a gap of 30% of the text height, or 0 without a logo. A logo 81 px wide
     * with 60 px text height gives 99.
     */
    val logoTotalSpace: Float
        get() {
            val logoScale = getLogoWidth()
            val extraWidth = textPaint.getTextHeight() * 0.3f
            if (logoScale == 0f) {
                return 0f
            }
            return (logoScale + extraWidth)
        }

    override fun setLogo(bitmap: Bitmap?) {
        bitmap ?: return
        // The target is the current logo's width or, without a logo, scale times text size, and it
        // is always square. A null bitmap is ignored.
        val width = logoBitmap?.width ?: (getLogoScale() * textPaint.textSize).toInt()
        val height = width // Keep logo square
        // A bitmap of a different size is replaced by a scaled copy. One that already matches is
        // stored directly after the old logo is recycled.
        if (width != bitmap.width || height != bitmap.height) {
            logoBitmap = BitmapUtils.scaleBitmap(bitmap, width, height)
        } else {
            logoBitmap?.recycle()
            logoBitmap = bitmap
        }
        postInvalidate()
    }

    override fun getLogo(): Bitmap? {
        return logoBitmap
    }

    /**
     * Ignored without a config. The layout changes only on the next refreshText.
     */
    override fun setLogoLocation(logoLocation: String) {
        config?.let {
            it.logoLocation = logoLocation
        }
    }

    override fun setLogoPath(logoPath: String) {
        // The same path is stored as both the logo path and the engine path.
        config?.let { it.logoPath = logoPath }
        config?.let { it.logoEnginePath = logoPath }
    }

    override fun getLogoLocation(): String {
        return config?.logoLocation ?: ""
    }

    override fun getLogoScale(): Float {
        // 1.5 is used both without a config and when the stored scale is 0.
        val scale = config?.logoScale ?: 1.5f
        return if (scale == 0f) 1.5f else scale
    }

    private fun drawContent(canvas: Canvas) {
        // When this returns early, the handle rects and canvasMatrix keep their values from the
        // last full draw.
        if (matrix.isIdentity) return
        if (textHidden) return
        val displayText = text
        if (displayText.isNullOrEmpty()) return

        canvas.drawFilter = drawFilter
        canvas.save()
        canvas.concat(matrix)

        // The rotation is applied after the placement matrix and pivots on the content center, so
        // the border and handles rotate with the text.
        if (rotation != 0f) {
            rotationMatrix.reset()
            rotationMatrix.postRotate(
                    rotation,
                    contentRect.centerX(),
                    contentRect.centerY()
            )
            canvas.concat(rotationMatrix)
        }

        if (inEdit && borderPaint.strokeWidth > 0f) {
            canvas.drawRect(contentRect, borderPaint)
        }

        canvas.save()
        // Moves to the text origin. contentRect.top is -baselineOffset, so the text's top edge is
        // at y = 0.
        canvas.translate(contentRect.left + horizontalPadding, 0f)

        val location = config?.logoLocation
        // A top logo pushes the text down and a left logo pushes it right by logoTotalSpace. For a
        // right or bottom logo, the space follows the text.
        if (location == LogoDirectionEnum.TOP.location) {
            canvas.translate(0f, logoTotalSpace)
        } else if (location == LogoDirectionEnum.LEFT.location) {
            canvas.translate(logoTotalSpace, 0f)
        }

        if (animatorManager != null) {
            animatorManager!!.draw(canvas)
        } else if (staticLayout != null) {
            staticLayout!!.draw(canvas)
        }
        canvas.restore()

        // Track the area between the top-left and bottom-right handle centers for touch hit tests.
        canvas.save()
        // The origin moves to (contentRect.left, 0), so handle centers placed at -baselineOffset
        // and boxHeight + baselineOffset lie on the top and bottom edges of contentRect.
        canvas.translate(contentRect.left, contentRect.top + baselineOffset)
        canvasMatrix = canvas.matrix

        srcRect.set(0, 0, bitmapDelete.width, bitmapDelete.height)
        // handleSize / 2 uses integer division, so a 69 px handle yields a 68 px wide rect.
        dstRect.set(
                -horizontalPadding - handleSize / 2,
                -baselineOffset - handleSize / 2,
                -horizontalPadding + handleSize / 2,
                -baselineOffset + handleSize / 2
        )
        handleHitRect.right = dstRect.centerX()
        handleHitRect.top = dstRect.centerY()

        srcRect.set(0, 0, bitmapScale.width, bitmapScale.height)
        dstRect.set(
                boxWidth + horizontalPadding - handleSize / 2,
                boxHeight + baselineOffset - handleSize / 2,
                boxWidth + horizontalPadding + handleSize / 2,
                boxHeight + baselineOffset + handleSize / 2
        )
        handleHitRect.left = dstRect.centerX()
        handleHitRect.bottom = dstRect.centerY()
        canvas.restore()

        // This translate is not saved separately; the final restore undoes it together with the
        // matrix and rotation.
        if (inEdit && boxWidth > 0 && boxHeight > 0) {
            canvas.translate(contentRect.left, contentRect.top + baselineOffset)

            if (deleteEnabled) {
                srcRect.set(0, 0, bitmapDelete.width, bitmapDelete.height)
                dstRect.set(
                        -horizontalPadding - handleSize / 2,
                        -baselineOffset - handleSize / 2,
                        -horizontalPadding + handleSize / 2,
                        -baselineOffset + handleSize / 2
                )
                if (borderIconsSet && topLeftIcon != null) {
                    canvas.drawBitmap(topLeftIcon!!, srcRect, dstRect, null)
                } else if (!borderIconsSet) {
                    canvas.drawBitmap(bitmapDelete, srcRect, dstRect, null)
                }
                // Recorded only when the handle is enabled, so a disabled handle keeps its last
                // rect. handleDeleteTouch still checks deleteEnabled.
                deleteRect.set(dstRect)
            }

            if (editEnabled) {
                srcRect.set(0, 0, bitmapEdit.width, bitmapEdit.height)
                dstRect.set(
                        boxWidth + horizontalPadding - handleSize / 2,
                        -baselineOffset - handleSize / 2,
                        boxWidth + horizontalPadding + handleSize / 2,
                        -baselineOffset + handleSize / 2
                )
                if (borderIconsSet && topRightIcon != null) {
                    canvas.drawBitmap(topRightIcon!!, srcRect, dstRect, null)
                } else if (!borderIconsSet) {
                    canvas.drawBitmap(bitmapEdit, srcRect, dstRect, null)
                }
                editRect.set(dstRect)
            }

            if (scaleEnabled) {
                srcRect.set(0, 0, bitmapScale.width, bitmapScale.height)
                dstRect.set(
                        boxWidth + horizontalPadding - handleSize / 2,
                        boxHeight + baselineOffset - handleSize / 2,
                        boxWidth + horizontalPadding + handleSize / 2,
                        boxHeight + baselineOffset + handleSize / 2
                )
                if (borderIconsSet && bottomRightIcon != null) {
                    canvas.drawBitmap(bottomRightIcon!!, srcRect, dstRect, null)
                } else if (!borderIconsSet) {
                    canvas.drawBitmap(bitmapScale, srcRect, dstRect, null)
                }
                scaleRect.set(dstRect)
            }
        }

        canvas.restore()
    }

    /**
     * Reads and parses the effect on the IO dispatcher. Every "//" is replaced once, so "a//b"
     * becomes "a/b" but "a///b" becomes "a//b". An unreadable file or unparsable JSON throws
     * IllegalArgumentException, which loadAnimation catches.
     */
    private suspend fun parseEffect(context: Context, textEffectPath: String): MediaTextInfo =
        withContext(Dispatchers.IO) {
            Log.d("DynamicTextView", "effectPath: $textEffectPath")
            val normalizedPath = textEffectPath.replace("//", "/")
            val effectJson = FileUtils.readString(context, normalizedPath, needDecrypt)
                ?: throw IllegalArgumentException("can not read text effect: $normalizedPath")
            val textEffect = JsonParser.parse(effectJson, TextEffect::class.java)
                ?: throw IllegalArgumentException("can not parse text effect: $effectJson")
            MediaTextInfo.from(textEffect)
        }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Before any layout exists, the default View handling applies.
        if (animatorManager == null && staticLayout == null) {
            return super.onTouchEvent(event)
        }
        // Returning false lets the event reach views underneath.
        if (!handleTouch) {
            return false
        }

        handleTouchEvent(event)
        // Claiming the event while a gesture type is active keeps the following move and up events
        // coming to this view.
        return if (eventType != EventType.NONE) {
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    /**
     * event.action is compared unmasked, so secondary-pointer down and up events match no branch
     * and are ignored.
     */
    private fun handleTouchEvent(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val downMatrix = Matrix(matrix)
                // The down event's display rect includes rotation. The later events below
                // recompute it from `matrix` alone.
                if (rotation != 0f) {
                    downMatrix.postConcat(rotationMatrix)
                }
                downMatrix.mapRect(displayRect, contentRect)
                val x = event.x
                val y = event.y
                moveLastX = x
                moveLastY = y
                scaleLastX = x
                // These handle rects are reset in local draw coordinates on every drawContent and
                // are mapped here into local copies in view coordinates with the matrix captured
                // during that draw.
                val handleHitRect = RectF().also { canvasMatrix.mapRect(it, this.handleHitRect) }
                val scaleRect = RectF().also { canvasMatrix.mapRect(it, this.scaleRect) }
                val editRect = RectF().also { canvasMatrix.mapRect(it, this.editRect) }
                val deleteRect = RectF().also { canvasMatrix.mapRect(it, this.deleteRect) }
                val inContentArea = handleHitRect.contains(event.x, event.y)
                // Handles are tested in the order delete, edit, scale, then the handle span for a
                // move, then a full-screen move. A point within handleSize / 2 + handleHitPadding
                // of a handle center on both axes selects that handle.
                if (inEdit && Math.abs(x - deleteRect.centerX()) < handleSize / 2 + handleHitPadding
                    && Math.abs(y - deleteRect.centerY()) < handleHitPadding + handleSize / 2) {
                    Log.d("DynamicTextView", "Handle Delete")
                    eventType = EventType.DELETE
                    handleDeleteTouch(event)
                } else if (inEdit && Math.abs(x - editRect.centerX()) < handleSize / 2 + handleHitPadding
                    && Math.abs(y - editRect.centerY()) < handleHitPadding + handleSize / 2) {
                    Log.d("DynamicTextView", "Handle Edit")
                    eventType = EventType.EDIT
                    handleEditTouch(event)
                } else if (inEdit && Math.abs(x - scaleRect.centerX()) < handleSize / 2 + handleHitPadding
                    && Math.abs(y - scaleRect.centerY()) < handleHitPadding + handleSize / 2) {
                    Log.d("DynamicTextView", "Handle Scale")
                    eventType = EventType.SCALE
                    handleScaleTouch(event)
                } else if (inContentArea) {
                    eventType = EventType.MOVE
                    handleMoveTouch(event)
                } else if (fullScreenGesture) {
                    eventType = EventType.MOVE
                    handleMoveTouch(event)
                } else {
                    // A tap outside everything ends editing and hides the handles.
                    eventType = EventType.NONE
                    inEdit = false
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL -> {
                matrix.mapRect(displayRect, contentRect)
                when (eventType) {
                    EventType.DELETE -> handleDeleteTouch(event)
                    EventType.EDIT -> handleEditTouch(event)
                    EventType.SCALE -> {
                        handleScaleTouch(event)
                        // On release after a scale drag, the width is capped at the view width and
                        // the layout is rebuilt anchored at the origin.
                        if (event.action == MotionEvent.ACTION_UP && textWidth > width) {
                            textWidth = width
                            refreshText()
                        }
                    }
                    EventType.MOVE -> handleMoveTouch(event)
                    else -> {}
                }
                // On release, adsorption is notified and the config's normalized center and box
                // size are refreshed.
                if (event.action == MotionEvent.ACTION_UP) {
                    handleAdsorptionKeyUp(event)
                    Log.d("DynamicTextView", "updateTextRectInfo MotionEvent.ACTION_UP")
                    updateLogoPosition()
                }
            }
        }
        if (eventType != EventType.NONE) {
            // Deferred so the redraw runs after the current event finishes.
            post {
                invalidate()
            }
        }
    }

    private fun handleDeleteTouch(event: MotionEvent) {
        // Callbacks fire only on the down event, and only when touch and delete are enabled.
        if (event.getAction() == MotionEvent.ACTION_DOWN && handleTouch && deleteEnabled) {
            for (callback: IDynamicTextCallback in callbacks) {
                callback.onDelete(this)
            }
        }
    }

    private fun handleEditTouch(event: MotionEvent) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && handleTouch && editEnabled) {
            for (callback: IDynamicTextCallback in callbacks) {
                callback.onEdit(this)
            }
        }
    }

    /**
     * Moves first, then feeds the detector. Because onDown returns true, a quick tap is seen as a
     * single tap and reports onTextAreaClick.
     */
    private fun handleMoveTouch(event: MotionEvent) {
        moveText(event.x, event.y)
        if (gestureDetector == null) {
            gestureDetector = GestureDetector(getContext(), object: GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    for (callback: IDynamicTextCallback in callbacks) {
                        callback.onTextAreaClick(this@DynamicTextView)
                    }
                    // On a tap, onKeyUp runs here and again from the ACTION_UP branch of
                    // handleTouchEvent.
                    handleAdsorptionKeyUp(e)
                    return true
                }
            })
        }
        gestureDetector!!.onTouchEvent(event)
    }

    private fun handleAdsorptionKeyUp(event: MotionEvent) {
        adsorptionManager?.onKeyUp(event)
    }

    /**
     * Translates by the finger delta, clamped so that at most half the content's width or height
     * can leave the view. Content taller than the view may move up to its height minus 50 dp. For
     * example, content 300 px wide can slide left until its left edge reaches -150.
     */
    private fun moveText(x: Float, y: Float) {
        val dx = x
        val dy = y
        if (!handleTouch) {
            return
        }
        var offsetX = dx - moveLastX
        var offsetY = dy - moveLastY
        val displayRect = displayRect
        val maxX = displayRect.width() / 2.0f
        var maxY = displayRect.height() / 2.0f
        if (displayRect.height() > measuredHeight) {
            maxY = displayRect.height() - toDensityPixels(50.0f)
        }

        if (offsetX < 0) {
            if (displayRect.left <= -maxX) {
                offsetX = 0f
            } else if (displayRect.left + offsetX < -maxX) {
                offsetX = -maxX - displayRect.left
            }
        } else if (offsetX > 0) {
            if (displayRect.right - getRight() >= maxX) {
                offsetX = 0f
            } else if (displayRect.right + offsetX - getRight() > maxX) {
                offsetX = maxX - (displayRect.right - getRight())
            }
        }
        if (offsetY < 0) {
            if (displayRect.top <= -maxY) {
                offsetY = 0f
            } else if (displayRect.top + offsetY < -maxY) {
                offsetY = -maxY - displayRect.top
            }
        } else if (offsetY > 0) {
            if (displayRect.bottom - getBottom() >= maxY) {
                offsetY = 0f
            } else if (displayRect.bottom + offsetY - getBottom() > maxY) {
                offsetY = maxY - (displayRect.bottom - getBottom())
            }
        }
        // Adsorption may adjust the clamped offset relative to the current center, for example to
        // snap.
        if (adsorptionManager != null) {
            offsetX = adsorptionManager!!.getCorrectX(transformedRect.centerX(), offsetX)
            offsetY = adsorptionManager!!.getCorrectY(transformedRect.centerY(), offsetY)
        }
        if (offsetX != 0f || offsetY != 0f) {
            matrix.postTranslate(offsetX, offsetY)
        }
        // The last point advances even when the move was clamped, so a blocked drag does not build
        // up a jump.
        moveLastX = dx
        moveLastY = dy
        updateTextRect()
        for (callback in callbacks) {
            callback.onRectChange(getBorderRectOnScreen())
        }
    }

    /**
     * Reads only the translation entries of `matrix`, so scale and rotation do not affect it. With
     * an effect, the rect shrinks to the background extents and is centered: content 300 px wide
     * with a 200 px background shifts left by 50.
     */
    private val borderRectOnScreenOfDyText: Rect
        get() {
            val rect = Rect()
            val location = IntArray(2)
            getLocationOnScreen(location)
            val values = FloatArray(9)
            matrix.getValues(values)
            val width = contentRect.width()
            val height = contentRect.height()
            var width2 = if (animatorManager == null) {
                width
            } else {
                animatorManager!!.getMaxBackgroundWidth()
            }
            var height2 = if (animatorManager == null) {
                height
            } else {
                animatorManager!!.getMaxBackgroundBottom()
            }
            width2 = width2.coerceAtMost(width)
            height2 = height2.coerceAtMost(height)
            val left = location[0] + values[2].toInt() + contentRect.left.toInt() + ((width - width2) * 0.5f).toInt()
            val top =
                location[1] + values[5].toInt() + contentRect.top.toInt() + ((height - height2) * 0.5f).toInt()
            rect.set(left, top, width2.toInt() + left, height2.toInt() + top)
            return rect
        }

    /**
     * Prefers the view width, then the config's parent width, then measure(0, 0), which passes
     * UNSPECIFIED specs.
     */
    private val actualWidth: Int
        get() {
            var width = width
            if (width == 0) {
                width = config?.parentWidth ?: 0
            }
            if (width == 0) {
                measure(0, 0)
                width = measuredWidth
            }
            return width
        }

    private val actualHeight: Int
        get() {
            var height = height
            if (height == 0) {
                height = config?.parentHeight ?: 0
            }
            if (height == 0) {
                measure(0, 0)
                height = measuredHeight
            }
            return height
        }

    override fun removeOnTextCallback(callback: IDynamicTextCallback?) {
        if (callback != null) {
            callbacks.remove(callback)
        }
    }

    /**
     * True once any callback has been added and not yet removed.
     */
    override fun hasAddedTextCallBack(): Boolean = callbacks.isNotEmpty()

    override fun startAnimationImmediately() {
    }

    fun setTextElement(textElement: IDynamicTextConfig) {
        // setConfig assigns the config again and applies every property.
        this.config = textElement
        setConfig(textElement)
    }

    /**
     * A horizontal drag changes only the wrap width, not the font size. For example, a width of
     * 200 dragged +30 becomes 230, clamped between minTextWidth and the view width, and the layout
     * is rebuilt around its current center.
     */
    private fun handleScaleTouch(event: MotionEvent) {
        if (animatorManager != null || staticLayout != null) {
            if (!handleTouch) {
                return
            }
            if (!scaleEnabled) {
                return
            }
            val deltaX = event.x - scaleLastX
            val currentWidth = if (animatorManager != null) {
                animatorManager!!.getLayoutWidth()
            } else {
                staticLayout!!.width.toFloat()
            }
            var newWidth = currentWidth + deltaX
            if (newWidth < minTextWidth) {
                newWidth = minTextWidth
            }
            if (newWidth > getWidth()) {
                newWidth = getWidth().toFloat()
            }

            textWidth = newWidth.toInt()

            rebuildLayout(textWidth, true)

            scaleLastX = event.x

            // onScale fires once, on the down event. onRectChange fires on every event.
            if (event.action == MotionEvent.ACTION_DOWN) {
                for (callback in callbacks) {
                    callback.onScale(this)
                }
            }

            for (callback in callbacks) {
                callback.onRectChange(getBorderRectOnScreen())
            }
        }
    }

    /**
     * The opposite priority to actualWidth: the config's parent width first, then the view width,
     * then a measurement.
     */
    private val canvasWidth: Int
        get() {
            var width = config?.parentWidth ?: 0
            if (width == 0) {
                width = getWidth()
            }
            if (width == 0) {
                measure(0, 0)
                width = measuredWidth
            }
            return width
        }

    /**
     * Decodes the resource and scales it with filtering to a targetSize square, without keeping
     * the aspect ratio.
     */
    private fun loadScaledBitmap(view: View, resId: Int, targetSize: Int): Bitmap {
        val original = BitmapFactory.decodeResource(view.getResources(), resId)
        val scaleX = targetSize.toFloat() / original.width
        val scaleY = targetSize.toFloat() / original.height
        val matrix = Matrix()
        matrix.postScale(scaleX, scaleY)
        return Bitmap.createBitmap(original, 0, 0, original.width, original.height, matrix, true)
    }

    override fun moveToCenter() {
        // Uses the current view size, so before layout it defers itself with post.
        moveToCenterIfNeeded(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        drawContent(canvas)
    }

    override fun isEditable(): Boolean = false

    override fun getTextRotation(): Float {
        return rotation
    }

    override fun isBlend(): Boolean {
        return false
    }

    override fun setBlend(blend: Int) {
    }

    override fun setInPreviewList(inPreviewList: Boolean) {
    }

    fun setIsFromMyStory(isFromMyStory: Boolean) {
    }

    fun setNeedDec(needDec: Boolean) {
        // Affects later effect and logo reads, not ones already done.
        needDecrypt = needDec
    }

    override fun getStaticElement(): IDynamicTextConfig? {
        return config
    }

    override fun setStaticElement(staticElement: IDynamicTextConfig) {
        // Replaces the config without reapplying any of its properties.
        config = staticElement
    }

    override fun getOriginConfig(): IDynamicTextConfig? {
        return originConfig
    }

    override fun getLayerId(): String {
        // "-1" when there is no config or layerId.
        return config?.layerId ?: "-1"
    }

    override fun getRootPath(): String {
        return config?.rootPath ?: ""
    }

    override fun getTextFontSize(): Float {
        return textSize
    }

    override fun releaseElement() {
    }

    fun setOriginPoint(point: Point) {
        // Replaces any placement with a pure translation, then refreshes the cached center and the
        // config's normalized position.
        matrix.setTranslate(point.x.toFloat(), point.y.toFloat())
        matrix.mapRect(transformedRect, contentRect)
        updateTextRect()
        Log.d("DynamicTextView", "updateTextRectInfo setOriginPoint")
        updateLogoPosition()
    }

    override fun destroy() {
        // Stops any pending effect load, recycles the handle icons and drops every callback. The
        // view must not be drawn afterwards, since drawContent uses those icons.
        scope.cancel()
        releaseBitmap()
        callbacks.clear()
    }
}
