/*
 * Builds a gallery screen as a FrameLayout: a ViewPager2 of tab pages, each holding a grid
 * RecyclerView, plus an optional horizontal recent strip, a folder overlay and a top bar.
 * Property.type sets how many pages there are and which media kind each pager position shows;
 * getTabViewType and getPositionByTabMode convert between positions and tab types in both
 * directions. showMedia splits a bucket's items into an image list and a video list.
 * updateMediaData then pushes the matching list into the page whose bound holder has that tab
 * type, creating the page adapter on first use. A foreground flag that cannot reach a page yet is
 * cached per tab type and applied the next time that page is updated.
 */
package com.melnetor.gallery.version2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.melnetor.gallery.GalleryCallback
import com.melnetor.gallery.GalleryUtil
import com.melnetor.gallery.TabMode
import com.melnetor.gallery.adapter.PhotoFolderAdapter
import com.melnetor.gallery.messageevent.ITabInfo
import com.melnetor.gallery.messageevent.TabInfoEvent
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.album.Property
import com.cydelor.common.utils.LogUtil
import com.cydelor.gallery.ColorRes
import com.cydelor.gallery.GalleryStringRes
import com.cydelor.gallery.databinding.GalleryListBinding
import com.cydelor.gallery.databinding.MainContentBinding

/**
 * Serves both as the layout and as its own ITabInfo, so getTabInfo returns this and the tab
 * answers are read from the pager's current item.
 */
class GalleryLayout(val mContext: FragmentActivity, private val mProperty: Property) : FrameLayout(mContext, null, 0, 0), IGalleryLayout, ITabInfo {

    protected val mAnimIn: Animation by lazy { createAnimIn() }
    protected val mAnimOut: Animation by lazy { createAnimOut(anchorView = this) }
    private val mForegroundColor: Int by lazy { resources.getColor(ColorRes.foreground) }
    /**
     * Inflation attaches the content to this view on first access, and the init block reaches it
     * through initRecentLayout, so the content is attached during construction.
     */
    private val binding by lazy {
        MainContentBinding.inflate(LayoutInflater.from(context), this, true)
    }
    private val folderBinding by lazy {
        binding.bottomBar
    }
    private val topBinding by lazy {
        binding.controlBar
    }
    /**
     * Page count from Property.type: 17, 257 and 272 give 2 pages, 273 gives 3, and any other type
     * gives 1.
     */
    private val mTabCnt: Int
    /**
     * Pending foreground flags keyed by tab type. updateMediaData removes and applies an entry
     * once the page for that type is found.
     */
    private var mCacheForegroundState = mutableMapOf<Int, Boolean>()
    private var mBucketInfo: GalleryUtil.BucketInfo? = null
    /**
     * Photo and portrait pages both read this list. Items whose type is neither 1 nor 2 are added
     * to both the image and the video list.
     */
    private val mListImageData = mutableListOf<PhotoInfo>()
    private val mListVideoData = mutableListOf<PhotoInfo>()
    /**
     * Only one external listener is held, and every page's scroll listener forwards to whichever
     * listener is set when the event arrives.
     */
    private var onScrollListener: RecyclerView.OnScrollListener? = null

    protected val mLayoutUIManager by lazy { buildGalleryLayoutUIManager() }
    private var mInterceptTabCallback: TabCallBack? = null

    /**
     * mTabCnt must be set before initPhotoLayout, because the pager adapter's item count and
     * offscreenPageLimit read it.
     */
    init {
        mTabCnt = when (mProperty.type) {
            17, 257, 272 -> {
                2
            }
            273 -> {
                3
            }
            else -> {
                1
            }
        }

        initRecentLayout()
        initPhotoLayout()
        initFolderLayout()

        // A companion field, so every instance shares it and the last one constructed sets it. For
        // example, 1080 px wide / 4 columns gives 270.
        mPhotoItemWidth = resources.displayMetrics.widthPixels / mPhotoColumn
    }

    /**
     * Tab type 2 gets the portrait adapter and every other type gets the generic one. Both are
     * built with the same mLayoutUIManager.
     */
    private fun createAdapter(@TabMode tabType: Int, binding: GalleryListBinding): LayoutAdapterEx {
        return if (tabType == 2) {
            PortraitLayoutAdapter(
                mContext,
                mProperty,
                layoutManager = mLayoutUIManager,
                binding = binding
            )
        } else {
            LayoutAdapterEx(
                activity = mContext,
                recyclerView = binding.recyclerView,
                layoutManager = mLayoutUIManager,
                property = mProperty
            )
        }
    }

