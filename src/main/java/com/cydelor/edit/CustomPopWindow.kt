/*
 * Builds and positions a focusable popup menu of up to five text items. The create factory
 * inflates the layout; when a PopItem list is given, it hides every item and then shows and wires
 * only those whose id it recognises. showAtAnchor computes a horizontal offset from maxW and maxH,
 * clamps it inside a pixelOffset margin on each side of the screen, and passes it to the base
 * class's showAtAnchorView.
 */
package com.cydelor.edit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.cydelor.base.databinding.LayoutCombineEditorPopwindowBinding
import com.cydelor.base.view.BasePopWindow
import com.cydelor.base.view.PopItem
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.ScreenUtils

class CustomPopWindow(private val context: Context) : BasePopWindow() {

    companion object {
        /**
         * With popItems null, nothing is hidden and no listener is set, so the layout's own
         * visibility applies; an empty list hides all five items.
         */
        fun create(context: Context, popItems: List<PopItem>? = null): CustomPopWindow {
            return CustomPopWindow(context).apply {
                val binding = LayoutCombineEditorPopwindowBinding.inflate(LayoutInflater.from(context))
                setContentView(binding.root)
                isFocusable = true

                if (popItems != null) {
                    with(binding) {
                        tvCamera.visibility = View.GONE
                        tvAdjust.visibility = View.GONE
                        tvFilter.visibility = View.GONE
                        tvGallery.visibility = View.GONE
                        tvAdvanced.visibility = View.GONE
                    }
                }

                popItems?.forEach { popItem ->
                    val listener = popItem.getListener() as? View.OnClickListener
                    // Ids other than 1 to 6 are ignored. Ids 3 and 4 share tvAdjust and differ
                    // only in text, so if both appear, the later item's text and listener win.
                    when (popItem.getItemId()) {
                        1 -> {
                            binding.tvCamera.visibility = View.VISIBLE
                            binding.tvCamera.setOnClickListener(listener)
                        }
                        2 -> {
                            binding.tvGallery.visibility = View.VISIBLE
                            binding.tvGallery.setOnClickListener(listener)
                        }
                        3 -> {
                            binding.tvAdjust.visibility = View.VISIBLE
                            binding.tvAdjust.setText(R.string.edit_gradient_text_remove_background)
                            binding.tvAdjust.setOnClickListener(listener)
                        }
                        4 -> {
                            binding.tvAdjust.visibility = View.VISIBLE
                            binding.tvAdjust.setText(R.string.edit_gradient_text_gradient)
                            binding.tvAdjust.setOnClickListener(listener)
                        }
                        5 -> {
                            binding.tvFilter.visibility = View.VISIBLE
                            binding.tvFilter.setOnClickListener(listener)
                        }
                        6 -> {
                            binding.tvAdvanced.visibility = View.VISIBLE
                            binding.tvAdvanced.setOnClickListener(listener)
                            binding.tvAdvanced.apply {
                                updateTextGradient(
                                    resources.getColor(R.color.editCaptionText),
                                    resources.getColor(R.color.editSubtitleText),
                                    resources.getColor(R.color.editLabelText)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Set through setDismissListener, which returns the window for chaining; showAtAnchor invokes
     * it just before showing the popup.
     */
    private var dismissListener: (() -> Unit)? = null
    /**
     * Side margin in pixels, read from the dp_14 dimension on first use.
     */
    private val pixelOffset by lazy(LazyThreadSafetyMode.PUBLICATION) {
        context.resources.getDimensionPixelOffset(R.dimen.dp_14)
    }

    fun setDismissListener(dismissListener: (() -> Unit)?): CustomPopWindow {
        this.dismissListener = dismissListener
        return this
    }

    fun showAtAnchor(anchor: View, maxW: Int, maxH: Int) {
        preparePopup()
        val screenWidth = ScreenUtils.getScreenWidth()
        // When maxW is at least maxH, a maxW below half the screen width is moved left by a
        // quarter of the popup width, and a wider maxW is kept; when maxW is less than maxH, the
        // offset starts at 0.
        val xOffset: Int = if (maxW >= maxH) {
            when {
                maxW < screenWidth / 2 -> {
                    measureContentView()
                    maxW - getPopupWidth() / 4
                }

                else -> {
                    maxW
                }
            }
        } else {
            0
        }
        // Keep the popup horizontally inside the screen margins
        val finalXOffset = when {
            // For example, with a screen 1080 wide, a margin of 40 and a popup 320 wide: maxW 400
            // and maxH 300 give 400 - 80 = 320, which is kept; maxW 900 reaches 900 + 320 >= 1040,
            // so it becomes 1080 - 40 - 320 = 720; a start of 0 becomes 40.
            xOffset <= pixelOffset -> {
                pixelOffset
            }

            else -> {
                measureContentView()
                if (xOffset + getPopupWidth() >= screenWidth - pixelOffset) {
                    measureContentView()
                    screenWidth - pixelOffset - getPopupWidth()
                } else {
                    xOffset
                }
            }
        }
        this.dismissListener?.invoke()
        // The y offset is minus 20 dp converted to pixels.
        showAtAnchorView(anchor, 2, 3, finalXOffset, 0 - DensityUtils2.dp2px(context, 20f))
    }
}
