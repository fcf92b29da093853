/*
 * Shows one page of private gallery items and lets the user export or delete a selection of them.
 * The page filters by the mode argument: 1 shows photos, 2 shows videos, and any other value shows
 * the merged list. observeData picks the SharedViewModel list that matches the mode, fills rvList
 * and switches between the content and empty layouts. When the first non-empty list arrives, it
 * also starts watching edit mode and the selection. In edit mode, the action panels run the export
 * on the IO dispatcher or open a reusable delete dialog. Each one then clears the selection and
 * leaves edit mode on the main thread.
 */
package com.lanbetec.privateGallery.fragments

import android.annotation.SuppressLint
import android.app.Application
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import com.lanbetec.privateGallery.viewmodels.SharedViewModel
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.other.AppDataBase
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.ClickUtils
import com.cydelor.common.utils.FileUtils2
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.ToastUtil
import com.cydelor.gallery.GalleryResourceIds
import com.cydelor.gallery.GalleryStringRes
import com.cydelor.gallery.GalleryStyleRes
import com.cydelor.gallery.LayoutRes
import com.cydelor.gallery.DrawableRes
import com.cydelor.gallery.databinding.GalleryInfoBinding
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ListPageFragment : BaseGalleryFragment() {
    companion object {
        /**
         * Stores the title and mode in the arguments Bundle. onViewCreated reads "key_mode" back
         * into mode, so both keys must stay the same in both places.
         */
        fun newInstance(title: String, mode: Int): ListPageFragment {
            val bundle = Bundle()
            bundle.putString("key_title", title)
            bundle.putInt("key_mode", mode)
            val fragment = ListPageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set in createView and cleared in onDestroy. getBinding unwraps it with !!, so any call
     * outside that window throws.
     */
    private var binding: GalleryInfoBinding? = null
    /**
     * Selects the list this page shows. 1 means photos, 2 means videos, and anything else means
     * the merged list. It stays 0 until onViewCreated reads the argument.
     */
    private var mode = 0
    /**
     * Created on the first delete request and reused afterwards. Only its message text changes on
     * later shows.
     */
    private var deleteDialog: Dialog? = null
    /**
     * Guards observeSelectionState so its observers are added only once per view. onViewCreated
     * resets it for each new view.
     */
    private var hasLoaded = false

    private val sharedViewModel: SharedViewModel by activityViewModels()
    /**
     * Resolved on first access, which happens inside the export coroutine. The album directory is
     * created if it is missing, and the path string is returned.
     */
    private val exportDir: String by lazy {
        val dcim = AppPaths.getAlbumDirectory(context)
        LogUtil.log("ListPageFragment", "App DCIM dir: $dcim")
        val dir = File(dcim)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        dcim
    }

    private fun getBinding() = binding!!
    private fun getViewModel() = sharedViewModel

    private fun handleAddButtonClick() = coroutineRunSafely {
        navigationListener?.navigation(
            ListPageFragment::class.java,
            PublicGalleryFragment::class.java,
            true
        )
    }

    /**
     * The delete and export panels only act while editModeState is true. The debounce check from
     * ClickUtils.canClick runs before any action, except on firstPanel, which calls
     * handleAddButtonClick directly.
     */
    private fun bindClickListeners() = with(getBinding()) {
        layoutContentButton.setOnClickListener {
            if (!ClickUtils.canClick()) return@setOnClickListener
            handleAddButtonClick()
        }

        thirdPanel.setOnClickListener {
            if (!ClickUtils.canClick()) return@setOnClickListener
            if (getViewModel().editModeState.value == true) {
                coroutineRunSafely { showDeleteDialog() }
            }
        }

        secondPanel.setOnClickListener {
            if (!ClickUtils.canClick()) return@setOnClickListener
            if (getViewModel().editModeState.value == true) {
                coroutineRunSafely { doExport() }
            }
        }

        firstPanel.setOnClickListener { handleAddButtonClick() }
    }

    /**
     * Returns early when nothing is selected. Otherwise it copies each selected file into
     * exportDir on the IO dispatcher and reports progress after every item.
     */
    private fun doExport() {
        val ctx = AppContextProvider.getContext()
        val selectedList = getViewModel().selectedList.value
        if (selectedList.isNullOrEmpty()) return

        getViewModel().sortMode = selectedList.size

        // The loop works on the list captured above, so selection changes made during the export
        // do not affect it.
        coroutineRunSafely(Dispatchers.IO) {
            for (index in selectedList.indices) {
                val photoInfo = selectedList[index]
                val srcPath = photoInfo._data
                if (!srcPath.isNullOrEmpty()) {
                    val srcFile = File(srcPath)
                    if (srcFile.exists()) {
                        val fileName = srcFile.nameWithoutExtension
                        val fileExt = srcFile.extension
                        // A timestamp suffix keeps repeated exports of the same file from
                        // overwriting each other. For example, holiday.jpg copied at millis 1234
                        // becomes holiday_1234.jpg.
                        val newName = "${fileName}_${System.currentTimeMillis()}.$fileExt"
                        val destPath = exportDir + File.separator + newName

                        try {
                            FileUtils2.copyFile(srcPath, destPath)
                            LogUtil.log("ListPageFragment", "Copy $srcPath to $destPath")
                            scanMediaFile(destPath)
                        } catch (e: Exception) {
                            // A file that fails to copy is skipped
                        }
                    }
                }

                // Progress counts every item, including ones skipped because the path is empty,
                // the file is missing or the copy failed. With three items selected and one
                // missing, countState still goes 1, 2, 3.
                withContext(Dispatchers.Main) {
                    getViewModel().countState.value = index + 1
                }
            }

            // Runs once, after all items. The selection is cleared and edit mode is left on the
            // main thread, because these calls touch LiveData and views.
            withContext(Dispatchers.Main) {
                getViewModel().clearSelected()
                getBinding().rvList.clearData()
                getViewModel().setEditMode(false)

                ToastUtil.show(ctx as Application?, "Download success")
            }
        }
    }

    /**
     * Returns without showing anything when the fragment has no context.
     */
    private fun showDeleteDialog() {
        val ctx = context ?: return
        // The dialog is built only once. Its button listeners read the selection at click time, so
        // they never hold a stale list.
        if (deleteDialog == null) {
            deleteDialog =
                Dialog(ctx, GalleryStyleRes.dialogTheme).apply dialog@{
                    setContentView(LayoutRes.deleteDialog)
                    setCancelable(false)
                    findViewById<TextView>(GalleryResourceIds.positiveButton).apply {
                        background = ResourcesCompat.getDrawable(
                            ctx.getResources(),
                            DrawableRes.deleteButtonBackground,
                            null
                        )
                        setTextColor(Color.parseColor("#FFFF6B5C"))
                        text = getString(GalleryStringRes.deleteText)
                        // The selection is read again on each click, so the delete acts on
                        // whatever is selected when the button is pressed.
                        setOnClickListener {
                            val selectedList = getViewModel().selectedList.value
                            LogUtil.log(
                                "ListPageFragment",
                                "Delete button click!. " + (selectedList?.size ?: 0)
                            )
                            if (!ClickUtils.canClick()) return@setOnClickListener
                            if (!selectedList.isNullOrEmpty()) {
                                LogUtil.log(
                                    "ListPageFragment",
                                    "Try remove ${selectedList.size}."
                                )
                                // For each item, the database row is removed by its _data path
                                // first, and then the file itself is deleted.
                                coroutineRunSafely(Dispatchers.IO) {
                                    for (info in selectedList) {
                                        val dao = AppDataBase.getInstance(AppContextProvider.getContext())
                                            .privateGalleryDao()
                                        dao.delete(info._data)
                                        FileUtils2.deleteFile(File(info._data))
                                    }
                                    LogUtil.log("ListPageFragment", "Remove done.")
                                    // Once all deletions finish, the removed items leave the view
                                    // model lists, and the selection and edit mode are reset on
                                    // the main thread.
                                    launch(Dispatchers.Main) {
                                        LogUtil.log("ListPageFragment", "To update.")
                                        getViewModel().deleteItems(selectedList)
                                        getViewModel().clearSelected()
                                        getBinding().rvList.clearData()
                                        getViewModel().setEditMode(false)
                                    }
                                }
                            }
                            // Dismisses at once, without waiting for the IO deletion to finish.
                            this@dialog.dismissSafely()
                        }
                    }
                    findViewById<TextView>(GalleryResourceIds.negativeButton).apply {
                        text = getString(GalleryStringRes.cancelText)
                        setOnClickListener {
                            this@dialog.dismissSafely()
                        }
                    }
                }
        }
        // Refreshed on every call so the confirmation shows the current selection size. A null
        // selection counts as 0.
        deleteDialog?.findViewById<TextView>(GalleryResourceIds.messageText)
            ?.apply {
                val selectItems = getViewModel().selectedList.value
                LogUtil.log(
                    "ListPageFragment",
                    "Selected private size ${selectItems?.size ?: 0} on delete."
                )
                val text = String.format(
                    this@ListPageFragment.resources.getString(GalleryStringRes.str_sure_delete_photo_num),
                    selectItems?.size ?: 0
                )
                setText(text)
                deleteDialog?.let {
                    it.showSafely()
                }
            }
    }

    /**
     * In edit mode, the add button is swapped for the action bar. The list and shadow are shown
     * either way.
     */
    private fun showContentState() = with(getBinding()) {
        val isEditMode = getViewModel().editModeState.value == true
        if (isEditMode) {
            layoutContentButton.visibility = View.GONE
            layoutActionSelect.visibility = View.VISIBLE
        } else {
            layoutContentButton.visibility = View.VISIBLE
            layoutActionSelect.visibility = View.GONE
        }
        shadowView.visibility = View.VISIBLE
        rvList.visibility = View.VISIBLE
        emptyIds.visibility = View.GONE
    }

    /**
     * Hides every content control, including the action bar, and shows only the empty view.
     */
    private fun showEmptyState() = with(getBinding()) {
        layoutContentButton.visibility = View.GONE
        shadowView.visibility = View.GONE
        layoutActionSelect.visibility = View.GONE
        rvList.visibility = View.GONE
        emptyIds.visibility = View.VISIBLE
    }

    private fun updateEmptyState(list: List<PhotoInfo?>?) {
        if (list.isNullOrEmpty()) showEmptyState() else showContentState()
    }

    /**
     * When edit mode is turned on, selection is enabled in rvList. When it is turned off, rvList
     * is cleared and selection is disabled. The empty state is then rechecked against the mode's
     * current list.
     */
    private fun observeSelectionState() {
        getViewModel().editModeState.observe(
            viewLifecycleOwner
        ) {
            if (it == true) {
                getBinding().rvList.setEnableSelected(true)
            } else {
                getBinding().rvList.clearData()
                getBinding().rvList.setEnableSelected(false)
            }
            val listToCheck = when (mode) {
                1 -> getViewModel().photoList.value
                2 -> getViewModel().videoList.value
                else -> getViewModel().mergeList.value
            }
            updateEmptyState(listToCheck)
        }
        getViewModel().selectedList
            .observe(viewLifecycleOwner) {
                LogUtil.log("ListPageFragment", "Selected size now=${it.size}, mode=$mode")
                // The selection is passed to rvList filtered by mode. For example, with a
                // selection of two photos and one video, mode 1 gets the two photos, mode 2 gets
                // the video, and any other mode gets all three.
                when (mode) {
                    1 -> {
                        val photos = it.filterNot { it.isVideo }
                        getBinding().rvList.setItems(photos)
                    }

                    2 -> {
                        val videos = it.filter { it.isVideo }
                        getBinding().rvList.setItems(videos)
                    }

                    else -> {
                        getBinding().rvList.setItems(it)
                    }
                }
            }
    }

    /**
     * Exactly one list is observed, chosen by mode. Each branch follows the same steps.
     */
    private fun observeData() = getViewModel().let {
        when (mode) {
            1 -> {
                it.photoList.observe(
                    viewLifecycleOwner
                ) {
                    // An empty list is treated like null, so rvList is refreshed only with real
                    // items. updateEmptyState still receives the original value, so an empty or
                    // null list shows the empty state.
                    val list = if (it.isNullOrEmpty()) null else it
                    if (list != null) {
                        LogUtil.log(
                            "ListPageFragment",
                            "Photo List size now=${list.size},$hasLoaded"
                        )
                        getBinding().rvList.refreshItems(list)
                        // Selection observers are attached only once per view, after the first non-empty
                        // list arrives. If the list stays empty, edit-mode and selection changes
                        // are never observed.
                        if (!hasLoaded) {
                            hasLoaded = true
                            observeSelectionState()
                        }
                    }
                    updateEmptyState(it)
                }
            }

            2 -> {
                it.videoList.observe(
                    viewLifecycleOwner
                ) {
                    val list = if (it.isNullOrEmpty()) null else it
                    if (list != null) {
                        LogUtil.log(
                            "ListPageFragment",
                            "Video List size now=${list.size},$hasLoaded"
                        )
                        getBinding().rvList.refreshItems(list)
                        if (!hasLoaded) {
                            hasLoaded = true
                            observeSelectionState()
                        }
                    }
                    updateEmptyState(it)
                }
            }

            else -> {
                it.mergeList.observe(
                    viewLifecycleOwner
                ) {
                    val list = if (it.isNullOrEmpty()) null else it
                    if (list != null) {
                        LogUtil.log(
                            "ListPageFragment",
                            "Merged List size now=${list.size},$hasLoaded"
                        )
                        getBinding().rvList.refreshItems(list)
                        if (!hasLoaded) {
                            hasLoaded = true
                            observeSelectionState()
                        }
                    }
                    updateEmptyState(it)
                }
            }
        }
    }

    /**
     * Inflates from the fragment's own layoutInflater rather than the inflater parameter, without
     * attaching the view to the group.
     */
    override fun createView(
        inflater: LayoutInflater,
        group: ViewGroup?
    ): View {
        binding = GalleryInfoBinding
            .inflate(layoutInflater, group, false)
        return getBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // If the argument is missing, mode keeps its previous value, which is 0 (the merged list)
        // on a new instance.
        arguments?.let {
            mode = it.getInt("key_mode")
        }
        // Reset before observeData so the new view lifecycle attaches the selection observers
        // again after its first non-empty list.
        hasLoaded = false
        bindClickListeners()
        observeData()
    }
}
