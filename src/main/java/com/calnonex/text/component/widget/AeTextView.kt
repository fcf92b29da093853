/*
 * Shows one editable AE-template text layer inside a FrameLayout and sizes and places itself from
 * the layer's rect and font values, which are fractions of the parent. setAeTextLayer needs a
 * parent that has already been laid out, because it scales by the parent's size, and it needs
 * FrameLayout.LayoutParams. It then posts applyLayerText, which passes the text to setTextContent
 * so the width follows the measured text. Centered layers also shift both margins so that their
 * middle stays in place. getBitmap renders the view and scales the result to fit the requested
 * output size.
 */
package com.calnonex.text.component.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.MarginLayoutParamsCompat

import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.text.IAeTextView
import com.calnonex.component.base.component.text.IDynamicTextComponent
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.text.component.R

/**
 * <pre>
 *     desc  : AE模版可编辑的文字
 * </pre>
 */
class AeTextView : AppCompatTextView, IAeTextView {

    /**
     * Starts true. While it is true, setAeTextLayer and getBitmap switch to the select drawable,
     * and the custom or normal background is restored afterwards.
     */
    private var selected = true

    /**
     * A value of -1 means no custom background has been set, so the normal drawable is used
     * instead.
     */
    private var backgroundResId = -1

    /**
     * This runs once per view, and the !! throws if the factory returns no component.
     */
    private val dynamicTextComponent: IDynamicTextComponent =
        ComponentFactory.instance.getDynamicTextComponent()!!

    private var lastLeftMargin = 0

    private var lastRightMargin = 0

    /**
     * These hold the width before and after the last setTextContent call, and the centered branch
     * splits the difference between the two margins.
     */
    private var lastWidth: Int = 0

    private var currentWidth: Int = 0

