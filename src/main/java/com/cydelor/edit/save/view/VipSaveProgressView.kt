/*
 * Displays progress while a video is saved, with the layout inflated straight into this
 * ConstraintLayout. saveVideo first sizes the first-frame container from the exporter's video
 * resolution, then shows that frame and starts the export. Progress values go to the progress bar.
 * When the export finishes, the finish icon appears, the bar is hidden and the result goes to
 * exportFinish. onDestroy and setEmptyAdClickListener do nothing here.
 */
package com.cydelor.edit.save.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.cydelor.base.constance.AppPaths
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.ScreenUtils
import com.cydelor.edit.R
import com.cydelor.edit.databinding.VipSaveProgressViewBinding
import com.cydelor.edit.interfaces.CombineExporter

class VipSaveProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
): ConstraintLayout(context, attrs, defStyleAttr), VideoSaveView {

    private val binding = VipSaveProgressViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        val aspectRatio = AppPaths.aspectRatio
        setBackgroundColor(
            ResourcesCompat.getColor(resources, R.color.editTabBg, null)
        )
    }

    private fun calculateCoverSize(point: Point): Point {
        val coverSize = Point()
        val ratio = point.x * 1.0f / point.y
        // The threshold is the midpoint between AppPaths.aspectRatio and 1, so with 0.6 it is 0.8.
        // Ratios at or below it are fitted to 56% of the screen height, and wider ones to the
        // screen width minus two y24 margins.
        if (ratio <= AppPaths.aspectRatio + (1 - AppPaths.aspectRatio) / 2) {
            coverSize.y = (ScreenUtils.getScreenHeight() * 0.56).toInt()
            // Adding 0.5 before toInt() rounds instead of truncating. For example, y 1120 at ratio
            // 0.5625 gives 630.5, which becomes 630.
            coverSize.x = (coverSize.y * ratio + 0.5f).toInt()
        } else {
            coverSize.x = (ScreenUtils.getScreenWidth() - resources.getDimension(R.dimen.y24) * 2).toInt()
            // Uses the same rounding: x 1000 at ratio 0.8 gives 1250 + 0.5, which becomes 1250.
            coverSize.y = (coverSize.x / ratio + 0.5f).toInt()
        }
        return coverSize
    }

    override fun saveVideo(
        helper: CombineExporter,
        templateRatio: Float,
        exportFinish: (String?) -> Unit
    ) {
        val layoutParams = binding.llFirstFrame.layoutParams as LayoutParams

        val point = calculateCoverSize(helper.getVideoResolution())
        LogUtil.log("VipSaveProgressView", "The calculated cover resolution = $point, template ratio = $templateRatio")
        layoutParams.width = point.x
        layoutParams.height = point.y
        // Reassigning the layout params requests a new layout, so the new size takes effect.
        binding.llFirstFrame.layoutParams = layoutParams

        helper.showFirstFrame(binding.ivFirstFrame)
        helper.export(
            { binding.saveProgress.progress = it },
            {
                binding.ivFinish.visibility = View.VISIBLE
                binding.saveProgress.visibility = View.GONE
                exportFinish(it)
            }
        )
    }

    override fun onDestroy() {
    }

    override fun setEmptyAdClickListener(listener: (view: View) -> Unit) {
    }
}
