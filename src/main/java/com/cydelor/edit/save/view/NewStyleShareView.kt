/*
 * A FrameLayout that shows a video preview above a two-column staggered template list inside a
 * collapsing app bar, and follows its host's lifecycle as a LifecycleObserver. The host drives the
 * player through playVideo and updatePlayback and fills the list with bindTemplateGroup; the first
 * call creates the adapter and wires the listeners, and later calls only swap its data. While the
 * list scrolls, Glide requests are paused, and they resume when it goes idle. A click on an item
 * stores the list in TemplateListManager and opens the detail route with request code 100. If
 * itemClicked is set when the host pauses, the adapter recycles its webp images 500 ms later.
 * isHostDestroyed guards the Glide calls and the delayed work.
 */
package com.cydelor.edit.save.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.cydelor.base.adapter.TemplateListAdapter
import com.cydelor.base.bean.TemplateGroup
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.manager.TemplateListManager
import com.cydelor.base.recommend.RecommendHelper
import com.cydelor.base.util.RouterUtils
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.LogUtil
import com.cydelor.edit.databinding.ShareNewStyleViewBinding

class NewStyleShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {
    /**
     * Created by the first bindTemplateGroup call; until then it is null, so the lifecycle
     * callbacks skip it.
     */
    private var adapter: TemplateListAdapter? = null
    /**
     * Inflated with attachToRoot true, so the layout becomes this view's child.
     */
    private val binding: ShareNewStyleViewBinding = ShareNewStyleViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )
    private var videoScale = AppPaths.aspectRatio
    /**
     * Remaining collapsible app bar height, written by the offset listener.
     */
    private var scrollOffset = 0
    /**
     * Captured on item click from the last span's completely visible position.
     */
    private var lastVisiblePosition = 0
    private var scrolling = false
    private var paused = false
    /**
     * Both flags are cleared on every resume; if either is true at pause, webp recycling is
     * scheduled.
     */
    private var itemClicked = false
    private var scrollListener: ScrollListener? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        binding.videoPlayView.onDestroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        LogUtil.debug("NewStyleShareView", "onPause")

        // The player and adapter always pause; only the recycling depends on the flags.
        binding.videoPlayView.onPause()
        adapter?.onPause()
        if (!isHostDestroyed) {
            if (paused || itemClicked) {
                LogUtil.debug(
                    "NewStyleShareView",
                    "zj::mAdapter?.recyleWebp()"
                )

                // The host is checked again after the 500 ms delay, because the activity may have
                // started finishing by then.
                postDelayed({
                    if (!isHostDestroyed) {
                        adapter?.recycleWebp()
                    }
                }, 500L)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        LogUtil.debug("NewStyleShareView", "onResume")

        // Playback resumes only when not flagged as paused; the flags are then cleared so the next
        // pause starts fresh.
        if (!paused) {
            binding.videoPlayView.onResume()
            adapter?.onResume()
        }
        paused = false
        itemClicked = false
    }

    fun getCenterPointY() = binding.videoPlayView.centerPointY

    fun playVideo(path: String, uri: String?, source: String?, videoScale: Float) {
        this.videoScale = videoScale
        binding.videoPlayView.setData(listOf(path), uri, source, this.videoScale)
    }

    fun releasePlayer() {
        // Only calls initShareChannels on the player view; nothing else is done here.
        binding.videoPlayView.initShareChannels()
    }

    /**
     * The offset listener, item decoration and scroll listener are added on the first call only,
     * together with the adapter. Later calls reuse them.
     */
    fun bindTemplateGroup(data: TemplateGroup, provider: () -> Int) {
        // height is totalScrollRange minus the absolute offset; for example, a range of 600 and an
        // offset of -600 give 0, meaning fully collapsed, so the video is paused.
        if (adapter == null) binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val offset = Math.abs(verticalOffset)
            val height = appBarLayout.totalScrollRange - offset

            scrollListener?.onScrollOffset(height, binding.tvSuggest.height)
            if (height == 0) {
                binding.videoPlayView.onPause()
            }
            scrollOffset = height
        })

        // The layout manager is replaced on every call, unlike the listeners.
        binding.shareTemplateList.layoutManager = SafelyStaggeredGridLayoutManager(
            2,
            RecyclerView.VERTICAL,
        )
        val gridSpace = DensityUtils2.dp2px(context, 14F)
        val listPadding = DensityUtils2.dp2px(context, 13F)
        val itemDecoration = GridSpacingItemDecoration(
            2,
            gridSpace,
            listPadding,
        )
        if (adapter == null) binding.shareTemplateList.addItemDecoration(itemDecoration)
        if (adapter == null) binding.shareTemplateList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // Glide resumes only if a scroll was in progress; the adapter is then told
                    // that visibility changed with scrolling false.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (scrolling && !isHostDestroyed) {
                            Glide.with(context).resumeRequests()
                        }
                        scrolling = false
                        (recyclerView.adapter as TemplateListAdapter?)?.onVisibilityChanged(
                            scrolling,
                        )
                    }

                    // Dragging and settling both count as scrolling, so image loads stay paused
                    // until idle.
                    RecyclerView.SCROLL_STATE_DRAGGING,
                    RecyclerView.SCROLL_STATE_SETTLING,
                    -> {
                        scrolling = true
                        if (!isHostDestroyed) {
                            Glide.with(context).pauseRequests()
                        }
                    }
                }
            }
        })

        if (adapter == null) {
            val adapter = TemplateListAdapter(
                0,
                data
            ) { index, templateItem, templateGroup ->
                LogUtil.debug(
                    "NewStyleShareView",
                    "zj::TemplateListAdapter item click event," +
                            "index:$index,templateItem:${templateItem.resId}"
                )

                (binding.shareTemplateList.layoutManager as? StaggeredGridLayoutManager)?.let {
                    // Returns one position per span, two here; the last entry is kept, so [5, 6]
                    // gives 6, and an empty array gives 0.
                    val arr =
                        it.findLastCompletelyVisibleItemPositions(
                            null,
                        )
                    lastVisiblePosition = if (arr.isEmpty()) {
                        0
                    } else {
                        arr[arr.size - 1]
                    }
                }
                // With a non-Activity context the click ends before itemClicked is set.
                if (context !is Activity) {
                    return@TemplateListAdapter
                }
                val activity = context as Activity
                // Set before the destroyed check, so a click on a finishing activity still marks
                // it.
                itemClicked = true
                if (activity.isDestroyed || activity.isFinishing) {
                    return@TemplateListAdapter
                }
                RecommendHelper.instance.onRecommendClick()
                // The clicked group's whole resource list and the index are handed over for the
                // detail screen; the list is cast to ArrayList.
                TemplateListManager.setDetailList(
                    templateGroup.resourceList as ArrayList<TemplateItem>,
                    index
                )

                // The detail height is read from provider at click time, not at bind time.
                val postCard = ARouter.getInstance()
                    .build(
                        "/home/detail"
                    )
                    .withInt(
                        "detail_height",
                        provider.invoke()
                    )
                    .withString(
                        "key_mv_from",
                        "from_share"
                    )
                RouterUtils.navigate(
                    postCard,
                    activity,
                    100, // request code
                )
            }
            this.adapter = adapter
            adapter.setRecyclerView(binding.shareTemplateList)
            binding.shareTemplateList.adapter = adapter
        } else {
            // Later binds replace the group, replace items only when resourceList is non-null, and
            // then refresh everything.
            adapter?.group = data

            data.resourceList?.let {
                adapter?.items = it
            }
            adapter?.notifyDataSetChanged()
        }
    }

    fun updatePlayback(valid: Boolean, isPlaying: Boolean) {
        binding.videoPlayView.setUpPreview(valid, isPlaying)
    }

    val isHostDestroyed: Boolean
        get() {
            // A null context counts as destroyed; a non-Activity context never does.
            val act = context ?: return true
            if (act is Activity) {
                return act.isDestroyed || act.isFinishing
            }
            return false
        }

    /**
     * Does nothing before the first bind; otherwise it reprocesses the group's list with
     * processResourceList(…, 2), copies it into items and refreshes.
     */
    fun refreshTemplates() {
        adapter?.let {
            it.group?.let { group ->
                group.resourceList = TemplateListManager.processResourceList(
                    group.resourceList,
                    2
                )
            }
            it.group?.let { data ->
                data.resourceList?.let { list ->
                    it.items = list
                }
            }
            it.notifyDataSetChanged()
        }
    }

    fun setScrollListener(scrollListener: ScrollListener) {
        this.scrollListener = scrollListener
    }

    interface ScrollListener {
        fun onScrollOffset(offset: Int, textHeight: Int)
    }
}
