/*
 * Shows the user's saved stories in a two-column staggered grid and lets them add, delete or
 * leave. On every resume, loadStories runs on an IO thread and merges story directories under
 * filesDir/my_story with entries saved in preferences, pruning ones whose files are gone. Back on
 * the main thread, the result replaces storyConfigs, goes to the adapter, and sets the empty tip,
 * add and delete buttons. The adapter's remove callback keeps storyConfigs in step. Leaving
 * finishes at once for premium users; otherwise it goes through ad scene "56" and finishes when
 * the ad closes or fails.
 */
package com.cydelor.other.story

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.PackageVariant
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.ads.utils.AdStatusHandler
import com.cydelor.base.billing.Starter
import com.cydelor.base.bean.MvClt
import com.cydelor.base.bean.StoryConfig
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.event.EventReporter
import com.cydelor.base.interfaces.ListItem
import com.cydelor.base.manager.FlowManager
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.base.other.BitmapCompressTool
import com.cydelor.base.toast.ToastUtils
import com.cydelor.base.util.RouterUtils
import com.cydelor.base.view.AlphaImageView
import com.cydelor.common.utils.FileUtils2
import com.cydelor.common.utils.PermissionUtils
import com.cydelor.common.utils.PrefsUtils
import com.cydelor.common.utils.gson.GsonUtils
import com.cydelor.other.R
import java.io.File
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The route path is the same string that getTag returns.
 */
@Route(path = "/other/mystory")
class MyStoryActivity : BaseEditActivity(), Starter {
    private lateinit var storiesRecyclerView: RecyclerView
    private var emptyTipView: TextView? = null
    private lateinit var addStoryButton: ImageView
    private lateinit var deleteButton: AlphaImageView
    private lateinit var backButton: ImageView
    /**
     * Lazy, so the adapter is built on first use in onCreate, once the activity exists.
     */
    private val adapter: StoryAdapter by lazy {
        StoryAdapter(this@MyStoryActivity)
    }
    /**
     * Replaced on the main thread by the list loadStories builds on an IO thread, then handed to
     * the adapter.
     */
    private val storyConfigs: MutableList<ListItem> = ArrayList()

    /**
     * True while the adapter is in selection mode; only the delete button flips it, through
     * enterEditMode and exitEditMode.
     */
    private var deleteMode = false

    override fun getTag(): String {
        return "/other/mystory"
    }

    /**
     * Returns stories from two sources: directories under filesDir/my_story, newest first, then
     * entries saved in preferences. Entries whose files are gone are deleted from disk instead of
     * listed.
     */
    private fun loadStories(): List<ListItem> {
        val stories: MutableList<ListItem> = ArrayList()
        // Directory scanned for story folders; each folder may hold story_config.json,
        // my_story.json and template_thumb.jpg.
        val path = applicationContext.filesDir.absolutePath + File.separator + "my_story"
        // Already sorted newest first, so directory stories come before preference entries and
        // keep that order.
        val directsArray = listStoryDirectories(path)
        for (i in directsArray.indices) {
            var storyConfig: StoryConfig? =
                readStoryConfig(directsArray[i] + File.separator + "story_config.json")
            // No readable config, so paths are built from the fixed file names and the ratio from
            // the thumbnail bounds, e.g. 720x1280 gives 0.5625; a zero height gives Infinity or
            // NaN from float division.
            if (storyConfig == null) {
                storyConfig = StoryConfig()
                storyConfig.rootPath = directsArray[i]
                storyConfig.jsonPath =
                    storyConfig.rootPath + File.separator + "my_story.json"
                storyConfig.thumbPath =
                    storyConfig.rootPath + File.separator + "template_thumb.jpg"

                val rect: Rect = BitmapCompressTool.getBounds(storyConfig.thumbPath!!)
                storyConfig.videoRatio = rect.width().toFloat() / rect.height()
            }
            // A folder is listed only while its story JSON exists; otherwise the whole folder is
            // deleted.
            if (File(storyConfig.jsonPath!!).exists()) {
                stories.add(storyConfig)
            } else {
                FileUtils2.delete(File(directsArray[i]))
            }
        }
        // The block receives the saved list, which it edits in place to drop dead entries.
        PrefsUtils.readList(this@MyStoryActivity, MvClt::class.java, "sp_face_ai_mystory_list") {
            // Dead entries are collected and removed after the loop, because removing from the
            // list while iterating it would throw.
            val uselessList = ArrayList<MvClt>()
            for (mv in it) {
                val storyConfig = StoryConfig()
                storyConfig.category = mv.category
                storyConfig.rootPath = mv.path
                storyConfig.thumbPath = mv.thumb
                // The ratio is measured before the video check, so it is computed even for entries
                // about to be deleted.
                val rect: Rect = BitmapCompressTool.getBounds(mv.thumb)
                storyConfig.videoRatio = rect.width().toFloat() / rect.height()

                if (File(mv.path).exists()) {
                    // The ratio is stored back on the saved entry as text, and the entry rides
                    // along as extra.
                    mv.ratio = storyConfig.videoRatio.toString()
                    storyConfig.extra = mv
                    stories.add(storyConfig)
                } else {
                    uselessList.add(mv)
                    // Both the thumbnail and the missing video path are deleted for a dead entry.
                    FileUtils2.delete(File(mv.thumb))
                    FileUtils2.delete(File(mv.path))
                }
            }
            // Drop saved entries whose video file no longer exists
            for (mv in uselessList) {
                it.remove(mv)
            }
        }
        return stories
    }

