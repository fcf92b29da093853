/*
 * Shows a favorites page at index 0 followed by one page per music category, each page a
 * RecyclerView driven by a CloudMusicListAdapter that is cached by page index. setup() must run
 * before anything else, because it creates the lateinit pager adapter, top pager reference and
 * favorites list that every other path uses. setTemplateMap() then fills the parallel tabNames and
 * musicLists lists. Row actions arrive through itemCallback: downloads go to DownloadManager,
 * whose callbacks come back here and are posted to the UI thread onto the current page's adapter,
 * while play and select requests are passed on to PlaybackListener. Favorites live in
 * favoritesList, are restored from preferences in setup() and written back in release().
 */
package com.cydelor.edit.cloudmusic

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cydelor.base.bean.MusicCateBean
import com.cydelor.codecsdk.bean.GxMediaInfo
import com.cydelor.codecsdk.util.GxMediaUtil
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.FileUtils
import com.cydelor.common.utils.FileUtils2
import com.cydelor.common.utils.JsonParser
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.PrefsUtils
import com.cydelor.common.utils.ToastUtil
import com.cydelor.edit.StringRes
import com.cydelor.edit.databinding.MvYunmusicListBottomViewBinding
import com.cydelor.edit.filter.CenterLayoutManager
import com.cydelor.mediabridgelib.util.CommonUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

/**
 * ViewPager showing the favorites list and one list per cloud music category.
 */