    /**
     * Child 0 of a ViewPager2 is its inner RecyclerView. Only pages currently attached as its
     * children are searched, matching on the holder's tabType. The method returns null when no
     * such page is laid out, and callers then skip the update or cache the state.
     */
    private fun findBindingByTabMode(@TabMode tabType: Int) : GalleryListBinding? {
        return binding.viewPager.getChildAt(0).let {
            it as RecyclerView
        }.let { recyclerView ->
            recyclerView.children.filter { child ->
                recyclerView.getChildViewHolder(child) is ViewHolder
            }.mapNotNull {
                val vh = recyclerView.getChildViewHolder(it) as ViewHolder
                if (vh.tabType == tabType) {
                    vh
                } else {
                    null
                }
            }.elementAtOrNull(0)
        }?.binding
    }

    /**
     * Inverse of getTabViewType. For type 273 (positions: video, portrait, photo), asking for
     * photo (0) gives 2. An unknown type or an unmatched mode falls back to position 0.
     */
    private fun getPositionByTabMode(@TabMode tabMode: Int): Int {
        val retPos = when(tabMode) {
            1 -> {
                if (mProperty.type == 17 || mProperty.type == 272) 1 else 0
            }
            2 -> {
                if (mProperty.type == 273) 1 else 0
            }
            else -> {
                if (mProperty.type == 257) 1 else if (mProperty.type == 273) 2 else 0
            }
        }
        LogUtil.d(TAG, "getPositionByTabMode $tabMode retPos::$retPos")
        return retPos
    }

    // Tab types: 0 = photo, 1 = video, 2 = portrait
    @TabMode
    private fun getTabViewType(position: Int): Int {
        // For example, type 257 shows portrait at position 0 and photo at position 1, while 16 and
        // 256 each have a single page, video and portrait respectively.
        return when(mProperty.type) {
            16 -> {
                1
            }
            17 -> {
                if (position == 0) 0 else 1
            }
            256 -> {
                2
            }
            257 -> {
                if (position == 0) 2 else 0
            }
            272 -> {
                if (position == 0) 2 else 1
            }
            273 -> {
                if (position == 0) 1 else if (position == 1) 2 else 0
            }
            else -> {
                0
            }
        }
    }

    /**
     * The folder overlay starts hidden, and tapping its backdrop closes it through hideFolder.
     */
    private fun initFolderLayout() {
        getFolderLayout().visibility = View.GONE
        folderBinding.overlay.setOnClickListener {
            hideFolder()
        }
    }

    private fun initPhotoLayout() {
        binding.apply {
            viewPager.let {
                // Keeps up to mTabCnt pages beyond the current one laid out, which is how
                // findBindingByTabMode can reach pages other than the visible one.
                it.offscreenPageLimit = mTabCnt
                it.adapter = object : RecyclerView.Adapter<ViewHolder>() {
                    override fun getItemCount(): Int {
                        return mTabCnt
                    }

                    // The view type equals the tab type, so a recycled holder is only reused for a
                    // page of the same kind.
                    override fun getItemViewType(position: Int): Int {
                        return getTabViewType(position)
                    }

                    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                        val viewType = getItemViewType(position)
                        // Writes the tab type that findBindingByTabMode later matches on.
                        holder.tabType = viewType
                    }

                    override fun onCreateViewHolder(
                        parent: ViewGroup,
                        viewType: Int
                    ): ViewHolder {
                        val binding = GalleryListBinding.inflate(mContext.layoutInflater, parent, false)
                        return ViewHolder(viewType, binding)
                    }

                    override fun onViewAttachedToWindow(holder: ViewHolder) {
                        super.onViewAttachedToWindow(holder)
                    }
                }
                it.registerOnPageChangeCallback(
                    object : ViewPager2.OnPageChangeCallback() {

                        override fun onPageScrollStateChanged(state: Int) {
                            // When a swipe or tab jump settles, the current page is refilled. A
                            // page that was not attached when showMedia ran gets its data at this
                            // point.
                            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                                updateMediaData(
                                    getTabViewType(binding.viewPager.currentItem)
                                )
                            }
                        }

                        override fun onPageSelected(position: Int) {
                            // Reports the page count together with the new position.
                            GalleryCallback.callback?.onTabPageShowEvent(TabInfoEvent(mTabCnt, position))
                        }
                    }
                )
            }