    /**
     * Returns null when the file is missing or empty; otherwise returns whatever Gson parses from
     * its text.
     */
    private fun readStoryConfig(path: String): StoryConfig? {
        return if (File(path).exists()) {
            val fileContent =
                FileUtils2.readFileToString(this@MyStoryActivity, path)
            if (!fileContent.isNullOrEmpty()) {
                val storyConfig = GsonUtils.fromJson(fileContent, StoryConfig::class.java)
                storyConfig
            } else {
                null
            }
        } else {
            null
        }
    }

    private fun enterEditMode() {
        // With nothing listed, selection mode is never entered, so deleteMode stays false.
        if (storyConfigs.isEmpty()) return
        deleteMode = true
        adapter.setSelectionMode(true)
    }

    private fun exitEditMode() {
        deleteMode = false
        adapter.setSelectionMode(false)
    }

    private fun listStoryDirectories(path: String): List<String> {
        val listDirectories: MutableList<String> = ArrayList<String>()
        // listFiles returns null when the path is missing or not a directory, which yields an
        // empty list.
        val storyFiles = File(path).listFiles() ?: return ArrayList()
        // Sorting happens before filtering, so plain files are dropped without changing the
        // newest-first order.
        Arrays.sort(storyFiles, LastModifiedComparator.instance)
        for (i in storyFiles.indices) {
            if (storyFiles[i].isDirectory) {
                listDirectories.add(storyFiles[i].absolutePath)
            }
        }
        return listDirectories
    }

    private fun adjustTopNotchHeight() {
        val notchHeightView = findViewById<View>(R.id.view_top_notch_height_big)
        val statusBarHeight = getStatusBarHeightNotch()

        // The spacer is resized to the current status bar height when no initialIndex is recorded
        // or it differs from that height; otherwise the layout's own height stays.
        if (AppPaths.initialIndex == null || statusBarHeight != AppPaths.initialIndex) {
            notchHeightView.layoutParams.height = getStatusBarHeightNotch()
        }
    }

    override fun fullscreenDefaultShowState() {
        // These two package variants use the deep-status fullscreen style instead of the default.
        if (PackageVariant.isVidmixEditor() || PackageVariant.isSlideshowMakerEditor()) {
            fullscreenImplyShowStateWithDeepStatus()
        } else {
            super.fullscreenDefaultShowState()
        }
    }

    /**
     * System back goes through the back button so the premium and ad handling is shared.
     */
    override fun onBackPressed() {
        backButton.callOnClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.editor_other_my_story_activity_layout)
        adjustTopNotchHeight()

        backButton = findViewById(R.id.aiv_back)
        backButton.setOnClickListener {
            if (PurchaseManager.instance.isPremium(false)) {
                finish()
                return@setOnClickListener
            }
            // When the ad is ready, finishing is left to adCallback; otherwise the scene is still
            // reported and the activity finishes now.
            if (AdManager.isAdReady("56")) {
                AdManager.showAdWithCallback("56", adCallback);
            } else {
                AdManager.showScene("56", null);
                finish()
            }
        }
        addStoryButton = findViewById(R.id.iv_add_story)
        addStoryButton.setOnClickListener {
            // Reports the create tap, then opens the home route.
            EventReporter.trackEventWithParam(
                "my_story_click",
                "type",
                "create"
            )
            val postcard = ARouter.getInstance().build("/home/main")
            RouterUtils.openRoute(postcard, this@MyStoryActivity, true)
        }
        deleteButton = findViewById(R.id.aiv_delete)
        // One button toggles delete mode on and off.
        deleteButton.setOnClickListener {
            if (!deleteMode) {
                enterEditMode()
            } else {
                exitEditMode()
            }
        }