class MusicListViewPager(
    context: Context,
    attrs: AttributeSet?
) : ViewPager(context, attrs), DownloadManager.DownloadListener {

    private val TAG = "MusicListViewPager"

    private val tabNames = ArrayList<String>()
    /**
     * Index 0 holds the favoritesList object itself, so adding to or removing from favoritesList
     * is immediately visible as musicLists[0]; later indices line up with tabNames.
     */
    private val musicLists = ArrayList<List<MusicCateBean>?>()
    /**
     * Keyed by page index and filled lazily in instantiateItem(); destroyItem() leaves entries in
     * place, so an adapter survives its page view and is reused when the page is rebuilt.
     */
    private val itemAdapters = HashMap<Int, CloudMusicListAdapter>()
    private val downloader = DownloadManager.getInstance()

    private var activity: Activity? = null
    private var palyBackListener: PlaybackListener? = null

    private lateinit var favoritesList: MutableList<MusicCateBean>
    private lateinit var topGroupPager: TopGroupViewPager
    private lateinit var musicListAdapter: MusicPagerAdapter

    private var previousPosition = 0
    /**
     * Stays -1 until the first onPageSelected(); previousPosition copies it when a drag begins.
     */
    private var currentPosition = -1

    private var scrolling = false
    private var pagerWidth = 0
    private var pageMargin = 0

    // Touches are also forwarded to the top tab pager.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Reads the lateinit topGroupPager, so a touch before setup() throws; the same event is
        // then also handled normally by this pager.
        topGroupPager.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // ViewPager's own onTouchEvent is never called, so this pager does not page by swiping;
        // together with the false intercept above, page changes come from setCurrentItem calls.
        return true
    }

    fun setup(activity: Activity?, topPager: TopGroupViewPager) {
        this.activity = activity
        topGroupPager = topPager
        musicListAdapter = MusicPagerAdapter()
        adapter = musicListAdapter
        addOnPageChangeListener(PageChangeListener())
        // Keeps up to three pages on each side of the current one attached.
        offscreenPageLimit = 3
        favoritesList = ArrayList()
        // getFavoriteList() returns null when nothing has been saved, leaving the list empty.
        getFavoriteList()?.let {
            favoritesList.addAll(it)
        }
    }

    fun release() {
        // Favorites are persisted before the adapters are released and dropped; a later
        // instantiateItem() creates fresh adapters.
        saveFavorites()
        itemAdapters.values.forEach { it.release() }
        activity = null
        itemAdapters.clear()
    }

    fun noOp() {}

    /**
     * Example: a map with categories A and B gives tabNames [Favorites, A, B] and musicLists
     * [favoritesList, listA, listB]; keys and values come from the same map, so their iteration
     * orders match.
     */
    fun setTemplateMap(valueLists: HashMap<String, out List<MusicCateBean>?>) {
        tabNames.clear()
        tabNames.add("Favorites")
        tabNames.addAll(valueLists.keys)

        musicLists.clear()
        // Runs before the lists are added so category items already carry the favorite flag when
        // their adapters read them.
        markFavorites(valueLists)
        musicLists.add(favoritesList)
        musicLists.addAll(valueLists.values)
        // Existing adapters are re-pointed at the list for their index; an index past the new size
        // gets null.
        itemAdapters.forEach { (index, itemAdapter) ->
            itemAdapter.updateData(musicLists.getOrNull(index))
        }

        musicListAdapter.notifyDataSetChanged()
        // Opens the first category instead of favorites whenever at least one category exists.
        if (musicLists.size > 1) {
            setCurrentItem(1)
        }
    }

    fun refreshCurrentItem() {
        itemAdapters[currentItem]?.notifyDataSetChanged()
    }

    fun notifyCurrentItem() {
        itemAdapters[currentItem]?.notifyDataSetChanged()
    }

    override fun onStart(templateID: String?, position: Int) {
        Log.d(TAG, "start download. $templateID")
        // Download callbacks may arrive off the UI thread; each one targets the adapter of the
        // page shown now, passing templateID and position through so the adapter can locate the
        // row.
        activity?.runOnUiThread {
            itemAdapters[currentItem]?.showDownloadingState(templateID, position)
        }
    }

    override fun onError(templateID: String?, position: Int, error: String?) {
        Log.e(TAG, "download onFailure:$error")
        showDownloadError(templateID, position, StringRes.downloadFailed)
    }

    override fun onComplete(templateID: String?, position: Int, path: String?): Unit {
        // Same path rule as onPlayRequested: the downloaded directory plus the file name
        // FileUtils2 derives from it.
        val filePath = path + File.separator + FileUtils2.getFileName(path)
        val info: GxMediaInfo = GxMediaUtil.getMediaInfo(filePath)
        val duration = info.duration
        LogUtil.debug(
            TAG, "download onFinish:" + path
                    + ", duration=" + duration
                    + ", current id: " + MusicPlayState.getSelectedMusic()
                    + ", new:" + templateID
                    + ", UI=" + (DensityUtils2.isMainThread())
        )
        // After release() the activity is null, so a late completion changes nothing.
        if (activity == null) {
            return
        }
        // A file whose duration cannot be read is treated as a failed download: its directory is
        // deleted in a coroutine and the error toast is then posted back to the UI thread.
        if (duration <= 0L) {
            Log.e(TAG, "download onFailure: cannot read duration!")
            GlobalScope.launch {
                FileUtils.deleteRecursively(path)
                showDownloadError(templateID, position, StringRes.readDurationFailed)
            }
        } else {
            Log.d(TAG, "download success!")
            // If the finished item is the selected one in MusicPlayState, any current playback is
            // stopped and the new file is played.
            if (palyBackListener != null && MusicPlayState.isSelected(templateID)) {
                if (MusicPlayState.isPlaying()) {
                    palyBackListener!!.stopMusic()
                }
                palyBackListener!!.playMusic(filePath)
            }
            activity?.runOnUiThread {
                itemAdapters[currentItem]?.notifyItemsChanged(templateID, position)
            }
        }
    }

    override fun onProgress(templateID: String?, position: Int, percent: Int) {
        LogUtil.debug(TAG, "download onProgress:$percent")
        activity?.runOnUiThread {
            itemAdapters[currentItem]?.updateDownloadProgress(templateID, position, percent)
        }
    }

    override fun onExist(id: String?, position: Int, path: String?) {}

    private val itemCallback = object : CloudMusicListAdapter.OnMusicActionListener {
        override fun onDownloadRequested(position: Int, template: MusicCateBean) {
            // Nothing is downloaded when the root path already exists; setPosition stores the row
            // index on the bean before the download starts.
            if (!FileUtils2.isFileExist(template.getRootPath())) {
                LogUtil.debug(TAG, "Download file ${template.getRootPath()}.")
                DensityUtils2.execute(Runnable {
                    template.setPosition(position)
                    downloader?.download(template, this@MusicListViewPager)
                })
            } else {
                LogUtil.debug(TAG, "file has downloaded.")
            }
        }

        override fun onFavoriteAdded(bean: MusicCateBean?) {
            LogUtil.debug(TAG, "Add favorite ${bean?.rootPath}.")
            addFavorite(bean)

            palyBackListener?.onFavoritesChanged()
        }

        override fun onFavoriteRemoved(bean: MusicCateBean?) {
            LogUtil.debug(TAG, "Remove favorite ${bean?.rootPath}.")
            removeFavorite(bean)
        }

        override fun onUseRequested(template: MusicCateBean) {
            LogUtil.debug(TAG, "On select file ${template.rootPath}.")
            if (!TextUtils.isEmpty(template.rootPath)) {
                palyBackListener?.onSelectTemplate(template)
            }
        }

        override fun onPlayRequested(bean: MusicCateBean?) {
            // Without a listener there is nothing to play, so the request is dropped before
            // logging.
            val listener = palyBackListener ?: return
            LogUtil.debug(TAG, "Try playing ${bean?.rootPath}.")
            if (bean != null) {
                val rootPath = bean.rootPath
                listener.playMusic(rootPath + File.separator + FileUtils2.getFileName(rootPath))
            }
        }

        override fun onStopPreview() {
            LogUtil.debug(TAG, "Stop music.")
            palyBackListener?.stopMusic()
        }
    }

    fun setListener(listener: PlaybackListener?) {
        palyBackListener = listener
    }

    interface PlaybackListener {
        fun stopMusic()
        fun playMusic(path: String)
        fun onRetryNetwork()
        fun onTabChanged(position: Int)
        fun onSelectTemplate(template: MusicCateBean)
        fun onFavoritesChanged()
    }

    private fun saveFavorites() {
        // The whole list is serialized as JSON under "sp_key_music_favorite" in the "config_pref"
        // preferences; getFavoriteList() reads the same key.
        val favoriteJson = JsonParser.toJson(favoritesList)
        PrefsUtils.putValue(
            AppContextProvider.getContext(),
            "config_pref",
            "sp_key_music_favorite",
            favoriteJson
        )
    }

    private fun getFavoriteList(): List<MusicCateBean>? {
        val favoritesJson = PrefsUtils.getValue(
            AppContextProvider.getContext(),
            "config_pref",
            "sp_key_music_favorite", ""
        )
        // The empty-string default means an unsaved key yields null rather than an empty list.
        return if (!TextUtils.isEmpty(favoritesJson)) JsonParser.fromJsonList(favoritesJson, MusicCateBean::class.java) else null
    }

    private fun addFavorite(bean: MusicCateBean?) {
        if (bean == null) {
            return
        }

        // Matches by id; a bean whose id is null matches nothing, so it is appended on every call.
        val isFavorited =
            favoritesList.find { it.getId() != null && it.getId() == bean.getId() } != null
        if (isFavorited) {
            return
        }

        // Sets the flag on every item with the same id in every list, so all pages show the heart
        // consistently.
        musicLists.forEach { list ->
            list?.forEach { item ->
                if (bean.getId() != null && bean.getId() == item.getId()) {
                    item.setFavorite(true)
                }
            }
        }

        favoritesList.add(bean)

        // Requires the favorites page adapter to exist already; when favorites are on screen, the
        // pager-level notify rebuilds pages so the empty-state layout is re-evaluated.
        itemAdapters[0]!!.notifyDataSetChanged()
        if (currentItem == 0) {
            musicListAdapter.notifyDataSetChanged()
        }
    }

    private fun removeFavorite(bean: MusicCateBean?) {
        if (bean == null) {
            return
        }

        // Only the first matching entry is removed; musicLists[0] is the same list, so updateData
        // hands the adapter its already-shortened contents.
        favoritesList.find { it.getId() != null && it.getId() == bean.getId() }?.let {
            favoritesList.remove(it)
            itemAdapters[0]?.updateData(musicLists[0])

            if (currentItem == 0) {
                musicListAdapter.notifyDataSetChanged()
            }
        }

        // Clears the flag by id across every list, including items that never were in
        // favoritesList.
        musicLists.forEach { list ->
            list?.forEach { item ->
                if (bean.getId() != null && bean.getId() == item.getId()) {
                    item.setFavorite(false)
                }
            }
        }
    }

    private fun markFavorites(valueLists: HashMap<String, out List<MusicCateBean>?>) {
        // Compares each category item with every favorite, costing items times favorites checks.
        valueLists.values.forEach { list ->
            list?.forEach { item ->
                favoritesList.forEach { fav ->
                    if (item.getId() != null && item.getId() == fav.getId()) {
                        item.setFavorite(true)
                    }
                }
            }
        }
    }

    inner class MusicPagerAdapter : PagerAdapter() {
        override fun getItemPosition(`object`: Any): Int {
            // Returning POSITION_NONE makes each notifyDataSetChanged() destroy and re-instantiate
            // the attached pages, which re-runs the empty-state and network checks below.
            return PagerAdapter.POSITION_NONE
        }

        override fun getCount(): Int {
            return tabNames.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val context = context
            val itemView = MvYunmusicListBottomViewBinding.inflate(
                LayoutInflater.from(context),
                null,
                false
            )

            val favLayout = itemView.favoriteNoItemLayout
            // The favorites empty state appears only on page 0 when the list is empty; its button
            // moves this pager and the top tab pager to index 1 together.
            if (position == 0) {
                if (musicLists[0]!!.isEmpty()) {
                    favLayout.visibility = View.VISIBLE
                    itemView.favoriteGoButton.setOnClickListener {
                        setCurrentItem(1)
                        topGroupPager.currentItem = 1
                    }
                } else {
                    favLayout.visibility = View.GONE
                }
            } else {
                favLayout.visibility = View.GONE
            }

            if (!CommonUtil.isNetworkAvailable(AppContextProvider.getContext())) {
                // The offline error layout shows only when there is no network and the page has no
                // items; the list at this index must not be null.
                if (musicLists[position]!!.isEmpty()) {
                    itemView.musicNetworkErrorLayout.visibility = View.VISIBLE
                    itemView.networkRetryButton.setOnClickListener {
                        palyBackListener?.onRetryNetwork()
                    }
                } else {
                    itemView.musicNetworkErrorLayout.visibility = View.GONE
                }
            } else {
                itemView.musicNetworkErrorLayout.visibility = View.GONE
            }

            val recyclerView = itemView.mvResRecyclerview
            val layoutManager = CenterLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            recyclerView.layoutManager = layoutManager
            val itemAnimator = recyclerView.itemAnimator as SimpleItemAnimator?
            itemAnimator?.setSupportsChangeAnimations(false)

            // An adapter is created once per page index and reused afterwards; its data is set
            // on creation and replaced by setTemplateMap().
            val adapter = itemAdapters[position] ?: CloudMusicListAdapter(context).also {
                it.updateData(musicLists[position])
                it.setListener(itemCallback)
                itemAdapters[position] = it
            }
            recyclerView.adapter = adapter

            // The binding is inflated with no parent, so the root is normally detached here; the
            // check avoids adding it twice.
            if (itemView.root.parent == null) {
                container.addView(itemView.root)
            }
            return itemView.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }

    inner class PageChangeListener : OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            // scrolling is true from drag start until the pager settles; a settle without a drag
            // leaves it false.
            if (state == SCROLL_STATE_DRAGGING) {
                scrolling = true
                previousPosition = currentPosition
            } else if (state == SCROLL_STATE_IDLE) {
                scrolling = false
            }
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            if (scrolling) {
                // The top pager's width and margin are read once, on the first drag after they
                // become non-zero.
                if (pagerWidth == 0) {
                    pagerWidth = topGroupPager.width
                }
                if (pageMargin == 0) {
                    pageMargin = topGroupPager.pageMargin
                }
            }
        }

        override fun onPageSelected(position: Int) {
            currentPosition = position

            if (scrolling) {
            }

            // The favorites page is rebuilt and its adapter reloaded because favorites may have
            // changed while another page was shown; category pages only redraw to pick up favorite
            // flags.
            if (position == 0) {
                musicListAdapter.notifyDataSetChanged()
                itemAdapters[position]?.updateData(musicLists[position])
            } else {
                itemAdapters[position]?.notifyDataSetChanged()
            }
            palyBackListener?.onTabChanged(position)
        }
    }

    /**
     * errorMsg is a string resource id; after the toast, the row at templateID and position is
     * handed to showDownloadedState on the current page's adapter.
     */
    private fun showDownloadError(templateID: String?, position: Int, errorMsg: Int) {
        activity?.runOnUiThread {
            ToastUtil.show(context, resources.getString(errorMsg))
            itemAdapters[currentItem]?.showDownloadedState(templateID, position)
        }
    }
}
