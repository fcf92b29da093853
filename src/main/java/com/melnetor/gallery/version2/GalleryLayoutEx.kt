/*
 * Builds the gallery screen as a FrameLayout: a top bar, an optional horizontal row of recent
 * items, a tabbed pager of photo grids, and a folder list overlaid on top. When mProperty.type is
 * 273 the pager has two pages, tab type 0 for images and 1 for videos; otherwise it has only one.
 * showMedia fills mListImageData and mListVideoData from a chosen bucket, and updateMediaData
 * pushes a list into the grid of whichever page currently exists in mMapRecyclerViews. Pages are
 * created lazily by the pager, so data, empty-state text and a cached foreground flag are applied
 * again whenever a page is instantiated or a swipe settles.
 */
package com.melnetor.gallery.version2

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.melnetor.gallery.GalleryCallback
import com.melnetor.gallery.GalleryUtil
import com.melnetor.gallery.TabMode
import com.melnetor.gallery.adapter.PhotoFolderAdapter
import com.melnetor.gallery.messageevent.ITabInfo
import com.melnetor.gallery.messageevent.TabInfoEvent
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.album.Property
import com.cydelor.gallery.R
import com.cydelor.gallery.databinding.GallerySingleContentLayoutBinding
import com.cydelor.gallery.databinding.ImageTextBinding
import com.cydelor.gallery.databinding.RecyclerListBinding
import com.cydelor.gallery.databinding.TabPagerBinding

/**
 * 相册布局的实现类
 */