            tabLayout.setTabCallBack(createTabCallBack(binding, this@GalleryLayout))
            TabLayoutMediator(
                tabLayout, viewPager,
                object : TabLayoutMediator.TabConfigurationStrategy {
                    // Each tab's label follows its position's tab type, so the labels stay in the
                    // same order as the pages.
                    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                        val tabViewType = getTabViewType(position)
                        tab.setText(when(tabViewType) {
                            1 -> {
                                GalleryStringRes.tabVideo
                            }
                            2 -> {
                                GalleryStringRes.tabPortrait
                            }
                            else -> {
                                GalleryStringRes.tabPhoto
                            }
                        })
                    }
                }
            ).attach()

            // With a single page the tab strip is hidden and the title text shows that page's
            // name.
            if (1 == mTabCnt) {
                tabLayout.visibility = View.GONE
                titleText.visibility = View.VISIBLE
                val tabViewType = getTabViewType(0)
                titleText.setText(when(tabViewType) {
                    1 -> {
                        GalleryStringRes.tabVideo
                    }
                    2 -> {
                        GalleryStringRes.tabPortrait
                    }
                    else -> {
                        GalleryStringRes.tabPhoto
                    }
                })
            }

            // Runs after the mediator is attached, so the preferred page starts with its tab
            // selected.
            preferTab()
        }
    }

    /**
     * Adds nothing when the recent strip is disabled or the recent list is empty. compatLayout is
     * then GONE, and the checks in enableItemForeground and notifyDataSetChanged rely on that.
     */
    private fun initRecentLayout() {
        val layoutManager = mLayoutUIManager
        val recyclerView = binding.recyclerView
        val recentList = GalleryRecent.getRecentList(context, mProperty)
        if (!mProperty.enableRecentLayout || recentList.isEmpty()) {
            binding.compatLayout.visibility = View.GONE
            return
        }
        recyclerView.apply {
            layoutParams = layoutParams.apply {
                // The strip's height comes from the shared layout manager's recent item size.
                height = layoutManager.getRecentItemViewSize()
            }
            val layout = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            this.layoutManager = layout
            addItemDecoration(layoutManager.getRecentItemDecoration())

            // The recent adapter gets its own Property of type 273 and does not use this gallery's
            // mProperty.
            val prop = Property(type = 273)
            adapter = RecentLayoutAdapter(
                mRecyclerView = recyclerView,
                mContext =  mContext,
                mReView = recyclerView,
                property = prop,
                entryFrom = "recent",
                layoutManager = layoutManager,
                galleryLayout = this@GalleryLayout, list =  recentList)
                .apply {
                    // The recent items are pushed once here. Later refreshes only call
                    // notifyDataSetChanged on this adapter.
                    updateDataImageList(recentList)
                }
        }
    }

    private fun preferTab() {
        val position = getPositionByTabMode(mProperty.preferTabMode)
        // Setting the pager to the page it already shows does not fire onPageSelected, so position
        // 0 is reported by hand.
        if (position == 0) {
            GalleryCallback.callback?.onTabPageShowEvent(TabInfoEvent(mTabCnt, 0))
        }
        binding.viewPager.setCurrentItem(position)
    }

    private fun updateMediaData(@TabMode tabType: Int, binding: GalleryListBinding? = null) {
        // An explicit binding wins. Otherwise the attached page for tabType is looked up, and the
        // call does nothing if that page is not laid out.
        val b = binding ?: findBindingByTabMode(tabType) ?: return
        val media = when(tabType) {
            2 -> {
                mListImageData
            }
            0 -> {
                mListImageData
            }
            1 -> {
                mListVideoData
            }
            else -> {
                // Any other tab type shows the bucket's raw items, or an empty list when no bucket
                // has been chosen yet.
                mBucketInfo?.innerItem?: mutableListOf()
            }
        }

        b.recyclerView.run {
            var adapter = adapter as? LayoutAdapterEx
            if (null == adapter) {
                adapter = createAdapter(tabType, b)
                this.adapter = adapter
            }
            // A cached flag is applied only once, because remove consumes it. A null result is
            // treated as false.
            if (mCacheForegroundState.contains(tabType)) {
                val enable = mCacheForegroundState.remove(tabType)
                adapter.enableShowForeground(enable = enable ?: false)
            }
            // The bucket id is passed on only after showMedia has set a bucket.
            mBucketInfo?.let { adapter.updateBucketId(it.bucket_id) }
            // The list is pushed even when empty, so the adapter drops the previous bucket's
            // items. The empty-state view also reflects the empty list.
            adapter.updateDataImageList(media)
        }

        // Portrait pages have no empty-state handling. Photo and video pages show the matching
        // empty label when their list is empty.
        if (tabType == 2) return
        b.emptyStateBinding.let {
            if (media.isEmpty()) {
                it.root.visibility = View.VISIBLE
                it.labelText.text = mContext.getString(if (tabType == 1) GalleryStringRes.emptyVideo else GalleryStringRes.emptyPhoto)
            } else {
                it.root.visibility = View.GONE
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Back is consumed only while the folder overlay is visible, and the overlay is closed
        // with its animation.
        return if (getFolderLayout().visibility == View.VISIBLE) {
            hideFolder()
            true
        } else {
            false
        }

    }

    override fun onDetach() {
    }

    override fun getLayoutView(): View {
        return this
    }

    override fun setSwipeEnabled(enabled: Boolean) {
        // Only the three-page type 273 lets callers turn swiping on or off. createTabCallBack also
        // reads this flag to decide whether a tab click goes ahead.
        if (mProperty.type == 273) {
            binding.viewPager.isUserInputEnabled = enabled
        }
    }

    override fun hideFolder() {
        // Starts the exit animation and reports the detach only when the overlay is not already
        // GONE.
        if (getFolderLayout().visibility != View.GONE) {
            getFolderLayout().startAnimation(mAnimOut)
            GalleryCallback.callback?.onFolderAttach(false)
        }
    }

    override fun setTabCallback(tabCallback: TabCallBack?) {
        mInterceptTabCallback = tabCallback
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Hiding the whole layout drops the folder overlay at once, with no animation and no
        // callback.
        if (visibility != View.VISIBLE) {
            if (getFolderLayout().visibility != View.GONE) getFolderLayout().visibility = View.GONE
        }
    }

    override fun isFolderShowing(): Boolean {
        return getFolderLayout().visibility == View.VISIBLE
    }

    override fun showFolder(bucketInfoList: List<GalleryUtil.BucketInfo>?) {
        // 更新文件夹数据
        if (bucketInfoList != null) {
            // Reuses the existing folder adapter when there is one. The first adapter gets items
            // three quarters of the photo width, for example 270 * 3 / 4 = 202. A null list keeps
            // the previous folders.
            folderBinding.recyclerView.run {
                val adapter = folderBinding.recyclerView.adapter as? PhotoFolderAdapter
                if (null != adapter) {
                    adapter.updateData(bucketInfoList)
                } else {
                    this.adapter = PhotoFolderAdapter(mContext, bucketInfoList, mPhotoItemWidth*3/4)
                }
            }
        }
        // The enter animation and callback fire only when the overlay is not yet visible.
        if (getFolderLayout().visibility != View.VISIBLE) {
            getFolderLayout().visibility = View.VISIBLE
            getFolderLayout().startAnimation(mAnimIn)
            GalleryCallback.callback?.onFolderAttach(true)
        }
    }

    /**
     * Tab clicks are told to the intercepting callback; a click goes ahead only while paging by
     * hand is enabled.
     */
    private fun createTabCallBack(binding: MainContentBinding, layout: GalleryLayout): TabCallBack {
        return object : TabCallBack {
            override fun onTabClick(v: View?, position: Int): Boolean {
                layout.mInterceptTabCallback?.onTabClick(v, position)
                // The intercepting callback is only told about the click. Its result does not
                // affect the returned value.
                return binding.viewPager.isUserInputEnabled
            }
        }
    }

    /** Hands each page's scroll events on to the listener set through addOnScrollListener. */
    private fun createScrollListener(holder: ViewHolder): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                onScrollListener?.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                onScrollListener?.onScrolled(recyclerView, dx, dy)
            }
        }
    }

    /**
     * Replaces any earlier listener, and passing null stops forwarding.
     */
    fun addOnScrollListener(onScrollListener: RecyclerView.OnScrollListener?) {
        this.onScrollListener = onScrollListener
    }

    override fun showMedia(bucketInfo: GalleryUtil.BucketInfo?) {
        // A null bucket keeps the current lists and page data, but the folder overlay is still
        // hidden.
        if (bucketInfo != null) {
            mBucketInfo = bucketInfo
            mListImageData.clear()
            mListVideoData.clear()
            GalleryUtil.collectPhotoInfos(mProperty, bucketInfo.innerItem)?.forEach {
                if ((it.type != 1 && it.type != 2)) {
                    mListImageData.add(it)
                    mListVideoData.add(it)
                }
                if (it.type == 1) {
                    mListImageData.add(it)
                }
                if (it.type == 2) {
                    mListVideoData.add(it)
                }
            }

            // The photo and video pages are always refreshed. A page that is not laid out is
            // skipped here and filled when the pager next settles on it.
            updateMediaData(0)
            updateMediaData(1)

            // The portrait page is refreshed only while it is the current tab.
            if (getTabInfo().tabType == 2) {
                updateMediaData(2)
            }
        }
        hideFolder()
    }

    override fun getTabInfo(): ITabInfo = this@GalleryLayout

    /**
     * tabType is a var because onBindViewHolder writes the bound position's type into it.
     */
    inner class ViewHolder(@TabMode var tabType: Int, val binding: GalleryListBinding):
        RecyclerView.ViewHolder(binding.root) {
        init {
            // recyclerView
            binding.recyclerView.run {
                // The column count comes from the shared layout manager's rowNum.
                val layout = GridLayoutManager(itemView.context, mLayoutUIManager.rowNum, RecyclerView.VERTICAL, false)
                layoutManager = layout
                isLongClickable = true
                addItemDecoration(mLayoutUIManager.getMainItemItemDecoration())
                isLongClickable = true
                addOnScrollListener(createScrollListener(this@ViewHolder))
            }
        }
    }

    /**
     * The label follows the current page. Any tab type other than 1 or 2 reads as "photo".
     */
    override val tabName: String
        get() {
            return when(tabType) {
                0 -> {
                    "photo"
                }
                2 -> {
                    "portraits"
                }
                1 -> {
                    "video"
                }
                else -> {
                    "photo"
                }
            }
        }

    @TabMode
    override val tabType: Int
        get() {
            return getTabViewType(binding.viewPager.currentItem)
        }

    override fun enableItemForeground(enabled: Boolean) {
        val tabType = getTabInfo().tabType
        // Applies the flag to the current page. When that page or its adapter is missing, the flag
        // is cached until updateMediaData reaches the page.
        findBindingByTabMode(tabType)?.recyclerView?.adapter.let {
            (it as? LayoutAdapterEx)?.enableShowForeground(enabled)
        } ?: run {
            mCacheForegroundState[tabType] = enabled
        }

        // Photo and portrait pages both show the image list, so each carries the flag over to the
        // other. The video page only gets its own.
        when(tabType) {
            0 -> {
                findBindingByTabMode(2)?.recyclerView?.adapter.let {
                    (it as? LayoutAdapterEx)?.enableShowForeground(enabled)
                } ?: run {
                    mCacheForegroundState[2] = enabled
                }
            }
            2 -> {
                findBindingByTabMode(0)?.recyclerView?.adapter.let {
                    (it as? LayoutAdapterEx)?.enableShowForeground(enabled)
                } ?: run {
                    mCacheForegroundState[0] = enabled
                }
            }
        }

        // The recent strip follows the same flag whenever it is shown.
        if (binding.compatLayout.visibility == View.GONE) return
        val adapter = binding.recyclerView.adapter as? LayoutAdapterEx ?: return
        adapter.enableShowForeground(enabled)
    }

    /**
     * Moves to the page for the given tab type. A type with no page maps to position 0.
     */
    override fun changeToTab(@TabMode type: Int) {
        binding.viewPager.let {
            it.setCurrentItem(getPositionByTabMode(type))
        }
    }

    override fun getFolderLayout(): View {
        return folderBinding.root
    }

    override fun getGalleryTopBackBtn(): View {
        return topBinding.firstIcon
    }


    override fun getGalleryTopTitleTv(): TextView {
        return topBinding.labelText
    }

    override fun getGalleryTopFolderArrowBtn(): ImageView {
        return topBinding.secondIcon
    }

    override fun getLayoutTopTitle(): View {
        return topBinding.itemContainer
    }

    override fun notifyDataSetChanged() {
        // Only the current page is refilled from the stored lists. Other pages are refilled when
        // the pager settles on them.
        val type = getTabInfo().tabType
        updateMediaData(type)
        
        // The recent strip only redraws its existing items, because its list is not pushed again.
        if (binding.compatLayout.visibility == View.GONE) return
        val adapter = binding.recyclerView.adapter as? LayoutAdapterEx ?: return
        adapter.notifyDataSetChanged()
    }

    override fun getAddMorePhoto(): View {
        return binding.linearLayout
    }

    /**
     * These values are shared by every instance. mPhotoColumn is the divisor used for
     * mPhotoItemWidth.
     */
    companion object {
        const val TAG = "GalleryLayout"
        var mPhotoItemWidth = 0
        var mPhotoColumn = 4
    }

}
