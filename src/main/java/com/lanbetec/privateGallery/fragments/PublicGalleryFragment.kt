/*
 * Lists the device's media for selection and copies or moves the chosen items into the app's
 * private_gallery folder, with a drop-down to switch between folders. Once the view exists, the
 * loading state triggers the view model's load, and the chosen folder fills infoListView. The
 * title button is enabled by the selected count from the event bus and opens a dialog. Copy and
 * move run on the IO dispatcher, copying each file, inserting a database row and updating
 * countState per item. Copy then refreshes private data and may show an ad before selection ends;
 * move hands the moved paths on for deletion.
 */
package com.lanbetec.privateGallery.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melnetor.gallery.data.VideoInfo
import com.lanbetec.privateGallery.adapters.FolderAdapter
import com.lanbetec.privateGallery.viewmodels.PublicGalleryViewModel
import com.lanbetec.privateGallery.viewmodels.SharedViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.ads.utils.AdShowListener
import com.cydelor.base.ads.utils.AdStatusHandler
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.bean.PrivateGalleryResource
import com.cydelor.base.event.EventReporter
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.base.other.AppDataBase
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.ClickUtils
import com.cydelor.common.utils.FileUtils2
import com.cydelor.common.utils.LogUtil
import com.cydelor.gallery.R
import com.cydelor.gallery.databinding.LayoutGalleryInfoBinding
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the view binding only between createView and onDestroyView; binding throws outside that
 * window, which is why the ad listener goes through _binding.
 */
class PublicGalleryFragment : BaseGalleryFragment() {

    /**
     * Scoped to the activity, so it is shared with other fragments of that activity;
     * publicViewModel below lives only as long as this fragment.
     */
    private val sharedViewModel: SharedViewModel by activityViewModels()
    private val publicViewModel: PublicGalleryViewModel by viewModels()
    private var _binding: LayoutGalleryInfoBinding? = null
    private val binding: LayoutGalleryInfoBinding
        get() = _binding!!
    private var moveDialog: Dialog? = null

    /**
     * Set in initView from the activity's files directory; copyFileToPrivate builds every new path
     * under it.
     */
    private var filesDir: String = ""
    /**
     * Makes initFolderList attach the adapter, decoration and bucket observer only once per
     * fragment instance.
     */
    private var listInitialized: Boolean = false
    /**
     * True means the next drop-down click will show the list; handleDropClick flips it after each
     * click.
     */
    private var folderListExpanded: Boolean = true
    private val callback = AdsCallback()

    /**
     * On a folder click, this shows that folder's items and closes the list by clicking
     * linearLayout, which runs handleDropClick. It is launched in the view's lifecycle scope.
     */
    private val folderAdapter: FolderAdapter by lazy {
        FolderAdapter().apply {
            onBucketClick = { bucketInfo ->
                viewLifecycleOwner.lifecycleScope.launch {
                    binding.subtitleText.text = bucketInfo.bucket_display_name
                    binding.infoListView.refreshItems(bucketInfo.innerItem)
                    binding.linearLayout.performClick()
                }
            }
        }
    }

    /**
     * Only onAdReady acts: it reveals frameLayout, which stays hidden until the ad is ready.
     */
    private val bannerListener = object : AdShowListener {
        override fun onAdReady() {
            _binding?.frameLayout?.visibility = View.VISIBLE
        }

        override fun onClosed() {

        }

        override fun onShown() {

        }

        override fun onShowFailed() {

        }

        override fun onRewarded() {

        }
    }

    /**
     * Each true value of loadingState starts a load; LiveData hands its latest value to a new
     * observer, so setting it here loads once the view is active.
     */
    private fun observeViewModels() {
        sharedViewModel.loadingState.observe(viewLifecycleOwner) {
            if (it){
                publicViewModel.loadData()
            }
        }
        // Nothing else sets the page's loading state: the device's media load when the page opens.
        sharedViewModel.setLoadingState(true)
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        sharedViewModel.setEventBusForbidden(true)
        binding.infoListView.setEnableSelected(true)

        filesDir = activity?.filesDir?.absolutePath ?: ""

        (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // The first back press disables this callback and ends the selection, so later
                // presses fall through to other handlers.
                override fun handleOnBackPressed() {
                    LogUtil.logDebug(TAG, "Back pressed. $isEnabled")
                     if (isEnabled) {
                         isEnabled = false
                         cancelSelection()
                     }

                }
            })