@Suppress("UnnecessaryVariable")
class GalleryLayoutEx(val mContext: FragmentActivity,
                      private val mProperty: Property)
    : FrameLayout(mContext, null, 0, 0), IGalleryLayout {
    /**
     * Bucket passed to the most recent non-null showMedia call.
     */
    private var mBucketInfo: GalleryUtil.BucketInfo? = null
    /**
     * Outside listener that tab clicks are forwarded to, set by setTabCallback.
     */
    private var mInterceptTabCallback: TabCallBack? = null

    protected val mAnimIn: Animation by lazy { createAnimIn() }
    protected val mAnimOut : Animation by lazy { createAnimOut() }
    protected val mLayoutUIManager: IGalleryLayoutManager by lazy { buildGalleryLayoutUIManager() }
    /**
     * Number of pager pages: 2 when mProperty.type is 273, otherwise 1.
     */
    private var mTabCnt: Int = if (mProperty.type == 273) 2 else 1
    /**
     * Foreground flags per tab type, kept for a tab whose grid adapter did not exist when
     * enableItemForeground ran; updateMediaData removes and applies each entry once.
     */
    private var mCacheForegroundState : MutableMap<Int,Boolean> = mutableMapOf()

    /**
     * Looks up the empty-state view, its text and the grid inside one inflated pager page.
     */
    private class TabViewHolder(private val mViewRoot : View){
        private val mViewNullAlter :  View = mViewRoot.findViewById(R.id.rl_nullimage_alter)
        private val nullDataText : TextView = mViewNullAlter.findViewById(R.id.null_data_text)
        private val recyclerView : RecyclerView = mViewRoot.findViewById(R.id.recyclerview)
        fun getRecyclerView() : RecyclerView{
            return recyclerView
        }
        fun getNullDataText() : TextView{
            return nullDataText
        }
        fun getNullImageView() : View{
            return mViewNullAlter
        }
        fun getRootView() : View{
            return mViewRoot
        }
    }
    /**
     * Holds only pages the pager has currently instantiated, keyed by tab type; destroyItem
     * removes entries, so a missing key means the page has no views yet.
     */
    private val mMapRecyclerViews : MutableMap<Int,TabViewHolder> by lazy {
        HashMap<Int, TabViewHolder>(mTabCnt)
    }
    /**
     * Both lists are filled by showMedia and shared by reference with the grid adapters through
     * updateDataImageList.
     */
    private val mListImageData: MutableList<PhotoInfo> = ArrayList()
    private val mListVideoData: MutableList<PhotoInfo> = ArrayList()

    /**
     * Inflated on first access and attached to this layout, which happens during the first init
     * step.
     */
    private val binding: GallerySingleContentLayoutBinding by lazy {
        GallerySingleContentLayoutBinding
            .inflate(LayoutInflater.from(context), this, true)
    }
    private val photoBinding: TabPagerBinding by lazy {
        binding.includeLayoutGalleryPhotos
    }
    private val folderBinding: RecyclerListBinding by lazy {
        binding.includeLayoutGalleryFolder
    }
    private val topBinding: ImageTextBinding by lazy {
        binding.includeLayoutGalleryTop
    }

    init {

        // Runs first, so its check of the recent list decides whether tabContainer is GONE; later
        // methods use that visibility to skip the recent row.
        initRecentLayout()
        initPhotoLayout()
        initFolderLayout()

        // Example: a 1080 px wide screen with 4 columns gives 270; the value is kept in the
        // companion object, so every instance shares it.
        mPhotoItemWidth = resources.displayMetrics.widthPixels / mPhotoColumn

    }

    /**
     * Starts hidden; a tap on the overlay behind the list closes it through hideFolder.
     */
    private fun initFolderLayout() {
        getFolderLayout().visibility = GONE

        folderBinding.overlay.setOnClickListener {
            hideFolder()
        }

    }

    /**
     * Sets up the pager adapter, page and tab listeners, then chooses the starting page.
     */
    private fun initPhotoLayout() {
        val viewPager: SwipeViewPager = photoBinding.viewPager

        // 每个tab一页，页面的列表按tab类型保存在 mMapRecyclerViews 中
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = mTabCnt

            // Each page object is its own root view, as returned by instantiateItem.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            // Inflates a page, gives it a grid of mPhotoColumn columns, registers it by tab type
            // and fills it at once, so data loaded before the page existed still shows.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val tabType = getTabViewType(position)
                val page = LayoutInflater.from(viewPager.context)
                    .inflate(R.layout.layout_gallery_tab_page, container, false)
                val holder = TabViewHolder(page)
                holder.getRecyclerView().layoutManager = GridLayoutManager(viewPager.context, mPhotoColumn)
                mMapRecyclerViews[tabType] = holder
                container.addView(page)
                updateMediaData(tabType)
                return page
            }

            // Drops the holder so later updates skip this page until it is instantiated again.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
                mMapRecyclerViews.remove(getTabViewType(position))
            }
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            private var mSelectedPage = 0

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {

                val _time = System.currentTimeMillis()
                Log.d(TAG, "xbbo::onPageSelected. begin========${position}")
                // Stored but not read anywhere in this listener.
                mSelectedPage = position

                Log.d(
                    TAG,
                    "xbbo::onPageSelected. end========${System.currentTimeMillis() - _time}ms."
                )
                // Reports the newly selected page together with the tab count.
                GalleryCallback.callback?.onTabPageShowEvent(TabInfoEvent(mTabCnt, position))
            }


            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // Once a swipe settles, the current page is refreshed from the shared lists.
                    ViewPager.SCROLL_STATE_IDLE -> {
                        Log.d(TAG, "xbbo::onPageScrollStateChanged. IDLE========")
                        updateMediaData(getTabViewType(viewPager.currentItem))
                    }
                    ViewPager.SCROLL_STATE_DRAGGING ->
                        Log.d(TAG, "xbbo::onPageScrollStateChanged. DRAGGING========")
                    ViewPager.SCROLL_STATE_SETTLING ->
                        Log.d(TAG, "xbbo::onPageScrollStateChanged. SETTLING========")
                }
            }
        })
        photoBinding.tabLayout.setTabCallBack(object : TabCallBack {
            override fun onTabClick(view: View?, pos: Int): Boolean {
                // The outside listener's result is ignored; the click outcome is the pager's
                // isPagingEnabled value.
                mInterceptTabCallback?.onTabClick(view, pos)
                return viewPager.isPagingEnabled

            }
        })

        photoBinding.tabLayout.setupWithViewPager(photoBinding.viewPager)

        // With a single tab the tab strip is replaced by a plain title.
        if (mTabCnt == 1) {
            photoBinding.tabLayout.visibility = View.GONE
            photoBinding.titleText.visibility = View.VISIBLE
        }

        // Moving to page 1 dispatches onPageSelected, which sends the show event; page 0 is
        // already current, so no selection callback fires and the event is sent here instead.
        if (mProperty.preferVideo) {
            viewPager.currentItem = 1
        } else {
            viewPager.currentItem = 0
            GalleryCallback.callback?.onTabPageShowEvent(TabInfoEvent(mTabCnt, 0))
        }
    }

    /**
     * Fills the horizontal recent row, or hides its container when the feature is off or the
     * recent list is empty.
     */
    private fun initRecentLayout() {

        // The recent adapter gets its own Property built with type 273, not mProperty.
        val property = Property(type = 273)
        val dataRecent = GalleryRecent.getRecentList(context, mProperty)
        if (!mProperty.enableRecentLayout || dataRecent.isEmpty()) {
            photoBinding.tabContainer.visibility = View.GONE
            return
        }

        val rvRecents: RecyclerView = photoBinding.recyclerView
        rvRecents.layoutManager = LinearLayoutManager(
            rvRecents.context,
            RecyclerView.HORIZONTAL,
            false
        )
        rvRecents.addItemDecoration(mLayoutUIManager.getRecentItemDecoration())
        val adapter = object : LayoutAdapterEx(mContext, rvRecents, property, "recent", mLayoutUIManager) {}
        adapter.updateDataImageList(dataRecent)
        rvRecents.adapter = adapter
    }


    /**
     * Maps a pager position to a tab type: position 1 gives 1, any other position gives 0.
     */
    @TabMode
    private fun getTabViewType(currTab: Int): Int {

        return when (currTab) {
            1 -> {
                1
            }
            else -> {
                0
            }
        }
    }

    /**
     * Puts the image list (type 0) or video list (type 1) into that tab's grid, creating the
     * adapter on first use; does nothing if the page is not instantiated.
     */
    private fun updateMediaData(@TabMode type: Int) {
        mMapRecyclerViews[type]?.let {
            val isVideo : Boolean = type == 1
            val dataList = if (isVideo) mListVideoData else mListImageData
            val recyclerView = it.getRecyclerView()
            recyclerView?.let {
                var adapterEx = recyclerView.adapter as LayoutAdapterEx?
                if(adapterEx == null){
                    adapterEx = LayoutAdapterEx(mContext, recyclerView, mProperty, layoutManager = mLayoutUIManager)
                    recyclerView.adapter = adapterEx
                }
                //缓存液需要重新设置
                if(mCacheForegroundState.containsKey(type)){
                    // Removing the entry makes the cached flag apply only once.
                    val show = mCacheForegroundState.remove(type) ?: false
                    adapterEx.enableShowForeground(show)
                }
                adapterEx.updateDataImageList(dataList)
            }
            // The empty-state view and its photo- or video-specific text show only when the chosen
            // list is empty.
            it.getNullImageView().visibility = if (dataList.isNullOrEmpty()) View.VISIBLE else View.GONE
            if(dataList.isNullOrEmpty()){
                it.getNullDataText().text = mContext.getString(if (isVideo) R.string.gallery_no_video else R.string.gallery_no_photo)
            }
        }

    }

    /**
     * 文件夹布局
     */
    override fun getFolderLayout(): View {
        return folderBinding.root
    }

    /**
     * 返回图标
     */
    override fun getGalleryTopBackBtn(): View {
        return topBinding.firstIcon
    }

    override fun getGalleryTopFolderArrowBtn(): ImageView {
        return topBinding.secondIcon
    }

    override fun getGalleryTopTitleTv(): TextView {
        return topBinding.labelText
    }

    /* ============================ override function ================== */

    /**上半部分布局，图标、文字等*/
    override fun getLayoutTopTitle(): View {
        return topBinding.itemContainer
    }

    override fun getLayoutView(): View {
        return this
    }

    /**
     *
     * 获取当前tab信息
     */
    override fun getTabInfo(): ITabInfo {
        val itemCon = photoBinding.viewPager.currentItem
        return TabInfoEvent(mTabCnt, itemCon)

    }

    /**
     * Only starts the out animation and reports the folder as detached; it does not change
     * visibility itself, and does nothing if the folder is already GONE.
     */
    override fun hideFolder() {
        if (getFolderLayout().visibility != GONE) {
            getFolderLayout().startAnimation(mAnimOut)
            GalleryCallback.callback?.onFolderAttach(false)
        }
    }

    /**
     * 是否展示文件夹
     */
    override fun isFolderShowing(): Boolean {
        return getFolderLayout().visibility == VISIBLE
    }
    /**
     * 刷新数据
     */
    override fun notifyDataSetChanged() {
        // Refreshes only the current tab's grid and empty state, looked up by the tab type from
        // getTabInfo, then the recent row if it is shown.
        val tabType = getTabInfo().tabType
        mMapRecyclerViews[tabType]?.let {
            val isVideo : Boolean = tabType == 1
            val dataList = if (isVideo) mListVideoData else mListImageData
            val recyclerView = it.getRecyclerView()
            recyclerView?.let {
                val adapterEx = recyclerView.adapter as LayoutAdapterEx?
                adapterEx?.notifyDataSetChanged()
            }
            it.getNullImageView().visibility = if (dataList.isNullOrEmpty()) View.VISIBLE else View.GONE
            if(dataList.isNullOrEmpty()){
                it.getNullDataText().text = mContext.getString(if (isVideo) R.string.gallery_no_video else R.string.gallery_no_photo)
            }
        }
        if (photoBinding.tabContainer.visibility == GONE) return

        val rvRecents: RecyclerView = photoBinding.recyclerView
        (rvRecents.adapter as? LayoutAdapterEx)?.notifyDataSetChanged()
    }

    /**
     * Back is consumed only to close a visible folder list.
     */
    override fun onBackPressed(): Boolean {
        if (getFolderLayout().visibility == VISIBLE) {
            hideFolder()
            return true
        }
        return false
    }

    override fun onDetach() {
    }

    /**
     * Swipe can be toggled only in the two-tab mode; other types ignore the call.
     */
    override fun setSwipeEnabled(enabled: Boolean) {
        when (mProperty.type) {
            273 -> {
                photoBinding.viewPager.isPagingEnabled = enabled
            }
        }
    }

    override fun setTabCallback(tabCallback: TabCallBack?) {
        this.mInterceptTabCallback = tabCallback
    }

    /**
     * Hiding the whole layout hides the folder list at once, without the out animation.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility != VISIBLE && getFolderLayout().visibility != GONE) getFolderLayout().visibility =
            GONE
    }

    /**
     * A null list keeps the current folder adapter and data, but the folder is still shown.
     */
    override fun showFolder(bucketInfoList: List<GalleryUtil.BucketInfo>?) {
        bucketInfoList?.let {
            var folderAdapter =
                folderBinding.recyclerView.adapter as? PhotoFolderAdapter

            if (folderAdapter != null) {
                folderAdapter.updateData(bucketInfoList)
            } else {
                folderAdapter =
                    PhotoFolderAdapter(mContext, bucketInfoList, mPhotoItemWidth * 3 / 4)
                folderBinding.recyclerView.adapter = folderAdapter
            }
        }

        // The in animation and attach callback fire only on a change from not visible to visible.
        if (getFolderLayout().visibility != VISIBLE) {
            getFolderLayout().visibility = VISIBLE
            getFolderLayout().startAnimation(mAnimIn)
            GalleryCallback.callback?.onFolderAttach(true)
        }

    }

    /**
     * Rebuilds both lists from the bucket, refreshes both tabs and closes the folder; a null
     * bucket only closes the folder.
     */
    override fun showMedia(bucketInfo: GalleryUtil.BucketInfo?) {
        bucketInfo?.let {
            mBucketInfo = it
            mListImageData.clear()
            mListVideoData.clear()
            GalleryUtil.collectPhotoInfos(
                mProperty,
                it.innerItem
            )?.forEach { photoInfo ->
                if (photoInfo.type != 1 && photoInfo.type != 2) {

                    // Items whose type is neither 1 nor 2 go into both lists; type 1 goes only to
                    // images and type 2 only to videos.
                    mListImageData.add(photoInfo)
                    mListVideoData.add(photoInfo)
                }
                if (photoInfo.type == 1) {
                    mListImageData.add(photoInfo)
                }
                if (photoInfo.type == 2) {
                    mListVideoData.add(photoInfo)
                }

            }
            // Tabs without an instantiated page are skipped here and get the lists when their page
            // is created.
            updateMediaData(0)
            updateMediaData(1)
        }
        hideFolder()
    }


    /**
     * Type 0 selects page 0 and any other value selects page 1; only the two-tab mode reacts.
     */
    override fun changeToTab(type: Int) {
        if (mProperty.type == 273) {
            photoBinding.viewPager.currentItem =
                if (type == 0) 0 else 1
        }
    }

    /**
     * Applies the flag to the current tab's grid, or caches it for updateMediaData when that grid
     * has no adapter yet, then to the recent row if shown.
     */
    override fun enableItemForeground(enabled: Boolean) {
        val tabType = getTabInfo().tabType
        var adapterEx : LayoutAdapterEx? = null
        mMapRecyclerViews[tabType]?.getRecyclerView()?.let {
            adapterEx = it.adapter as? LayoutAdapterEx
            adapterEx?.enableShowForeground(enabled)
        }
        if(adapterEx == null){
            mCacheForegroundState[tabType] = enabled
        }

        //最近
        if (photoBinding.tabContainer.visibility == GONE) return
        // The recent row is reached only when tabContainer is not GONE.
        photoBinding.recyclerView.let {
            (it.adapter as? LayoutAdapterEx)?.enableShowForeground(enabled)

        }

    }

    override fun getAddMorePhoto() : View{
        return binding.addMorePhoto
    }

    companion object {

        /**
         * Set in init from the screen width, so its value comes from the most recently created
         * layout.
         */
        var mPhotoItemWidth = 0

        /**
         * Column count used for both the grid and the width calculation.
         */
        var mPhotoColumn = 4

        val TAG: String = GalleryLayoutEx::class.java.name
    }

}
