/*
 * Runs a duplicate-file or old-file scan, chosen by the "key_file_scan_type" extra, and animates
 * its progress until the result is shown. onCreate shows the looping scanning Lottie, and doScan
 * starts a coroutine that ticks the percentage every 800 ms, then starts the FileScanner. When
 * ScanCallback delivers results, they are prepared on the caller's thread and stored in
 * scanResult. The ticker then gives way either to an immediate 100% or to a ValueAnimator that
 * finishes the count. A "scan_found" Lottie then plays, the result layout is added, and its
 * children are animated once LayoutWaiter sees them laid out; finish and onDestroy stop the
 * scanner, the ticker and the animator.
 */
package com.cydelor.other.clean

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.util.RouterUtils
import com.cydelor.common.utils.ClickUtils
import com.cydelor.common.utils.DisplayUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.SizeFormatter
import com.cydelor.other.DimenIds
import com.cydelor.other.DrawableIds
import com.cydelor.other.StringRes
import com.cydelor.other.ViewIds
import com.cydelor.other.clean.algorithm.FileScanner
import com.cydelor.other.clean.algorithm.FileSummary
import com.cydelor.other.clean.algorithm.ScanCallback
import com.cydelor.other.clean.algorithm.getFileCreateYear
import com.cydelor.other.clean.algorithm.getFileName
import com.cydelor.other.clean.algorithm.getFileType
import com.cydelor.other.databinding.ItemFrameBinding
import com.cydelor.other.databinding.LottieTextBinding
import com.cydelor.other.databinding.MultiTextBinding
import com.cydelor.other.databinding.TextImageBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val TAG: String = "FileScanActivity"

@Route(path = "/other/scan")
class FileScanActivity : BaseEditActivity() {
    /**
     * Set only on the UI thread in onScanResult. The lazy result bindings read it on first access,
     * so they must not be touched before it is set.
     */
    private var scanResult: ScanResult? = null
    /**
     * Installed by LottieTextBinding.setup when scanningBinding is first built, and cleared in
     * onDestroy. While it is null, progress updates are dropped.
     */
    private var progressCallback: ((Int) -> Unit)? = null
    private var animator: ValueAnimator? = null
    /**
     * Advanced only by the ticker coroutine. The fake-progress animator reports its values without
     * writing them back here.
     */
    private var progress: Int = 0 // Progress changes on main thread.

    private val binding by lazy { ItemFrameBinding.inflate(layoutInflater) }
    /**
     * Any value other than "type_duplicate_scan" makes doScan run the old-file scan. playLottie,
     * however, plays nothing unless the value is exactly "type_old_scan" or "type_duplicate_scan".
     */
    private val scanStyle by lazy { intent.getStringExtra("key_file_scan_type") ?: "type_duplicate_scan" }

    /**
     * Inflated without attaching; onScanFound adds its root to frameContainer. The text is filled
     * from scanResult only at first access, so later changes to scanResult are not shown.
     */
    private val scannedBinding by lazy {
        MultiTextBinding.inflate(layoutInflater, binding.frameContainer, false).also { self ->
            LogUtil.log(TAG, "Scanned binding setup.")
            self.bindScannedText(scanResult)
        }
    }
    private val scannedNothingBinding by lazy {
        TextImageBinding.inflate(layoutInflater, binding.frameContainer, false).also { self ->
            self.bindNothingText(scanResult)
        }
    }
    /**
     * First accessed in setupViews, and that access is what installs progressCallback through
     * setup.
     */
    private val scanningBinding by lazy {
        LottieTextBinding.inflate(layoutInflater, binding.frameContainer, false).also { self ->
            self.setup()
        }
    }

    /**
     * Uses the main dispatcher, so the ticker's progress++ runs on the UI thread, the same thread
     * that reads progress in the posted callback.
     */
    private val scope = MainScope()
    private val scanCallback: ScanCallback

    /**
     * Single entry point for both the ticker and the fake-progress animator.
     */
    private val scanProgressListener: (Int) -> Unit = { progress ->
        progressCallback?.run {
            LogUtil.log(TAG, "Progress update: $progress")
            this(progress)
        }
    }

