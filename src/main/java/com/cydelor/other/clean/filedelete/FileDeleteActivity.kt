/*
 * Shows the scan result passed in the launch intent as a selectable file list, deletes the
 * selected files and then opens a success page. onCreate reads the extras and finishes at once if
 * there is no result or no files; otherwise it fills the headers, the selected-size text and the
 * list. A click on the tv_delete view opens a confirmation dialog. Confirming shows a progress
 * dialog that cannot be cancelled and runs a background task that deletes the selected files. The
 * files left over become the new result, which is shown after 1.5 seconds. For users who are not
 * VIP, leaving the screen goes through an interstitial ad.
 */
package com.cydelor.other.clean.filedelete

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.ads.utils.AdStatusHandler
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.event.EventReporter
import com.cydelor.base.executors.threadpool.TaskDispatcher
import com.cydelor.base.executors.threadpool.task.BaseTask
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.base.util.RouterUtils
import com.cydelor.base.view.CommonDialog
import com.cydelor.common.utils.ClickUtils
import com.cydelor.common.utils.FileSizeFormatter
import com.cydelor.common.utils.FileUtils
import com.cydelor.other.R
import com.cydelor.other.clean.ScanResult
import com.cydelor.other.clean.ScanResultCodec
import com.cydelor.other.clean.algorithm.FileSummary
import com.cydelor.other.clean.algorithm.SummaryDataBase
import com.cydelor.other.databinding.DialogFileDeleteBinding
import com.cydelor.other.databinding.FragmentCleanBinding
import java.io.File
import kotlin.jvm.internal.Ref

@Route(path = "/other/delete")
class FileDeleteActivity : BaseEditActivity(), View.OnClickListener {
    /**
     * Inflated on first access, and getBinding always returns this one instance.
     */
    @get:JvmName("fragmentCleanBinding")
    private val binding by lazy { FragmentCleanBinding.inflate(layoutInflater) }

    /**
     * Replaced by the task's result after a deletion that leaves files behind.
     */
    private var scanResult: ScanResult? = null
    private var adapter: FileListAdapter? = null
    /**
     * The list the adapter shows; its selected flags drive both the size sum and the deletion.
     */
    private var files: List<FileSummary>? = null
    /**
     * Overwritten in readIntentExtras; only "type_duplicate_scan" picks the duplicate texts and
     * drawables, and every other value uses the old-file ones.
     */
    private var scanType = "type_old_scan"

    /**
     * Both closing the ad and failing to show it finish the activity, so a non-VIP back press that
     * shows an ad ends the screen here.
     */
    private val adListener: AdStatusHandler = object : AdStatusHandler() {
        override fun onShown() {
            // Ad Report
            EventReporter.trackAdjustAdShow()
            EventReporter.trackAdjustInterstitialShow()
        }

        override fun onRewarded() {}

        override fun onClosed() {
            finish()
        }

        override fun onShowFailed() {
            finish()
        }
    }

    /**
     * Built on first show, so the delete button's background uses the scanType in effect at that
     * moment.
     */
    private val deleteDialog by lazy {
        val dialog = CommonDialog(
            this,
            resources.getDimensionPixelOffset(R.dimen.delete_dialog_margin),
            0
        )
        val dialogBinding = DialogFileDeleteBinding.inflate(dialog.layoutInflater, null, false)
        dialogBinding.run {
            btDelete.background = if (TextUtils.equals(scanType, "type_duplicate_scan"))
                ContextCompat.getDrawable(this@FileDeleteActivity, R.drawable.bg_dialog_duplicate_delete)
            else ContextCompat.getDrawable(this@FileDeleteActivity, R.drawable.bg_dialog_old_delete)
            // ClickUtils drops rapid repeats; the dialog is dismissed before the progress dialog
            // replaces it.
            btDelete.setOnClickListener {
                if (!ClickUtils.canClick()) {
                    return@setOnClickListener
                }
                dialog.dismiss()
                showDeleteProgress()
            }
            textTitle.setOnClickListener { dialog.dismiss() }
        }
        dialog.setContentView(dialogBinding.root)
        dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = getBinding()
        setContentView(binding.root)
        readIntentExtras()
        // With no result or an empty list there is nothing to delete, so the screen closes before
        // any views are set up.
        if (scanResult == null || files.isNullOrEmpty()) {
            finish()
            return
        }
        setupViews()
    }