    private var aeTextLayer: ILayer? = null

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setBackgroundResource(R.drawable.bg_ae_text_normal)
        DensityUtils2.dp2px(context, 12.0f)
    }

    /**
     * Measures only the line with the most UTF-8 bytes, and a tie keeps the first such line. For
     * "ab\n中", "ab" has 2 bytes and "中" has 3, so "中" is measured. Empty text measures "" and
     * gives 0.
     */
    private fun measureMaxWidth(_text: String): Int {
        var maxByte = 0
        var maxSubStr = ""
        val array = _text.split("\n")
        array.forEach {
            var byte = it.toByteArray()
            if (byte.size > maxByte) {
                maxByte = byte.size
                maxSubStr = it
            }
        }
        val maxWidth = paint.measureText(maxSubStr).toInt()
        LogUtil.logValue("calMaxWidth", maxWidth)
        return maxWidth
    }

    //fontsize 转换为视频宽度比例
    private fun toWidthRatio(videoWidth: Int): Float {
        // Gives parent width divided by screen width, so a 540-pixel parent on a 1080-pixel screen
        // gives 0.5. A zero or negative ratio falls back to 1.
        val ratio = videoWidth * 1.0f / Resources.getSystem().displayMetrics.widthPixels - 0f;
        return if (ratio <= 0f) 1f else ratio
    }

    override fun setVisible(visible: Int) {
        visibility = visible
    }

    override fun setSelectStatus(isSelected: Boolean) {
        selected = isSelected
        if (isSelected) {
            if (backgroundResId == -1) {
                setBackgroundResource(R.drawable.bg_ae_text_normal)
            } else {
                setBackgroundResource(backgroundResId)
            }
        } else {
            setBackgroundResource(R.drawable.bg_ae_text_select)
        }
    }

    override fun setAeTextBackgroundResource(resId: Int) {
        this.backgroundResId = resId
        setBackgroundResource(resId)
    }

    override fun setAeTextLayer(it: ILayer, _isShowTextColor: Boolean) {
        if (selected) {
            setBackgroundResource(R.drawable.bg_ae_text_select)
        }
        val parentWidth = (parent as ViewGroup).width
        val parentHeight = (parent as ViewGroup).height

        LogUtil.logMessage("AeTextView", "parentWidth:$parentWidth,parentHeight:$parentHeight")
        setText(it.property?.text)
        aeTextLayer = it
        setTypeface(
            dynamicTextComponent.fontDelegate?.getTypeface(context, it.property?.typeface)
        )

        // Multiplying the ratio by the screen width again gives the parent width, so tracking and
        // font_size are fractions of the parent. For example, font_size 0.05 on a 540-pixel parent
        // gives 27 px.
        val letterSpace =
            (it.property?.tracking!! * toWidthRatio(parentWidth) * Resources.getSystem().displayMetrics.widthPixels)
        val fontSize =
            (it.property?.font_size!! * toWidthRatio(parentWidth) * Resources.getSystem().displayMetrics.widthPixels)
        // Letter spacing is in ems, so it is the tracking divided by the size: tracking 0.01 with
        // size 0.05 gives 0.2. Negative tracking leaves the current spacing as it is.
        if (it.property?.tracking!! >= 0) {
            letterSpacing = letterSpace / fontSize //font_tracking(字间距) is  % of fontsize
        }

        it.property?.run {
            // leading is added as extra line spacing in pixels, with a multiplier of 1.
            setLineSpacing(leading, 1f)
        }

        if (_isShowTextColor) {
            setTextColor(Color.parseColor(it.property?.font_color))
        } else {
            // Fully transparent text keeps its layout and size but hides the glyphs.
            setTextColor(Color.parseColor("#00000000"))
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (fontSize).toFloat())
        // gravity not exit return null
        when (it.property?.gravity) {
            "left" -> {
                this.gravity = Gravity.LEFT
                val param = this.layoutParams as FrameLayout.LayoutParams
                param.marginStart = ((it.rect?.get(1) ?: 0f) * parentWidth).toInt()
                param.topMargin = ((it.rect?.get(0) ?: 0f) * parentHeight).toInt()
                param.width = ((it.rect!![3] - it.rect!![1]) * parentWidth).toInt()
                this.layoutParams =
                    param
            }
            "center" -> {

                this.gravity = Gravity.CENTER
                val param = this.layoutParams as FrameLayout.LayoutParams
                param.marginStart = ((it.rect?.get(1) ?: 0f) * parentWidth).toInt()
                param.width = ((it.rect!![3] - it.rect!![1]) * parentWidth).toInt()
                param.topMargin = ((it.rect?.get(0) ?: 0f) * parentHeight).toInt()
                this.layoutParams = param
            }
            "right" -> {
                this.gravity = Gravity.RIGHT
                val param = this.layoutParams as FrameLayout.LayoutParams
                // A right-aligned layer is anchored by marginEnd measured from the rect's right
                // edge, so right 0.8 on a 500-pixel parent gives 100.
                param.marginEnd = parentWidth - ((it.rect?.get(3) ?: 0f) * parentWidth).toInt()
                param.topMargin = ((it.rect?.get(0) ?: 0f) * parentHeight).toInt()
                param.width = ((it.rect!![3] - it.rect!![1]) * parentWidth).toInt()
                this.layoutParams = param
            }
        }
        // Posted so that setTextContent runs in a later message-loop pass, after the layout params
        // above have been assigned.
        this.post { applyLayerText(it,this) }
    }

    /**
     * When selected, puts back the custom or normal background in place of the select drawable
     * from setAeTextLayer. A null text changes nothing.
     */
    private fun applyLayerText(it: ILayer, view: AeTextView) {
        it.property?.run {
            this.text?.let {
                if (view.selected) {
                    if (view.backgroundResId == -1) {
                        view.setBackgroundResource(R.drawable.bg_ae_text_normal)
                    } else {
                        view.setBackgroundResource(view.backgroundResId)
                    }
                }
                view.setTextContent(it)
            }

        }
    }

    // 居中的文字在宽度变化时保持中心位置不变
    override fun setTextContent(_text: String) {
        if (aeTextLayer?.property?.gravity == "center") {
            lastLeftMargin = if (layoutParams is ViewGroup.MarginLayoutParams) {
                MarginLayoutParamsCompat.getMarginStart(layoutParams as ViewGroup.MarginLayoutParams)
            } else {
                0
            }
            lastRightMargin = if (layoutParams is ViewGroup.MarginLayoutParams) {
                MarginLayoutParamsCompat.getMarginEnd(layoutParams as ViewGroup.MarginLayoutParams)
            } else {
                0
            }

            lastWidth = this.width
            this.text = _text
            currentWidth = measureMaxWidth(_text)
            LogUtil.logMessage(
                "setTextContent",
                "lastWidth:${lastWidth},currentWidth:${currentWidth}"
            )
            // Half the width change comes off each margin, so growing from 200 to 260 moves both
            // margins in by 30. Integer division drops an odd pixel.
            val currentLeftMargin = lastLeftMargin - (currentWidth - lastWidth) / 2
            val currentRightMargin = lastRightMargin - (currentWidth - lastWidth) / 2
            val param = layoutParams as FrameLayout.LayoutParams
            param.width = currentWidth
            param.marginStart = currentLeftMargin
            param.marginEnd = currentRightMargin

            LogUtil.logMessage(
                "setTextContent",
                "lastLeftMargin:${lastLeftMargin},currentLeftMargin:${currentLeftMargin}"
            )

            layoutParams = param
        } else {
            // Without centering, the width becomes the paint width of the whole string, not of the
            // longest line.
            lastWidth = width
            text = _text
            currentWidth = paint.measureText(_text).toInt()
            val param = layoutParams as FrameLayout.LayoutParams
            param.width = currentWidth
            layoutParams = param
        }
    }

    override fun getAeTextLayer() = aeTextLayer

    /**
     * Returns a blank output-sized bitmap while the view has no size. Otherwise it draws the view
     * and scales it by its longer side: 400 x 100 drawn for an 800-wide output is passed to
     * scaleBitmap as 800 x 200.
     */
    override fun getBitmap(outputWidth: Int, outputHeight: Int): Bitmap {
        val width = this.width
        val height = this.height
        if (selected) {
            setBackgroundResource(R.drawable.bg_ae_text_select)
        }
        LogUtil.logMessage("getBitmap:", "width:$width,height:$height")
        if (width <= 0 || height <= 0) {
            return Bitmap.createBitmap(
                outputWidth,
                outputHeight,
                Bitmap.Config.ARGB_8888
            )
        }
        val bitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        draw(canvas)
        // Detaches the bitmap so the canvas no longer draws into it.
        canvas.setBitmap(null)
        return if (width > height) {
            BitmapUtils.scaleBitmap(bitmap, outputWidth.toFloat(), (height * outputWidth) / (width).toFloat())
        } else {
            BitmapUtils.scaleBitmap(bitmap, width * outputHeight / height.toFloat(), outputHeight.toFloat())
        }.let { scaledBitmap ->
            if (selected) {
                if (backgroundResId == -1) {
                    setBackgroundResource(R.drawable.bg_ae_text_normal)
                } else {
                    setBackgroundResource(backgroundResId)
                }
            }
            scaledBitmap
        }
    }
}