        storiesRecyclerView = findViewById(R.id.rv_my_stories)
        emptyTipView = findViewById(R.id.tvNoVideos)

        storiesRecyclerView.setHasFixedSize(true)
        val gridLayoutManager = StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        )
        storiesRecyclerView.layoutManager = gridLayoutManager
        // The index is applied to storyConfigs directly, so it must be a position in the list last
        // passed to setItems.
        adapter.setRemoveListener(object : BaseStoryAdapter.RemoveListener {
            override fun onRemoved(index: Int) {
                storyConfigs.removeAt(index)
                // Same visibility rules as after loading: the delete button shows only when
                // stories remain, the empty tip and add button only when none do.
                if (storyConfigs.size > 0) {
                    emptyTipView!!.visibility = View.GONE
                    addStoryButton.visibility = View.GONE
                    deleteButton.visibility = View.VISIBLE
                } else {
                    emptyTipView!!.visibility = View.VISIBLE
                    addStoryButton.visibility = View.VISIBLE
                    deleteButton.visibility = View.GONE
                }
            }
        })
        storiesRecyclerView.adapter = adapter
        // Selection is refused while the permission is missing; the toast appears only when the
        // system says a rationale should be shown.
        adapter.setSelectionChecker(object : BaseStoryAdapter.SelectionChecker {
            override fun check(): Boolean {
                if (!PermissionUtils.checkPermission(this@MyStoryActivity)) {
                    if (PermissionUtils.shouldShowRationale(this@MyStoryActivity)) {
                        ToastUtils.showToast(
                            this@MyStoryActivity,
                            this@MyStoryActivity.getString(R.string.app_permission_tip)
                        )
                    }
                    return false
                }
                return true
            }
        })
    }

    /**
     * Only forwards to the base class; no cleanup of its own.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // When a flow exit is pending and the editor was opened, the flow is reset to mode 1 and
        // the flag cleared before finishing; the load below still starts.
        if (FlowManager.isPendingExit() && FlowManager.isEditorOpened()) {
            FlowManager.setMode(1)
            FlowManager.setEditorOpened(false)
            finish()
        }

        if (PackageVariant.isVinkleOrVidmixEditor()) {
            EventReporter.trackEvent("myVideo_onresume")
        }

        // Runs on the lifecycle scope, so the load is cancelled with the activity; the disk work
        // runs on IO and the UI work on Main.
        lifecycleScope.launch {
            val asyncLoad = async(Dispatchers.IO) { loadStories() }
            asyncLoad.await().run {
                withContext(Dispatchers.Main) {
                    // The list is rebuilt on each resume, so stories created or pruned elsewhere
                    // show up.
                    storyConfigs.clear()
                    storyConfigs.addAll(this@run)
                    adapter.setItems(storyConfigs)
                    if (storyConfigs.size > 0) {
                        emptyTipView!!.visibility = View.GONE
                        addStoryButton.visibility = View.GONE
                        deleteButton.visibility = View.VISIBLE
                    } else {
                        emptyTipView!!.visibility = View.VISIBLE
                        addStoryButton.visibility = View.VISIBLE
                        deleteButton.visibility = View.GONE
                    }
                }
            }
        }

    }

    // Orders files by last modified time, newest first
    private class LastModifiedComparator : Comparator<File?> {
        /**
         * Returns the sign of rhs minus lhs. For lhs 1000 and rhs 2000 it returns 1, so the older
         * lhs sorts after. Using the sign avoids narrowing a Long difference to Int.
         */
        override fun compare(lhs: File?, rhs: File?): Int {
            val ts = rhs!!.lastModified() - lhs!!.lastModified()
            return if (ts > 0) {
                1
            } else if (ts == 0L) {
                0
            } else {
                -1
            }
        }

        companion object {
            /**
             * One shared instance; the comparator has no state.
             */
            val instance = LastModifiedComparator()
        }
    }

    /**
     * Drives the back-button ad: a shown ad is tracked, and either a failed show or a close
     * finishes the activity.
     */
    private var adCallback: AdStatusHandler = object : AdStatusHandler() {
        override fun onShown() {
            EventReporter.trackAdjustAdShow();
            EventReporter.trackAdjustInterstitialShow()
        }

        override fun onShowFailed() {
            finish();
        }

        override fun onClosed() {
            finish();
        }

        // Nothing is granted for this scene, so a reward is ignored.
        override fun onRewarded() {
        }
    }
}