    /**
     * A missing result gives a null count and a size of 0 in the description text.
     */
    private fun updateHeaderTexts() {
        val isDuplicate = TextUtils.equals(scanType, "type_duplicate_scan")
        if (isDuplicate) {
            getBinding().titleText.text = getString(R.string.other_duplicate_file_title)
            getBinding().textFirst.text = String.format(
                getString(R.string.other_duplicate_file_delete_desc),
                scanResult?.getFileCount(), FileSizeFormatter.format(scanResult?.getTotalSize() ?: 0)
            )
            getBinding().textThird.background =
                ContextCompat.getDrawable(this, R.drawable.bg_duplicate_delete)
        } else {
            getBinding().titleText.text = getString(R.string.other_old_file_title)
            getBinding().textFirst.text = String.format(
                getString(R.string.other_old_file_delete_desc),
                scanResult?.getFileCount(), FileSizeFormatter.format(scanResult?.getTotalSize() ?: 0)
            )
            getBinding().textThird.background =
                ContextCompat.getDrawable(this, R.drawable.bg_old_delete)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Clicks are throttled by ClickUtils, and a null view is ignored.
     */
    override fun onClick(v: View?) {
        if (!ClickUtils.canClick()) {
            return
        }
        v ?: return
        when (v.id) {
            R.id.icon_image -> onBackPressed()
            R.id.tv_delete -> {
                deleteDialog.show()
            }
        }
    }

    private fun showDeleteProgress() {
        val dialog = CommonDialog(this)
        val view = DeleteProgressView(this)
        dialog.setContentView(view)
        dialog.setCancelable(false)
        dialog.show()
        // These counters are shared with ScanTask, which raises them on its worker thread, and are
        // read later by ShowResultRunnable.
        val deletedCount = Ref.LongRef().apply { element = 0 }
        val deletedSize = Ref.LongRef().apply { element = 0 }
        TaskDispatcher.execute(ScanTask(deletedCount, deletedSize, view, dialog))
    }

    /**
     * Sums the sizes of the selected files; for example, selected files of 100 and 250 and an
     * unselected file of 400 give 350. A sum of 0 disables textThird at half opacity.
     */
    private fun updateSelectedSize() {
        var selectedSize = 0L
        files?.forEach { file ->
            if (file.selected) {
                selectedSize += file.size
            }
        }
        if (selectedSize == 0L) {
            getBinding().textThird.isEnabled = false
            getBinding().textThird.alpha = 0.5f
        } else {
            getBinding().textThird.isEnabled = true
            getBinding().textThird.alpha = 1f
        }
        getBinding().textSecond.text = String.format(
            getString(R.string.other_select_file_space), FileSizeFormatter.format(
                selectedSize
            )
        )
    }

    private fun getBinding(): FragmentCleanBinding {
        return binding
    }

    /**
     * isAll is true when no files remain after the deletion, and RouterUtils.navigate receives it.
     */
    private fun openSuccessPage(count: Long, size: Long, isAll: Boolean) {
        val route = ARouter.getInstance().build("/other/cleansuccess")
            .withString("key_file_scan_type", scanType)
            .withLong("key_file_num", count)
            .withLong("key_file_space", size)
        RouterUtils.navigate(route, this, isAll)
    }

    /**
     * run deletes the files through TaskDispatcher. onSuccess shows the completion state and posts
     * ShowResultRunnable through mHandler with a 1500 ms delay.
     */
    private inner class ScanTask(
        private val deletedCount: Ref.LongRef,
        private val deletedSize: Ref.LongRef,
        private val progressView: DeleteProgressView,
        private val dialog: CommonDialog
    ): BaseTask<ScanResult>() {
        inner class ShowResultRunnable(private val result: ScanResult) : Runnable {
            override fun run() {
                // The activity may have closed during the delay, so the result is dropped in that
                // case.
                if (isDestroyed || isFinishing) {
                    return
                }
                dialog.dismiss()
                openSuccessPage(deletedCount.element, deletedSize.element, result.getFiles().isEmpty())
                // The list is refreshed only when files remain; otherwise just the success page is
                // opened.
                if (!result.getFiles().isEmpty()) {
                    scanResult = result
                    files = result.getFiles()
                    updateHeaderTexts()
                    updateSelectedSize()
                    adapter?.setData(files)
                }
            }
        }

        override fun onSuccess(result: ScanResult) {
            progressView.showComplete(scanType)
            mHandler.postDelayed(ShowResultRunnable(result), 1500)
        }

        /**
         * Each file is either deleted and counted, or kept. For example, A (selected, 100), B
         * (200) and C (selected, 50) give deletedCount 2, deletedSize 150 and ScanResult(1, 200,
         * [B]).
         */
        override fun run(): ScanResult {
            val deleteFiles = ArrayList<FileSummary>()
            val deleteIds = ArrayList<Int>()
            var remainingSize = 0L
            // delete the selected files, keep the rest as the new result
            files?.forEach { file ->
                if (file.selected) {
                    FileUtils.deleteFile(File(file.path!!))
                    deletedCount.element = deletedCount.element + 1
                    deletedSize.element = deletedSize.element + file.size
                    deleteIds.add(file.id)
                } else {
                    deleteFiles.add(file)
                    remainingSize += file.size
                }
            }
            // The database is touched only when at least one file was deleted.
            if (deleteIds.isNotEmpty()) {
                SummaryDataBase.getDatabase().summaryDao().deleteByIds(deleteIds)
            }
            return ScanResult(deleteFiles.size, remainingSize, deleteFiles)
        }
    }

    /**
     * VIP users go straight back. Otherwise, if ad "59" is ready, it is shown and adListener
     * finishes the activity. If it is not ready, showScene is called with no listener and the back
     * press proceeds.
     */
    override fun onBackPressed() {
        if (PurchaseManager.isVip(false)) {
            super.onBackPressed()
        } else {
            if (AdManager.isAdReady("59")) {
                AdManager.showAdWithCallback("59", adListener)
            } else {
                AdManager.showScene("59", null)
                super.onBackPressed()
            }
        }
    }

    /**
     * If the result bundle is missing, scanResult becomes null and onCreate finishes.
     */
    private fun readIntentExtras() {
        val bundle = intent.getParcelableExtra<Bundle>("key_file_scan_result")
        scanResult =
            if (bundle == null) null else ScanResultCodec.fromBundle(bundle)
        // toString turns a missing extra into the text "null", which falls into old-file mode.
        scanType = intent.getStringExtra("key_file_scan_type").toString()
        // The adapter is created here so that setupViews can attach it, and it receives the scan
        // type.
        adapter = FileListAdapter(scanType)
        files = scanResult?.getFiles()
        val totalCount = scanResult?.getFileCount()
        val totalSize = scanResult?.getTotalSize()
    }

    /**
     * The top divider is set to the status bar height unless AppPaths.initialIndex already holds
     * that same value.
     */
    private fun setupViews() {
        val binding = getBinding()
        val divider: View = binding.divider
        val statusBarHeight = getStatusBarHeightNotch()
        // resize the top spacer unless it already matches the notch height
        if (AppPaths.initialIndex == null || statusBarHeight != AppPaths.initialIndex) {
            divider.layoutParams.height =
                getStatusBarHeightNotch()
        }
        updateHeaderTexts()
        updateSelectedSize()
        binding.iconImage.setOnClickListener(this)
        binding.textThird.setOnClickListener(this)
        val listView = binding.recyclerList
        listView.layoutManager = LinearLayoutManager(this)
        // Every selection change recomputes the total from the whole list, and the position is not
        // used.
        adapter?.setSelectionListener(object : FileListAdapter.SelectionListener {
            override fun onSelectionChanged(position: Int) {
                updateSelectedSize()
            }
        })
        listView.adapter = adapter
        adapter?.setData(files)
    }
}
