/*
 * Runs a vertical, paged video preview screen. bindUiView must be called first: it stores the
 * host's views, routes touches on the cover view into ViewPager2 fake drags and tap handling, and
 * registers the page callback. As the pager scrolls, the callback slides the video container along
 * with the page. When the pager settles on a different page, it releases the player, moves
 * playingIndex to that page and prepares the player again with that page's URLs. The flags
 * pausedByUser, playerError and autoPlayBlocked decide whether a tap or page change pauses,
 * resumes, rebuilds or leaves the shared VideoPlayer alone.
 */
package com.cydelor.home.detail

import android.app.Application
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.AndroidViewModel
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ui.PlayerView
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.player.VideoPlayer
import com.cydelor.base.toast.ToastUtils
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.ClickUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.NetworkUtils
import com.cydelor.common.utils.ScreenUtils
import com.cydelor.home.HomeStringIds
import com.cydelor.home.Id
import com.cydelor.video.networkplayer.PlayerPreparedListener
import kotlin.math.abs
import kotlin.math.absoluteValue

class DetailPlayerViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Page the pager last reported; -1 until the first at-rest onPageScrolled or onPageSelected
     * sets it.
     */
    var currentPage = -1

    /**
     * 当前播放的item索引
     */
    var playingIndex = 0

    /**
     * Raw screen coordinates of the previous touch event, so each ACTION_MOVE can compute its own
     * delta.
     */
    private var lastRawX = 0f
    private var lastRawY = 0f
    /**
     * Total movement since ACTION_DOWN on each axis; ACTION_UP uses it to tell a tap from a drag.
     */
    private var dragX = 0f
    private var dragY = 0f
    /**
     * System touch slop in pixels, read once the cover view's context is known in bindUiView.
     */
    private var touchSlop = 0

    /**
     * Items indexed by playingIndex; every read checks the index against the size first.
     */
    var templateItems: List<TemplateItem>? = null

    /**
     * Set only by haltPlayback; while true, a settled page change does not start playback;
     * attachPlayer, createPlayer and resumePlayback clear it.
     */
    private var autoPlayBlocked = false

    /**
     * All lateinit views come from bindUiView; any method touching them before that call throws.
     */
    private lateinit var mUiViewVerticalPlayerViewVertical: DetailPlayerViewHost
    private lateinit var videoContainer: ConstraintLayout
    private lateinit var lottieVideoLoading: LottieAnimationView
    private lateinit var touchMask: View
    private lateinit var videoView: PlayerView
    private lateinit var viewPager2: ViewPager2

    /**
     * 手动暂停
     */
    private var pausedByUser = false
    /**
     * Set by ACTION_UP when the tap hit the play layout or use icon (layoutTouched) or the cover
     * image (coverTouched); the click listener consumes one flag and then skips its play/pause
     * toggle.
     */
    private var layoutTouched = false
    private var coverTouched = false

    /** 视频播放器 */
    private var player: VideoPlayer = createPlayer()
    /** 播放参数，保存播放状态 */
    private var playbackPosition: Long = 0
    /**
     * Together with playbackPosition, captured in onPlayerError so that a player rebuilt by
     * createPlayer starts from the failed player's state.
     */
    private var playWhenReady = true
    // 当前播放失败
    private var playerError = false

    // 页面变化监听器
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {

        // Page at the moment dragging began; -1 while no drag is in progress.
        private var lastScrollPage = -1

        override fun onPageScrollStateChanged(state: Int) {
            when (state) {
                // Only a settled pager on a new page swaps videos; settling back on the same page
                // just restores the container.
                ViewPager2.SCROLL_STATE_IDLE -> {
                    if (playingIndex != currentPage) {
                        // 重置错误状态，因为切换页面了
                        playerError = false
                        // 滑动到了另外一页面, 关闭所有
                        stopPlayback()

                        // 重新设置当前的playingIndex
                        playingIndex = currentPage
                        // 恢复preview位置和大小的动画
                        resetVideoLayout()
                        // 重置手动播放暂停状态, 滑动到另外一页时, 播放
                        pausedByUser = false
                        LogUtil.d("startPlay", "onPageScrollStateChanged")
                        if (!autoPlayBlocked) {
                            play(true)
                        }
                    } else {
                        // 恢复preview位置和大小的动画
                        resetVideoLayout()
                    }

                    // 拖拽结束
                    lastScrollPage = -1
                }
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    // Records the starting page only once, so later DRAGGING reports within the
                    // same gesture keep the original page.
                    if (lastScrollPage == -1) {
                        lastScrollPage = currentPage
                    }
                }
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float,
                positionOffsetPixels: Int) {
            // An at-rest report carries no offset; it is used only to learn the initial page.
            if (positionOffset == 0f && positionOffsetPixels == 0) {
                if (currentPage == -1) {
                    currentPage = position
                }
                return
            }

            mUiViewVerticalPlayerViewVertical.startPlayback()
            // Position below the start page means the user is dragging back toward the previous
            // page.
            if (position < lastScrollPage) {
                if (lastScrollPage - position > 1) {
                    // 跨页拖动
                    videoContainer.translationY = ScreenUtils.getHeight().toFloat()
                    lottieVideoLoading.translationY = ScreenUtils.getHeight().toFloat()
                    return
                }
                // positionOffsetPixels / positionOffset gives the page height, so this is the
                // distance the previous page still has to travel; with a height of 2000 and offset
                // 0.75 it yields 2000 - 1500 = 500.
                applyDragOffset(positionOffsetPixels / positionOffset - positionOffsetPixels)
            } else {
                // When no drag began (lastScrollPage is -1), any position of 0 or more lands here,
                // so scrolls without a finger drag move the container off screen.
                if (position - lastScrollPage >= 1) {
                    // 跨页拖动
                    videoContainer.translationY = -ScreenUtils.getHeight().toFloat()
                    lottieVideoLoading.translationY = -ScreenUtils.getHeight().toFloat()
                    return
                }

                applyDragOffset((-positionOffsetPixels).toFloat())
            }
        }

        override fun onPageSelected(position: Int) {
            if (currentPage != position) {
                currentPage = position
            }
        }
    }

    /**
     * Undoes every transform that drag handling may leave on the container and loading animation.
     */
    private fun resetVideoLayout() {
        videoContainer.translationY = 0f
        videoContainer.scaleX = 1f
        videoContainer.scaleY = 1f
        videoContainer.alpha = 1f
        lottieVideoLoading.translationY = 0f
    }

    /**
     * Prepares the current player, then points the PlayerView at its underlying player, which may
     * be null.
     */
    private fun attachPlayer(autoPlay: Boolean) {
        autoPlayBlocked = false
        player.prepare(autoPlay)
        videoView.player = player.networkPlayer()?.player
    }

    /**
     * videoView may still be unset when this runs before bindUiView, hence the check.
     */
    private fun releasePlayer() {
        player.release()
        if (this::videoView.isInitialized) {
            videoView.player = null
        }
    }

    /**
     * Maps the page drag distance to the preview's offset. The half-width term works out to 0.125
     * * |dy|. Example: with a screen width of 1000 and spacing 40, targetWidth is 776 and dy =
     * -388 gives percent -0.5. dy2 is 48.5 and dy3 is (388 + 291 - 40) * -0.5 = -319.5, so the
     * offset is -368.
     */
    private fun applyDragOffset(dy: Float) {
        val targetWidth = ScreenUtils.getWidth().toFloat() * 0.776f
        val percent = dy / targetWidth
        val percent2 = 1 - 0.25f * abs(percent)
        val dy2 = targetWidth * (1 - percent2) / 2f
        val dy3 = (targetWidth / 2f + 0.75f * targetWidth / 2f - DetailVerticalAct.spacing) * percent
        val realOffset = if (dy > 0) dy2 + dy3 else -dy2 + dy3

        // 处理移动视频preview的位置
        videoContainer.translationY = realOffset
        lottieVideoLoading.translationY = realOffset
    }

    /**
     * Hit test in screen coordinates with inclusive edges, using measured size; null or GONE views
     * never match.
     */
    fun isPointInView(targetView: View?, x: Int, y: Int): Boolean {
        if (targetView == null) return false
        if (targetView.visibility == View.GONE) return false

        // 获取控件在屏幕中的位置
        val location = IntArray(2)
        targetView.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + targetView.measuredWidth
        val bottom = top + targetView.measuredHeight
        return y in top..bottom && x in left..right
    }

    fun bindUiView(uiViewVerticalPlayerViewVertical: DetailPlayerViewHost) {
        mUiViewVerticalPlayerViewVertical = uiViewVerticalPlayerViewVertical
        videoContainer = uiViewVerticalPlayerViewVertical.containerLayout
        lottieVideoLoading = uiViewVerticalPlayerViewVertical.loadingView
        touchMask = uiViewVerticalPlayerViewVertical.coverView
        touchSlop = ViewConfiguration.get(touchMask.context).scaledTouchSlop
        // The touch listener below calls performClick only for a short tap that the hit tests did
        // not claim, so this listener handles play/pause on the rest of the cover.
        touchMask.setOnClickListener {
            if (layoutTouched) {
                layoutTouched = false
                return@setOnClickListener
            }
            if (coverTouched){
                coverTouched = false
                return@setOnClickListener
            }
            if (player.isLoading()) {
                return@setOnClickListener
            } else if (player.isPlaying()) {
                pausedByUser = true
                pausePlayback()
            } else {
                // 非视频加载状态, 判断是否是网络错误，如果是, 手动触发下Toast
                if (!NetworkUtils.isNetworkAvailable(AppContextProvider.context)) {
                    ToastUtils.show(
                        AppContextProvider.context,
                        AppContextProvider.context.getString(HomeStringIds.networkError)
                    )
                }
                pausedByUser = false
                // After an error, the old player is released and replaced by one that picks up the
                // saved position; play(false) passes false through to prepare.
                if (playerError) {
                    // 重置错误状态
                    playerError = false
                    stopPlayback()
                    // 重建player
                    player = createPlayer()
                    play(false)
                } else {
                    // 当前非错误，直接恢复播放
                    resumePlayback()
                }
            }
        }

        // Returning true consumes every event, so the pager is moved only through fakeDragBy and
        // clicks arrive only through performClick.
        touchMask.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastRawX = motionEvent.rawX
                    lastRawY = motionEvent.rawY
                    dragX = 0f
                    dragY = 0f
                    viewPager2.beginFakeDrag()
                }

                MotionEvent.ACTION_UP -> {
                    val touchX = motionEvent.rawX.toInt()
                    val touchY = motionEvent.rawY.toInt()
                    // ViewPager2's first child is its internal RecyclerView; the current page's
                    // view is looked up by playingIndex, not by the pager's current item.
                    val recyclerView = viewPager2.getChildAt(0) as RecyclerView
                    val curView = recyclerView.layoutManager?.findViewByPosition(playingIndex)
                    val isTouchPlayLayout = curView?.findViewById<ConstraintLayout>(Id.playLayout)
                    if (isPointInView(isTouchPlayLayout, touchX, touchY)) {
                        layoutTouched = true
                        mUiViewVerticalPlayerViewVertical.stopPlayback()
                    }
                    val textView = curView?.findViewById<ImageView>(Id.coverImage)
                    val isTouchTextView = isPointInView(textView, touchX, touchY)
                    // A cover tap counts only if the finger moved less than 10 pixels on both
                    // axes.
                    if (isTouchTextView && dragX.absoluteValue < 10.0 && dragY.absoluteValue < 10.0) {
                        coverTouched = true
                        if (ClickUtils.isFastClick()) {
                            mUiViewVerticalPlayerViewVertical.pausePlayer()
                        }

                    }
                    val iconView = curView?.findViewById<ImageView>(Id.useIcon)
                    val isTouchUseIcon = isPointInView(iconView, touchX, touchY)
                    if (isTouchUseIcon) {
                        layoutTouched = true
                        templateItems.let {
                            if (!it.isNullOrEmpty() && playingIndex >= 0 && playingIndex < it.size) {
                                val item = it[playingIndex]
                                mUiViewVerticalPlayerViewVertical.loadCover(iconView, item)
                            }
                        }
                    }
                    viewPager2.endFakeDrag()
                    //可能误判为点击事件
                    if ((dragX > touchSlop)
                        || (dragX < -touchSlop)
                        || (dragY > touchSlop)
                        || (dragY < -touchSlop)
                    ) {

                        // 释放
                    } else {
                        // 点击事件
                        view.performClick()
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    val offsetX: Float = motionEvent.rawX - lastRawX
                    val offsetY: Float = motionEvent.rawY - lastRawY
                    dragX += offsetX
                    dragY += offsetY
                    lastRawX = motionEvent.rawX
                    lastRawY = motionEvent.rawY
                    try {
                        // Only vertical movement is forwarded, matching the vertical pager.
                        viewPager2.fakeDragBy(offsetY)
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                        LogUtil.d("ViewModelDetailPlayerVertical",
                            "zj::errorMsg:" + e.message)
                    }
                }

                // Ends the fake drag so the pager is not left mid-drag.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                    viewPager2.endFakeDrag()
                }
            }
            true
        }
        videoView = uiViewVerticalPlayerViewVertical.playerView
        val viewPager = uiViewVerticalPlayerViewVertical.viewPager
        viewPager.registerOnPageChangeCallback(pageChangeListener)
        viewPager2 = viewPager
    }

    fun pausePlayback() {
        LogUtil.d("ViewModelDetailPlayerVertical", "pausePlay")
        player.pause()
    }

    /**
     * 解绑ViewPager2的滑动监听
     */
    fun unbindPageListener() {
        if (this::viewPager2.isInitialized) {
            viewPager2.unregisterOnPageChangeCallback(pageChangeListener)
        }
    }

    /**
     * Runs during construction as well as after an error. The error callback reads the player
     * field, so it records state from whichever player is current at that moment.
     */
    fun createPlayer(): VideoPlayer {
        autoPlayBlocked = false
        val player = VideoPlayer(playbackPosition, playWhenReady)
        player.setPlayerListener(object : PlayerPreparedListener {
            override fun onPlayerError(error: ExoPlaybackException) {
                super.onPlayerError(error)
                playerError = true
                playbackPosition = this@DetailPlayerViewModel.player.playbackPosition()
                playWhenReady = this@DetailPlayerViewModel.player.playWhenReady()
            }

            /**
             * Video first frame message
             */
            override fun onRenderedFirstFrame() {
                super.onRenderedFirstFrame()
                // Scrolling that stopPlayback disabled is re-enabled only once a frame has
                // rendered; the paging hint is shown only when there is more than one item.
                mUiViewVerticalPlayerViewVertical.setScrollEnabled(true, playingIndex)
                if (templateItems?.let { it.size > 1 } == true) {
                    mUiViewVerticalPlayerViewVertical.showNavigationHint()
                }
            }
        }, needAutoPlay = true)
        return player
    }

    /**
     * A user pause is respected, but the halt flag is cleared either way.
     */
    fun resumePlayback() {
        LogUtil.d("ViewModelDetailPlayerVertical", "resumePlay")
        if (!pausedByUser) {
            player.resume()
        }
        autoPlayBlocked = false
    }

    /**
     * 绑定ViewPager2的滑动监听
     */
    fun bindPageListener() {
        viewPager2.registerOnPageChangeCallback(pageChangeListener)
    }

    fun play(startPlay: Boolean) {
        startPlayback(startPlay, false)
    }

    /**
     * Returns early without showing the container when playingIndex is out of range. An item
     * without a preview URL resets the host's player instead of preparing. Playback starts
     * automatically only if startPlay is set and the user has not paused.
     */
    fun startPlayback(startPlay: Boolean, direction: Boolean) {
        LogUtil.d("ViewModelDetailPlayerVertical", "startPlay -- restart : $startPlay")
        var item: TemplateItem? = null
        if (playingIndex != -1 && templateItems != null && playingIndex < (templateItems!!.size)) {
            item = templateItems?.get(playingIndex)
        } else {
            return
        }
        videoContainer.visibility = View.VISIBLE
        if (item != null) {
            if (item.videoPreviewUrl.isNullOrEmpty()) {
                mUiViewVerticalPlayerViewVertical.resetPlayer()
                return
            }
            mUiViewVerticalPlayerViewVertical.bindTemplate(item)
            player.setPlayUrl(DetailVerticalAct.getPlayUrl(item))
            player.setVideoUrl(DetailVerticalAct.getVideoUrl(item, true))
            attachPlayer(startPlay && !pausedByUser)
        }
    }

    /**
     * Also locks paging for the current item until the next first frame is rendered.
     */
    fun stopPlayback() {
        LogUtil.d("ViewModelDetailPlayerVertical", "stopPlay")
        releasePlayer()
        if (playingIndex != -1 && templateItems != null && playingIndex < (templateItems!!.size)) {
            mUiViewVerticalPlayerViewVertical.setScrollEnabled(false, playingIndex)
        }
    }

    /**
     * Marks auto-play as blocked before stopping, so the next settled page change leaves the
     * player idle until something clears the flag.
     */
    fun haltPlayback() {
        autoPlayBlocked = true
        pausePlayback()
        stopPlayback()
    }
}