        binding.imageView.setOnClickListener {
            coroutineRunSafely {
                cancelSelection()
            }
        }

        binding.linearLayout.setOnClickListener {
            handleDropClick()
        }

        // A non-null folder replaces the list items and subtitle; null is ignored.
        publicViewModel.customBucketLiveData.observe(viewLifecycleOwner) { bucketInfo ->
            bucketInfo?.let {
                binding.subtitleText.text = it.bucket_display_name
                binding.infoListView.refreshItems(it.innerItem)
            }
        }

        // The title shows the selected count and is enabled only while it is above zero; clicking
        // it opens the move/copy dialog.
        binding.titleText.apply {
            LiveEventBus.get<Int>("live_data_selected_count")
                .observe(viewLifecycleOwner, SelectedCountObserver(this))
            setOnClickListener {
                if (!ClickUtils.canClick()) return@setOnClickListener
                coroutineRunSafely {
                    showMoveDialog()
                }
            }
        }
    }

    /**
     * For example, the first click sees true, so it builds the list if needed, shows it and turns
     * the arrow 180 degrees; the flag becomes false, so the next click hides the list and resets
     * the arrow.
     */
    private fun handleDropClick() {
        coroutineRunSafely {
            if (folderListExpanded) {
                initFolderList()
                binding.recyclerView.visibility = View.VISIBLE
                binding.secondImageView.rotation = 180f
            } else {
                binding.recyclerView.visibility = View.GONE
                binding.secondImageView.rotation = 0f
            }
            folderListExpanded = !folderListExpanded
        }
    }

    private fun initFolderList() {
        if (listInitialized) return

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = folderAdapter

            // 仅在尚未添加装饰器时添加
            if (itemDecorationCount == 0) {
                addItemDecoration(FolderSpacingDecoration(this))
            }
        }

        // Registered only on the first opening; LiveData replays its latest value, so folders
        // loaded earlier still appear.
        publicViewModel.bucketsLiveData.observe(viewLifecycleOwner) { buckets ->
            folderAdapter.updateData(buckets)
        }

        listInitialized = true
    }

    /**
     * Only for non-VIP users, and only while AdManager reports scene "63" as loading, it clears
     * the container and shows that scene into it.
     */
    private fun loadBanner() {
        if (!PurchaseManager.isVip(false)) {
            if (AdManager.isSceneLoading("63")) {
                _binding?.frameLayout?.removeAllViews()
                AdManager.showSceneWithCallback("63", bannerListener, _binding?.frameLayout!!)
            }
        }
    }

    /**
     * Turns the event bus back on and asks the navigation listener, if set, to refresh.
     */
    private fun cancelSelection() {
        sharedViewModel.setEventBusForbidden(false)
        navigationListener?.onRefresh()
    }

    /**
     * Each selected item with a non-empty path is copied and recorded; items with an empty path
     * are skipped but still counted. countState is set on the main thread, so three items give 1,
     * 2, 3. sortMode receives the selection size before the loop.
     */
    private fun copyToPrivateDir() = coroutineRunSafely(Dispatchers.IO) {
        val result = binding.infoListView.getSelectedData()
        sharedViewModel.sortMode = result.size
        for (i in result.indices) {
            when (val item = result[i]) {
                is VideoInfo -> if (!TextUtils.isEmpty(item._data)) insertVideoResource(item)
                else -> if (!TextUtils.isEmpty(item._data)) insertPhoto(item)
            }
            LogUtil.logInfo(TAG, "copy $i")
            withContext(Dispatchers.Main) {
                sharedViewModel.countState.value = i + 1
            }
        }
        // Runs after every item is handled, so the private page refreshes once with all new rows.
        LiveEventBus.get<Boolean>("live_data_refresh_private_data").post(true)
        navigate2Private()
    }

    /**
     * Same loop as copyToPrivateDir, but it keeps the path of each item that was copied so the
     * original can be deleted afterwards.
     */
    private fun moveToPrivateDir() = coroutineRunSafely(Dispatchers.IO) {
        val result = binding.infoListView.getSelectedData()
        sharedViewModel.sortMode = result.size

        // Both arrays have one slot per selected item, indexed by position, so a slot holds a path
        // only for an item of its own kind with a non-empty path that was copied, and stays ""
        // otherwise. For example, a selection of [photo a, video b, photo c] gives imagePaths
        // ["a", "", "c"] and videoPaths ["", "b", ""].
        val imagePaths = Array(result.size) { "" }
        val videoPaths = Array(result.size) { "" }
        for (i in result.indices) {
            when (val item = result[i]) {
                is VideoInfo -> if (!TextUtils.isEmpty(item._data) && insertVideoResource(item)) {
                    videoPaths[i] = item._data
                }

                else -> if (!TextUtils.isEmpty(item._data) && insertPhoto(item)) {
                    imagePaths[i] = item._data
                }
            }
            LogUtil.logInfo(TAG, "copy $i")
            withContext(Dispatchers.Main) {
                sharedViewModel.countState.value = i + 1
            }
        }
        // On Android 11 (R) and above, the non-empty paths go to the listener, images first:
        // ["a","","c"] + ["","b",""] gives ["a","c","b"]. Below that, the full position-indexed
        // arrays, "" slots included, are posted on two event-bus keys.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            navigationListener?.onFilesSelected((imagePaths + videoPaths).filter { it.isNotEmpty() })
        } else {
            LiveEventBus.get<Array<String>>("live_data_delete_photo_media").post(imagePaths)
            LiveEventBus.get<Array<String>>("live_data_delete_video_media").post(videoPaths)
        }
    }

    /**
     * Public form of the ending of copyToPrivateDir: refresh the private data, then navigate.
     */
    fun refreshPrivateData() {
        LiveEventBus.get<Boolean>("live_data_refresh_private_data").post(true)
        navigate2Private()
    }

    /**
     * VIP users end the selection at once. If ad "61" is ready, it is shown on the main thread and
     * AdsCallback ends the selection when it closes or fails. Otherwise showScene is called and
     * the selection ends right away.
     */
    private fun navigate2Private() {
        if (PurchaseManager.isVip(false)) {
            cancelSelection()
        } else if (AdManager.isAdReady("61")) {
            activity?.lifecycleScope?.launch(Dispatchers.Main) {
                AdManager.showAdWithCallback("61", callback)
            }
        } else {
            AdManager.showScene("61", null)
            cancelSelection()
        }
    }

    /**
     * The dialog is built on first use and reused. Each button dismisses it before starting work
     * that runs asynchronously, so the "finish" logs are written when the work starts, not when it
     * ends.
     */
    private fun showMoveDialog() {
        val context = context ?: return

        if (moveDialog == null) {
            moveDialog = Dialog(context, R.style.PrivateGalleryDialog).apply {
                setContentView(R.layout.dialog_private_move)
                findViewById<TextView>(R.id.tv_move).setOnClickListener {
                    if (!ClickUtils.canClick()) return@setOnClickListener
                    moveDialog?.dismissSafely()
                    moveToPrivateDir()
                    LogUtil.logInfo(TAG, "move finish")
                }
                findViewById<TextView>(R.id.tv_copy).setOnClickListener {
                    if (!ClickUtils.canClick()) return@setOnClickListener
                    moveDialog?.dismissSafely()
                    copyToPrivateDir()
                    LogUtil.logInfo(TAG, "copy finish")
                }
            }
        }
        moveDialog?.showSafely()
    }

    /**
     * Returns false, with no row, when the copy fails. The row records the new path, the current
     * time, the original's last-modified time and the photo's size.
     */
    private fun insertPhoto(item: PhotoInfo): Boolean {
        val newFileName = copyFileToPrivate(item._data) ?: return false
        val privateGalleryResource = PrivateGalleryResource(
            newFileName,
            System.currentTimeMillis(),
            File(item._data).lastModified(),
            width = item.width, height = item.height
        )
        AppDataBase.getInstance(AppContextProvider.getAppContext()).privateGalleryDao().insert(privateGalleryResource)
        return true
    }

    /**
     * Same as insertPhoto, but the row takes the video's size and duration as positional arguments
     * instead of width and height.
     */
    private fun insertVideoResource(item: VideoInfo): Boolean {
        val newFileName = copyFileToPrivate(item._data) ?: return false
        val videoGalleryResource = PrivateGalleryResource(
            newFileName,
            System.currentTimeMillis(),
            File(item._data).lastModified(),
            item.size,
            item.duration
        )
        AppDataBase.getInstance(AppContextProvider.getAppContext()).privateGalleryDao().insert(videoGalleryResource)
        return true
    }

    /**
     * Returns the extension with its dot, so "clip.mp4" gives ".mp4". A null or missing file gives
     * "". A name with no dot makes substring(-1) throw, which is caught and also gives "".
     */
    private fun getFileExtension(file: File?): String {
        return try {
            file?.takeIf { it.exists() }?.name?.let { name ->
                name.substring(name.lastIndexOf("."))
            } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    private fun copyFileToPrivate(origin: String): String? {
        val originFile = File(origin)
        // For example, origin ".../IMG_1.jpg" copied at time 1234 becomes filesDir +
        // "/private_gallery/IMG_1_1234.jpg". The time suffix keeps repeated copies of one name
        // apart.
        val newFile = filesDir + "/private_gallery/" + originFile.nameWithoutExtension + "_" + System.currentTimeMillis() + getFileExtension(originFile)
        LogUtil.logInfo(TAG, "$newFile")
        // A failed copy is logged and gives null, so no database row is inserted for it and the
        // original is not deleted.
        try {
            FileUtils2.copyFile(origin, newFile)
        } catch (e: IOException) {
            LogUtil.logError(TAG, e)
            return null
        }
        return newFile
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // The root's top padding is taken from sharedViewModel.pageIndex.
        _binding = LayoutGalleryInfoBinding.inflate(layoutInflater, container, false).apply {
            root.setPadding(0, sharedViewModel.pageIndex, 0, 0)
        }
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered before initView, and the banner is loaded only after the
        // binding exists.
        observeViewModels()
        initView()
        loadBanner()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses the dialog so it does not outlive the view, drops the binding, and asks
        // AdManager to load scene "63" again.
        moveDialog?.dismissSafely()
        _binding = null
        _binding?.frameLayout?.removeAllViews()
        AdManager.loadScene("63")
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, which loads the scene again and retries showing it.
        AdManager.releaseScene("63")
    }

    override fun onResume() {
        super.onResume()
        AdManager.loadScene("63")
        loadBanner()
    }

    /**
     * The selection ends when the interstitial closes or fails to show; being shown only reports
     * two tracking events.
     */
    private inner class AdsCallback : AdStatusHandler() {
        override fun onClosed() {
            cancelSelection()
        }

        override fun onRewarded() {
        }

        override fun onShowFailed() {
            cancelSelection()
        }

        override fun onShown() {
            EventReporter.trackAdjustAdShow()
            EventReporter.trackAdjustInterstitialShow()
        }
    }

    /**
     * Casts the bus value to Int. A positive count gives the formatted label and enables the view;
     * zero or less gives the "none" label and disables it.
     */
    private inner class SelectedCountObserver<T>(private val textView: TextView) : Observer<T> {
        override fun onChanged(t: T) {
            if (t as Int > 0) {
                textView.text = String.format(getString(R.string.gallery_str_private_add), t)
                textView.isEnabled = true
            } else {
                textView.text = getString(R.string.gallery_str_private_add_none)
                textView.isEnabled = false
            }
        }
    }

    // 自定义装饰器处理间距
    private inner class FolderSpacingDecoration( private val recyclerView: RecyclerView): RecyclerView.ItemDecoration() {
        /**
         * The first row gets the edge margin on top and the others get the item margin; only the
         * last row gets a bottom margin, the edge one. A single row gets both edge margins.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.top = if (parent.getChildAdapterPosition(view) == 0) recyclerView.resources.getDimensionPixelOffset(R.dimen.folder_list_edge_margin) else recyclerView.resources.getDimensionPixelOffset(R.dimen.folder_list_item_margin)
            outRect.bottom = if (parent.getChildAdapterPosition(view) == folderAdapter.itemCount - 1) recyclerView.resources.getDimensionPixelOffset(R.dimen.folder_list_edge_margin) else 0
        }
    }

    companion object {
        private const val TAG = "PublicGalleryFragment"

        /**
         * Builds the fragment with an empty arguments bundle.
         */
        fun newInstance(): PublicGalleryFragment {
            return PublicGalleryFragment().apply {
                arguments = Bundle().apply {
                }
            }
        }
    }
}
