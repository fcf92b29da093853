/*
 * Shows a row of dot images, one per expected password character, and checks typed input against a
 * stored password. init reads the dot count from the layout attributes and then creates that many
 * ImageView children. verifyPassword fills one dot per typed character and reports through the
 * callback when the input reaches a full length. resetDots empties them.
 */
package com.lanbetec.privateGallery.views

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.cydelor.gallery.DrawableRes
import com.cydelor.gallery.GalleryDimenRes
import com.cydelor.gallery.StyleableRes

@SuppressLint("Recycle")
class PasswordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Defaults to 4 when the attribute is absent. Dots are created only in init, so a later
     * setMCount does not add or remove children.
     */
    private var count = 4

    init {
        initAttributes(context, attrs)
        addDots(context)
    }

    /**
     * Dots at indexes below the input length are filled; the rest are shown empty. Missing
     * children are skipped, so a count larger than the child number does no harm here.
     */
    private fun updateDots(input: String) {
        for (i in 0 until count) {
            var view = getChildAt(i)
            if (view != null) {
                if (i >= input.length) {
                    (view as ImageView).setImageResource(DrawableRes.passwordDotEmpty)
                } else {
                    (view as ImageView).setImageResource(DrawableRes.passwordDotFilled)
                }
            }
        }
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // 获取自定义属性
        val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.PasswordView)
        count = typedArray.getInteger(StyleableRes.PasswordView_count, 4)

        // 回收TypedArray
        typedArray.recycle()
    }

    private fun addDots(context: Context) {
        for (i in 0 until count) {
            val view = ImageView(context)
            // Dot size and the margin below are resource dimensions truncated to whole pixels.
            // Only dots after the first get a start margin, so the row has no leading gap.
            val dotSize = context.resources.getDimension(GalleryDimenRes.passwordDotSize).toInt()
            view.setImageResource(DrawableRes.passwordDotEmpty)
            val padding = LayoutParams(dotSize, dotSize)
            if (i > 0) {
                val margin = context.resources.getDimension(GalleryDimenRes.passwordDotMargin).toInt()
                padding.marginStart = margin
            }
            addView(view, padding)
        }
    }

    fun verifyPassword(password: String, input: String, callback: (pw: String) -> Unit) {
        // An empty or null stored password means a new one is being entered. The callback fires
        // once the input length equals count, passing the input.
        if (TextUtils.isEmpty(password)) {
            updateDots(input)
            if (input.length == count) {
                callback(input)
            }
        } else {
            updateDots(input)
            // Nothing is reported until the input is as long as the stored password. With password
            // "1234", input "12" just fills two dots. "1234" calls back with the password. "1243"
            // empties all dots and calls back with an empty string.
            if (password.length == input.length) {
                if (password == input) {
                    callback(password)
                } else {
                    for (i in 0 until count) {
                        val view = getChildAt(i)
                        (view as ImageView).setImageResource(DrawableRes.passwordDotEmpty)
                    }
                    callback("")
                }
            }
        }
    }

    fun resetDots() {
        for (i in 0 until count) {
            var view = getChildAt(i)
            if (view != null) {
                (view as ImageView).setImageResource(DrawableRes.passwordDotEmpty)
            }
        }
    }


    /**
     * Changes the length used by the empty-password check and the dot loops, but not the number of
     * dots already added.
     */
    fun setMCount(count: Int) {
        this.count = count
    }

    fun getMCount() = count

    fun getPassWordLength() = count
}