    init {
        scanCallback = object : ScanCallback {
            // May be called off the UI thread. Filtering and sorting run on the caller's thread,
            // and only state changes and view work are posted through runOnUiThread.
            override fun onScanResult(files: Long, space: Long, summary: List<FileSummary>) {
                if (isActivityDestroyed())
                    return

                val savedSummary = ArrayList(summary.filterAndSort(scanStyle))
                runOnUiThread {
                    LogUtil.log(TAG, "files:$files; space:$space; summary size:${summary.size}")

                    scanResult = ScanResult(files, space, savedSummary)

                    // Stops the ticker so it cannot keep raising progress while the final count is
                    // shown.
                    scope.cancel()
                    LogUtil.log(TAG, "Progress in found: $progress")
                    // Equivalent to progress >= 95. For example, at 96 the text jumps to 100% and
                    // the result appears one second later; at 40, startFakeProgress animates 41 to
                    // 100 over 15000 ms.
                    if (progress >= 100 || 100 - progress <= 5) {
                        scanProgressListener(100)
                        // Re-checks destruction because the activity may finish during the
                        // one-second wait.
                        mHandler.postDelayed({
                            if (!isActivityDestroyed())
                                scanResult?.run { showFoundResult(this) }
                        }, 1000)
                    } else {
                        startFakeProgress {
                            if (!isActivityDestroyed())
                                scanResult?.run { showFoundResult(this) }
                        }
                    }
                }
            }
        }
    }

    /**
     * The ticker waits 800 ms, then every 800 ms shows the current value and adds one. Starting
     * from 0, the first text is 0%, and reaching 100 would take about 80 seconds. It runs until
     * the scan result cancels the scope.
     */
    private fun doScan() {
        scope.launch {
            delay(800)
            while (true) {
                LogUtil.log(TAG, "Progress in scope: $progress")
                if (progress >= 100) {
                    LogUtil.log(TAG, "Cancel scope self.")
                    // Cancels this coroutine's job; the following delay then throws
                    // CancellationException, which ends the loop.
                    cancel()
                } else {
                    // Post-increment, so the listener sees the value before it is raised.
                    scanProgressListener(progress++)
                }

                delay(800)
            }
        }

        if (scanStyle == "type_duplicate_scan")
            FileScanner.scanDuplicates(scanCallback = scanCallback)
        else
            FileScanner.scanOldFiles(scanCallback = scanCallback)
    }

    /**
     * Counts from one past the current progress up to 100, so the shown value never steps back.
     * The branches cover every int: for example, progress 75 gives rest 25 and a duration of 8000
     * ms. end runs only if the animation ends without being cancelled.
     */
    private fun startFakeProgress(end: Runnable?) {
        val rest = 100 - progress
        // The fewer steps remain, the shorter the fake progress runs.
        val dura = when {
            rest < 10 -> 3000L
            rest in 10..29 -> 8000L
            rest in 30..59 -> 12000L
            rest >= 60 -> 15000L
            else -> 5000L
        }

        LogUtil.log(TAG, "Fake progress from ${progress + 1}")
        // Stored so that finish and onDestroy can cancel it; FakeProgressEndListener clears it
        // when the animation ends.
        animator = ValueAnimator.ofInt(progress + 1, 100).apply {
            duration = dura
            // Shared by the two listeners. CancelFlagAnimatorListener sets it on cancel, which
            // Animator reports before onAnimationEnd, so a cancel suppresses end.
            val cancelled = Ref.BooleanRef()
            cancelled.element = false
            addUpdateListener {
                scanProgressListener(it.animatedValue as Int)
            }
            addListener(FakeProgressEndListener(cancelled, this@FileScanActivity, end))
            addListener(CancelFlagAnimatorListener(cancelled))
            start()
        }
    }

    /**
     * Must run before doScan: accessing scanningBinding here creates progressCallback, and without
     * it the ticker's updates are discarded.
     */
    private fun setupViews() {
        // The divider takes the status-bar notch height, unless that height equals
        // AppPaths.initialIndex.
        if (getStatusBarHeightNotch() != AppPaths.initialIndex) {
            binding.divider.layoutParams.height = getStatusBarHeightNotch()
        }
        binding.iconImage.setOnClickListener {
            if (ClickUtils.isClickable()) {
                finish()
            }
        }
        binding.titleText.setText(
            if (scanStyle == "type_duplicate_scan")
                StringRes.other_duplicate_scan_title else StringRes.other_old_scan_title
        )
        binding.frameContainer.addView(scanningBinding.root)
        // A repeat count of -1 loops the animation until showFoundResult pauses it. With the
        // duplicate style, the asset loaded is "clean/duplicate/lottie/scanning/data.json".
        scanningBinding.animationView.playLottie("lottie/scanning", -1, null)
    }

