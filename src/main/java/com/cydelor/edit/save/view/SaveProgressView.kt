/*
 * A ConstraintLayout implementation of VideoSaveView that shows export progress with a first-frame
 * image, a progress bar and an ad slot. saveVideo stores the aspect ratio and may request a banner
 * ad. It then waits for frame_container's first pre-draw, so that its size is known, sizes the
 * first-frame image and asks the CombineExporter to show that frame and export. Progress updates
 * the bar; completion shows the finish icon and forwards the result. The ad callbacks toggle the
 * default placeholder, whose click passes clAdContainer to the listener set through
 * setEmptyAdClickListener.
 */
package com.cydelor.edit.save.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.OneShotPreDrawListener
import com.cydelor.base.AppSpUtils
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.ads.utils.AdStatusHandler
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.event.EventReporter
import com.cydelor.common.utils.ClickUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.edit.R
import com.cydelor.edit.databinding.SaveProgressViewBinding
import com.cydelor.edit.interfaces.CombineExporter
import com.calnonex.component.base.BaseGlobals

class SaveProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), VideoSaveView {
    private lateinit var binding: SaveProgressViewBinding
    private var aspectRatio = AppPaths.aspectRatio
    private var emptyAdClickListener: ((View) -> Unit)? = null

    init {
        // The two-argument inflate attaches the layout directly to this view.
        binding = SaveProgressViewBinding.inflate(LayoutInflater.from(context), this)
        setBackgroundColor(
            ResourcesCompat.getColor(resources, R.color.edit_tab_bg, null)
        )

        binding.ivAdDefault.setOnClickListener {
            if (ClickUtils.isValidClick()) {
                // A click does nothing until a listener is set, and also when
                // ClickUtils.isValidClick returns false.
                emptyAdClickListener ?: return@setOnClickListener
                emptyAdClickListener?.invoke(binding.clAdContainer)
            }
        }
    }

    private fun layoutFirstFrame(width: Int, height: Int) {
        val layoutParams = binding.ivFirstFrame.layoutParams as ConstraintLayout.LayoutParams
        val margin_hor = context.resources
            .getDimension(R.dimen.s_50).toInt()
        val margin_ver = context.resources
            .getDimension(R.dimen.s_95).toInt()
        // In the 16:9 case the width is the container width minus two s_50 margins and the height
        // is width*9/16; for example, 1080 and a 100 margin give 880 x 495. In the square case the
        // width is minus two s_95 margins, capped at the container height. Any other ratio gets
        // s_60 side margins and dimensionRatio "w,9:16", so the constraints derive the width from
        // the height.
        if (BaseGlobals.floatEquals(aspectRatio, 1.7777778f)) {
            layoutParams.width = width - margin_hor * 2
            layoutParams.height = layoutParams.width * 9 / 16
        } else if (BaseGlobals.floatEquals(
                aspectRatio, 1.0f
            )
        ) {
            layoutParams.width = (width - margin_ver * 2).coerceAtMost(height)
            layoutParams.height = layoutParams.width
        } else {
            val margin = context.resources
                .getDimension(R.dimen.s_60).toInt()
            layoutParams.leftMargin = margin
            layoutParams.rightMargin = margin
            layoutParams.dimensionRatio = "w,9:16"
        }
        binding.ivFirstFrame.layoutParams = layoutParams
    }

    private val adListener = object : AdStatusHandler() {
        override fun onShown() {
            // The placeholder is hidden once an ad shows, and shown again if the show fails.
            binding.ivAdDefault.visibility = View.INVISIBLE
            EventReporter.trackEvent("ad_saveloading_mrec_show")
        }

        override fun onShowFailed() {
            binding.ivAdDefault.visibility = View.VISIBLE
        }

        override fun onRewarded() {
        }

        override fun onClosed() {
        }
    }

    private fun loadBannerAd() {
        AdManager.showAdInViewCallback("26", adListener, binding.bannerContainer)
    }

    private fun showBannerAd() {
        // An ad is requested only when the user is not ad-free and the scene is enabled.
        if (!AppSpUtils.instance.isAdFree(false)
            && AdManager.isSceneEnabled("26")
        ) {
            loadBannerAd()
        }
    }

    override fun saveVideo(
        helper: CombineExporter,
        aspectRatio: Float,
        exportFinish: (String?) -> Unit
    ) {
        this.aspectRatio = aspectRatio
        showBannerAd()
        val frameContainer = findViewById<View>(R.id.frame_container)
        // Runs once before the container's first draw, so width and height come from its laid-out
        // size; the export starts only then.
        OneShotPreDrawListener.add(frameContainer) {
            layoutFirstFrame(frameContainer.width, frameContainer.height)
            helper.showFirstFrame(
                binding.ivFirstFrame,
            )

            helper.export({
                binding.saveProgress.progress = it
            }, {
                binding.ivFinish.visibility = View.VISIBLE
                binding.saveProgress.visibility = View.GONE
                // exportFinish receives the nullable string the exporter passes on completion.
                exportFinish.invoke(it)
            })
        }
    }

    override fun onDestroy() {
        LogUtil.debug("SaveProgressView", "destroy.")
        // Releases the same scene that loadBannerAd uses.
        AdManager.releaseScene("26")
    }

    override fun setEmptyAdClickListener(listener: (View) -> Unit) {
        emptyAdClickListener = listener
    }
}
