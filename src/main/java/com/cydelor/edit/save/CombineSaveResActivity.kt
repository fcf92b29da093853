/*
 * Shows export progress for a combined video and then passes the saved file to the share screen.
 * onCreate reads the template ratio, then initView adds a progress view picked by VIP status and
 * starts saveVideo with a lazily chosen exporter. The save callback closes the screen on an empty
 * path, or else opens the share page. The resumed flag, set in onResume and cleared in onPause,
 * decides whether that navigation runs at once or waits in pendingAction until the next onResume.
 * A result coming back from the share page closes this screen too.
 */
package com.cydelor.edit.save

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydelor.base.AppSpUtils
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.billing.Starter
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.event.EventReporter
import com.cydelor.base.util.RouterUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.edit.CombineExportHelper
import com.cydelor.edit.PreviewExportHelper
import com.cydelor.edit.databinding.ActivityCombineSaveResBinding
import com.cydelor.edit.interfaces.CombineExporter
import com.cydelor.edit.save.view.SaveProgressView
import com.cydelor.edit.save.view.VideoSaveView
import com.cydelor.edit.save.view.VipSaveProgressView

@Route(path = "/edit/combinesaveres")
class CombineSaveResActivity : BaseEditActivity(), Starter {

    private val logTag = "CombineSaveResActivity"

    private lateinit var binding: ActivityCombineSaveResBinding

    /**
     * Holds the default until onCreate swaps in the "template_ratio" extra. The same value goes to
     * the exporter and to the share page.
     */
    private var templateRatio: Float = AppPaths.aspectRatio

    // Coming from the edit page reuses the shared combine exporter; otherwise a preview exporter is set up
    private val exportHelper: CombineExporter by lazy {
        // The first access is the saveVideo call in initView, so the intent extras are already
        // available when this runs.
        val combineFrom = intent.getStringExtra("key_mv_from")
        if ("edit_page" == combineFrom) {
            CombineExportHelper
        } else {
            PreviewExportHelper(this).apply {
                setup(
                    intent.getParcelableExtra<TemplateItem>("key_mv_entry_info"),
                    intent.getStringExtra("fusion_resource_path"),
                    intent.getParcelableExtra<Point>("video_preview_resolution")
                )
            }
        }
    }

    private var saveProgressView: VideoSaveView? = null
    private var savedVideoPath: String? = null
    private var videoSaved = false
    /**
     * True only between onResume and onPause. The save callback uses it to tell whether navigating
     * right away is possible.
     */
    private var resumed = false
    /**
     * Holds at most one deferred share navigation, queued when the save finishes while the
     * activity is paused.
     */
    private var pendingAction: Runnable? = null

    override fun getTag(): String = "/edit/combinesaveres"

    private fun initView() {
        // The spacer is resized only when the notch height differs from AppPaths.initialIndex;
        // otherwise it keeps its layout height.
        if (getStatusBarHeightNotch() != AppPaths.initialIndex) {
            binding.viewTopNotchTool.layoutParams.height = getStatusBarHeightNotch()
        }
        binding.iconView.setOnClickListener {
            onBackPressed()
        }
        val progressView =
            if (AppSpUtils.getVipUserSp(false)) {
                VipSaveProgressView(this)
            } else {
                SaveProgressView(this)
            }
        // Stretches the progress view from the bottom of the notch spacer to the bottom of the
        // root.
        val layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
            .apply {
                topToBottom = binding.viewTopNotchTool.id
                bottomToBottom = binding.root.id
            }
        binding.contentLayout.addView(progressView, layoutParams)
        // The progress view was added after the back icon, so without this it would be drawn over
        // the icon and take its taps.
        binding.iconView.bringToFront()
        saveProgressView = progressView
        // Tapping the empty ad slot listens for a VIP change, hiding the slot when true, then
        // opens the subscribe page with request code 569.
        progressView.setEmptyAdClickListener { adContainer ->
            LiveEventBus.get<Any>("vip_live_bus_change")
                .observe(this@CombineSaveResActivity) {
                    LogUtil.debug(logTag, "Subscribe success $it.")
                    if (it as Boolean) {
                        adContainer.visibility = View.INVISIBLE
                    }
                }
            RouterUtils.navigateForResult(
                ARouter.getInstance().build("/other/subscribe"), this, 569
            )
        }
        saveProgressView?.saveVideo(exportHelper, templateRatio) { path ->
            LogUtil.debug(logTag, "Video saved to ${path}.")
            savedVideoPath = path
            // A null or empty path means there is no file to share, so the screen closes instead.
            if (path.isNullOrEmpty()) {
                finish()
            } else {
                videoSaved = true
                // When paused, the navigation is stored and only replayed by onResume.
                if (resumed) {
                    openSharePage()
                } else {
                    pendingAction = Runnable { openSharePage() }
                }
            }
        }
    }

    private fun openSharePage() {
        val post = ARouter.getInstance().build("/edit/combineshare")
            .withString("key_mv_from", "edit_page")
            .withString("key_mv_path", savedVideoPath)
            .withFloat("template_ratio", templateRatio)
            .withString(
                "template_id", intent.getStringExtra("template_id") ?: "0"
            )
            .withString(
                "template_group",
                intent.getStringExtra("template_group") ?: "0"
            )
            .withInt(
                "template_category",
                intent.getIntExtra("template_category", 0)
            )
        // Request code 568 ties this navigation to the check in onActivityResult.
        RouterUtils.navigateForResult(post, this, 568)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The exporter decides whether leaving is allowed; this screen finishes only when it
        // returns true.
        if (exportHelper.onBackPressed()) {
            finish()
        }
    }

    override fun fullscreenDefaultShowState() {
        super.fullscreenImplyHideState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the share page result ends this screen; the subscribe result (569) is ignored here.
        if (requestCode == 568) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCombineSaveResBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Read before initView because saveVideo takes the ratio when the export starts.
        templateRatio = intent.getFloatExtra(
            "template_ratio", AppPaths.aspectRatio
        )
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        saveProgressView?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        EventReporter.trackEvent("edit_export_show")
        // Clearing it after running makes a deferred navigation fire only once, even across later
        // resumes.
        pendingAction?.run()
        pendingAction = null
        EventReporter.trackEventWithParam("template_result_export_show",
            "type", if ("edit_page" == intent.getStringExtra("key_mv_from")) "MV" else "face"
        )
    }
}