    /**
     * Adapts LayoutWaiter's (View, Int) callback to a callback that takes the view id. root must
     * be a ViewGroup or the cast throws, and only its direct children are watched.
     */
    private fun ViewBinding.onLayoutReady(onReady: (Int, Int) -> Unit) {
        val callback = { view: View, top: Int ->
            onReady(view.id, top)
        }
        LayoutWaiter((root as ViewGroup).children, callback)
    }

    /**
     * Plays "scan_found" once, and onScanFound runs from that animation's end listener. With an
     * unknown scan style, playLottie returns early and the result never appears.
     */
    private fun showFoundResult(result: ScanResult) {
        scanningBinding.animationView.apply {
            pauseAnimation()
            playLottie("scan_found") {
                onScanFound()
            }
        }
    }

    /**
     * The waiter is registered before the root is added, so the first layout pass after addView
     * reaches it. Touching scannedBinding here inflates it with scanResult already set.
     */
    private fun onScanFound() {
        scannedBinding.onLayoutReady { viewId, top ->
            when (viewId) {
                // Moves the scanning Lottie to the result image's top, measured within the result
                // root, while the percentage text fades out over 300 ms.
                ViewIds.imageView -> {
                    ObjectAnimator.ofFloat(
                        scanningBinding.animationView, View.Y,
                        scanningBinding.animationView.y, top.toFloat()
                    ).apply {
                        duration = 800
                        interpolator = AccelerateDecelerateInterpolator()
                        start()
                    }

                    scanningBinding.layoutContainer.animate().alpha(0f).setDuration(300).start()
                }
                // Fades the result text in while moving it up 40 px to its laid-out Y. Both start
                // after 300 ms, so they follow the scanning text's fade-out.
                ViewIds.layoutContainer -> {
                    val deltaY = 40
                    with(scannedBinding.layoutContainer) {
                        alpha = 0f
                        visibility = View.VISIBLE
                        animate().alpha(1f).setDuration(700).setStartDelay(300).start()
                        ObjectAnimator.ofFloat(
                            this, View.Y,
                            y + deltaY, y
                        ).apply {
                            duration = 700
                            interpolator = LinearInterpolator()
                            setStartDelay(300)
                            start()
                        }
                    }
                }
            }
        }

        binding.frameContainer.addView(scannedBinding.root)
    }

    /**
     * Builds asset paths as style folder plus name, for example "clean/old/scan_found/data.json",
     * with the images folder beside it. Each call adds another end listener, and a null end does
     * nothing.
     */
    private fun LottieAnimationView.playLottie(
        name: String,
        repeat: Int = 0,
        end: Runnable? = null
    ) {
        val path = when (scanStyle) {
            "type_old_scan" -> "clean/old/"
            "type_duplicate_scan" -> "clean/duplicate/"
            else -> ""
        }
        if (path.isEmpty()) return
        setAnimation(path + name + "/data.json")
        setImageAssetsFolder(path + name + "/images")
        repeatCount = repeat
        addAnimatorListener(RunOnAnimationEnd(end))
        playAnimation()
    }

    private fun MultiTextBinding.bindScannedText(result: ScanResult?) {
        val buttonBG: Int
        // Space is converted from bytes to MB by dividing by 1048576. A null result shows 0 MB and
        // 0 files.
        textFourth.text = SizeFormatter.formatNumber(
            (result?.space?.toDouble() ?: 0.0) / (1024 * 1024), 2, true
        )
        textFifth.text = "MB"
        textThird.text = String.format(
            resources.getString(StringRes.other_scan_files),
            result?.files ?: 0L
        )
        // Passes the style and the packed result to the delete screen, then finishes this
        // activity, which also stops the scanner and the ticker.
        textFirst.setOnClickListener {
            if (ClickUtils.isClickable()) {
                RouterUtils.navigate(
                    ARouter.getInstance().build("/other/delete")
                        .withString("key_file_scan_type", scanStyle)
                        .withParcelable(
                            "key_file_scan_result",
                            result?.pack()
                        ), this@FileScanActivity
                )

                finish()
            }
        }
        buttonBG = if ("type_duplicate_scan" == scanStyle) {
            DrawableIds.drawableId20
        } else {
            DrawableIds.drawableId21
        }
        textFirst.setBackgroundResource(buttonBG)
        textSecond.text = if ("type_duplicate_scan" == scanStyle) {
            getString(StringRes.other_duplicate_clean_desc)
        } else {
            getString(StringRes.other_old_clean_desc)
        }
        // INVISIBLE keeps the button's and description's space in the layout, so nothing shifts
        // when the summary is empty.
        if (null != result && result.summary.isEmpty()) {
            textFirst.visibility = View.INVISIBLE
            textSecond.visibility = View.INVISIBLE
        }

        imageView.apply {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.topMargin = if (DisplayUtils.isLand(this@FileScanActivity))
                resources.getDimensionPixelSize(DimenIds.dimenTwelve)
            else
                resources.getDimensionPixelSize(DimenIds.dimenEleven)
            layoutParams = lp
        }
    }

    /**
     * Colours the file count and the space inside two formatted messages. Here space is the raw
     * number, not converted to MB as in bindScannedText.
     */
    private fun TextImageBinding.bindNothingText(result: ScanResult?) {
        imageView.apply {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.topMargin = if (DisplayUtils.isLand(this@FileScanActivity)) {
                resources.getDimensionPixelSize(DimenIds.dimenFive)
            } else {
                resources.getDimensionPixelSize(DimenIds.dimenFifteen)
            }
            layoutParams = lp
        }
        val textColor: Int
        textColor = if ("type_duplicate_scan" == scanStyle) {
            Color.parseColor("#FFFF5FA0")
        } else {
            Color.parseColor("#FF5497FF")
        }
        val sccFiles = result?.files ?: 0L
        val sccSave = result?.space ?: 0L
        val string = String.format(getString(StringRes.other_file_clean_success1), sccFiles)
        val spannableString = SpannableString(string)
        // The span covers the first place where the number's digits appear in the formatted text.
        // For example, 12 files colours two characters starting at that index.
        val start = spannableString.indexOf(sccFiles.toString())
        spannableString.setSpan(
            ForegroundColorSpan(textColor),
            start,
            start + sccFiles.toString().length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        this.textTitle.text = spannableString
        val subString = java.lang.String.format(getString(StringRes.other_file_clean_success2), sccSave)
        val subSbSpc = SpannableString(subString)
        val startStr = subSbSpc.indexOf(sccSave.toString())
        subSbSpc.setSpan(
            ForegroundColorSpan(textColor),
            startStr,
            startStr + sccSave.toString().length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        this.textSubtitle.text = subSbSpc
    }

    /**
     * Sets the top margin by orientation and installs progressCallback, which writes values such
     * as "37%" into textFirst.
     */
    private fun LottieTextBinding.setup() {
        animationView.apply {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.topMargin = if (DisplayUtils.isLand(this@FileScanActivity)) {
                resources.getDimensionPixelSize(DimenIds.dimenSixteen)
            } else {
                resources.getDimensionPixelSize(DimenIds.dimenThirteen)
            }
            layoutParams = lp
        }
        textSecond.text =
            if ("type_duplicate_scan" == scanStyle) {
                getString(StringRes.other_duplicate_scanning)
            } else {
                getString(StringRes.other_old_scanning)
            }

        progressCallback = { progress ->
            textFirst.text = "$progress%"
        }
    }

    /**
     * Mutates each FileSummary in place, filling the name, year and type fields that the
     * comparator and later screens read; all type lookups share one LruArrayPool. Empty lists come
     * back unchanged, and other styles keep the scanner's order.
     */
    private fun List<FileSummary>.filterAndSort(type: String): List<FileSummary> {
        if (isEmpty()) return this

        // Init FileSummary properties for compare.
        val arrPool = LruArrayPool(4194304)
        this.forEach {
            it.fileName = it.getFileName()
            it.fileCreateYear = it.getFileCreateYear()
            it.fileType = it.getFileType(arrPool)
        }

        // Old file results are sorted by creation year.
        return when (type) {
            "type_old_scan" -> sortedWith(CreateYearComparator())
            else -> this
        }
    }

    /**
     * Does the same cleanup as onDestroy. Cancelling the animator sets its cancel flag, so the
     * result is not shown after leaving, and cancelling an already cancelled scope has no effect.
     */
    override fun finish() {
        super.finish()

        FileScanner.stopCleaning()
        scope.cancel()
        animator?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        setupViews()
        doScan()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so that late animator or ticker updates stop writing into this activity's views.
        progressCallback = null
        FileScanner.stopCleaning()
        scope.cancel()
        animator?.cancel()

    }

    /**
     * Listens on every given view. Once the number of layout callbacks reaches the view count, it
     * unregisters from all the views and reports each one with its recorded top, in sequence
     * order.
     */
    private class LayoutWaiter(private val views: Sequence<View>, private val onReady: (View, Int) -> Unit) : View.OnLayoutChangeListener {
        private val tops = ArrayMap<View, Int>()
        private var totalCount = 0
        private var laidOutCount = 0

        init {
            views.forEach {
                totalCount++
                it.addOnLayoutChangeListener(this)
            }
        }

        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            ++laidOutCount
            // top is relative to the view's parent. A repeated callback for the same view
            // overwrites its entry.
            tops.put(v, top)
            LogUtil.log(
                TAG,
                "top of $v value is: $top; ${v?.translationY}"
            )
            if (laidOutCount >= totalCount) {
                views.forEach {
                    it.removeOnLayoutChangeListener(this)
                    onReady(it, tops[it]!!)
                }
            }
        }
    }

    /**
     * Runs onEnd whenever the animator ends, which includes the end that follows a cancel.
     */
    private class RunOnAnimationEnd(private val onEnd: Runnable?) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            onEnd?.run()
        }
    }

    /**
     * Performs the same animation as onScanFound, but targets scannedNothingBinding. activity must
     * be assigned before invoke, or the lateinit access throws.
     */
    private class ScanNothingAnimationCallback : ((Int, Int) -> Unit) {
        lateinit var activity: FileScanActivity

        override fun invoke(view: Int, top: Int) {
            if (view == ViewIds.imageView) {
                ObjectAnimator.ofFloat(
                    activity.scanningBinding.animationView, View.Y,
                    activity.scanningBinding.animationView.y, top.toFloat()
                ).apply {
                    duration = 800
                    interpolator = AccelerateDecelerateInterpolator()
                    start()
                }

                activity.scanningBinding.layoutContainer.animate().alpha(0f).setDuration(300).start()
            } else if (view == ViewIds.layoutContainer) {
                val deltaY = 40
                with(activity.scannedNothingBinding.layoutContainer) {
                    alpha = 0f
                    visibility = View.VISIBLE
                    animate().alpha(1f).setDuration(700).setStartDelay(300).start()
                    ObjectAnimator.ofFloat(
                        this, View.Y,
                        y + deltaY, y
                    ).apply {
                        duration = 700
                        interpolator = LinearInterpolator()
                        setStartDelay(300)
                        start()
                    }
                }
            }
        }
    }

    private class FakeProgressEndListener(
        private val cancelled: Ref.BooleanRef,
        private val activity: FileScanActivity,
        private val onEnd: Runnable?
    ) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) {
        }

        /**
         * Clears the activity's reference so that finish and onDestroy do not cancel a finished
         * animator. onEnd is skipped when the animation was cancelled.
         */
        override fun onAnimationEnd(animator: Animator) {
            activity.animator = null
            if (!cancelled.element)
                onEnd?.run()
        }

        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationStart(animator: Animator) {
        }

    }

    private class CancelFlagAnimatorListener(private val cancelFlag: Ref.BooleanRef) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
        }

        /**
         * Runs before onAnimationEnd on a cancel, so FakeProgressEndListener already sees the
         * flag.
         */
        override fun onAnimationCancel(animator: Animator) {
            cancelFlag.element = true
        }

        override fun onAnimationStart(animator: Animator) {
        }
    }

    /**
     * Orders ascending by fileCreateYear using compareValues. Because sortedWith is stable, files
     * with equal years keep their input order.
     */
    private class CreateYearComparator : Comparator<FileSummary> {
        override fun compare(o1: FileSummary, o2: FileSummary) = compareValues(o1.fileCreateYear,o2.fileCreateYear)
    }
}
