/*
 * Holds the private gallery's photo, video and merged lists, plus the selection, loading and
 * edit-mode state that views observe. refreshPrivateData rebuilds the three lists from the
 * database rows and posts them. deleteItems later edits those same list instances in place and
 * reposts them. The selection methods mutate the current selected list in place and reassign it
 * with setValue, so they must be called on the main thread. Loading state uses postValue and may
 * be set from any thread.
 */
package com.lanbetec.privateGallery.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melnetor.gallery.data.VideoInfo
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.other.AppDataBase
import com.cydelor.common.utils.LogUtil
import kotlinx.coroutines.coroutineScope

class SharedViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Only stored and reported here; nothing in this class acts on it.
     */
    private var eventBusForbidden = false

    private val loadingLiveData = MutableLiveData<Boolean>()
    private val photoLiveData = MutableLiveData<MutableList<PhotoInfo>>()
    private val videoLiveData = MutableLiveData<MutableList<PhotoInfo>>()
    private val mergeLiveData = MutableLiveData<MutableList<PhotoInfo>>()

    private val selectedLiveData = MutableLiveData<MutableList<PhotoInfo>>()

    // 进入编辑模式状态
    val editModeState = MutableLiveData<Boolean>()

    val countState = MutableLiveData<Int>()

    var sortMode = 0
    var pageIndex = 0

    /**
     * 页面loading状态
     */
    val loadingState: LiveData<Boolean>
        get() = loadingLiveData

    /**
     * The private gallery all data.
     */
    val mergeList: LiveData<MutableList<PhotoInfo>>
        get() = mergeLiveData

    /**
     * The private gallery all photo data.
     */
    val photoList: LiveData<MutableList<PhotoInfo>>
        get() = photoLiveData

    /**
     * The private gallery all video data.
     */
    val videoList: LiveData<MutableList<PhotoInfo>>
        get() = videoLiveData

    /**
     * The private gallery enable selection data.
     */
    val selectedList: LiveData<MutableList<PhotoInfo>>
        get() = selectedLiveData

    /**
     * 刷新数据
     */
    suspend fun refreshPrivateData() {
        // No dispatcher is chosen here, so the database query runs on the caller's coroutine
        // context.
        coroutineScope {
            val photoInfoList = arrayListOf<PhotoInfo>()
            val videoInfoList = arrayListOf<PhotoInfo>()
            val allInfoList = arrayListOf<PhotoInfo>()

            // Sync all data.
            val dataList = AppDataBase.getInstance(getApplication<Application>()).privateGalleryResourceDao().getAll()

            for (data in dataList) {
                // A duration of exactly 0 marks a photo; any other duration makes a VideoInfo.
                // Each object is added both to its own list and to the merged list as the same
                // instance, so deleteItems can find it in both by contains. The merged list keeps
                // the row order the DAO returns.
                if (data.duration == 0L) {
                    val photoInfo = PhotoInfo().apply {
                        _data = data.resourcePath
                        width = data.width
                        height = data.height
                    }
                    photoInfoList.add(photoInfo)
                    allInfoList.add(photoInfo)
                } else {
                    val video = VideoInfo().apply {
                        _data = data.resourcePath
                        size = data.size
                        duration = data.duration
                        width = data.width
                        height = data.height
                    }
                    videoInfoList.add(video)
                    allInfoList.add(video)
                }
            }
            // Three separate posts, so an observer of one list may briefly see it updated before
            // the others.
            photoLiveData.postValue(photoInfoList)
            videoLiveData.postValue(videoInfoList)
            mergeLiveData.postValue(allInfoList)

            LogUtil.log("SharedViewModel", "Refresh. photo:${photoLiveData.value?.size}. video:${videoLiveData.value?.size}. merge:${mergeLiveData.value?.size}")
        }
    }

    /**
     * 添加选中的数据
     */
    fun addAllSelected(infoList: MutableList<PhotoInfo>) {
        // 添加所有的数据
        val selected = selectedLiveData.value
        // The existing list is extended in place and items already present (by equals) are
        // skipped. For example, [a, b] plus [b, c] gives [a, b, c]. Reassigning the same instance
        // still notifies observers.
        if (selected != null) {
            for (item in infoList) {
                if (!selected.contains(item)) {
                    selected.add(item)
                }
            }

            selectedLiveData.value = selected
            LogUtil.log("SharedViewModel", "Selected list data added. ${selected.size}")
        } else {
            LogUtil.log("SharedViewModel", "Selected list data update. ${infoList.size}")
            // With no selection yet, the input is copied rather than stored, so later in-place
            // edits do not touch the caller's list. The copy is not deduplicated: [a, a] stays [a,
            // a].
            selectedLiveData.value = infoList.toMutableList()
        }
    }

    /**
     * 添加选中的数据
     */
    fun addSelected(info: PhotoInfo) {
        val selected = selectedLiveData.value
        if (selected != null) {
            if (!selected.contains(info)) {
                selected.add(info)
            }
            selectedLiveData.value = selected
            LogUtil.log("SharedViewModel", "Selected single data added. ${selected.size}")
        } else {
            LogUtil.log("SharedViewModel", "Selected single data update.")
            // A fresh list is created so later in-place adds have a mutable target.
            selectedLiveData.value = arrayListOf(info)
        }
    }

    /**
     * 去除选中的数据
     */
    fun removeSelected(info: PhotoInfo) {
        val selected = selectedLiveData.value
        // With no selection list nothing happens and observers are not notified. Otherwise
        // observers are notified even if the item was absent.
        if (selected != null) {
            if (selected.contains(info)) {
                selected.remove(info)
            }
            selectedLiveData.value = selected
            LogUtil.log("SharedViewModel", "Selected single data removed. ${selected.size}")
        }
    }

    /**
     * Clear selected data.
     */
    fun clearSelected() {
        val selectedData = selectedLiveData.value
        if (selectedData != null) {
            // The same instance is emptied and re-set, so observers see an empty list rather than
            // null.
            selectedData.clear()
            selectedLiveData.value = selectedData
            LogUtil.log("SharedViewModel", "Selected list data removed. ${selectedData.size}")
        }
    }

    /**
     * 页面loading状态
     */
    fun setLoadingState(isLoading: Boolean) {
        loadingLiveData.postValue(isLoading)
    }

    /**
     * 页面进入编辑模式
     */
    fun setEditMode(isEditMode: Boolean) {
        // setValue, unlike setLoadingState, requires the main thread.
        editModeState.value = isEditMode
    }

    /**
     * Delete items.
     */
    fun deleteItems(infoList: List<PhotoInfo>) {
        // The instances edited here are the ones observers already hold, so removals are visible
        // to them even before the repost arrives. Items missing from a list are ignored. Null
        // lists are skipped, and the selected list is not touched.
        val mergeData = mergeLiveData.value
        val photoData = photoLiveData.value
        val videoData = videoLiveData.value

        for (item in infoList) {
            if (mergeData != null && mergeData.contains(item)) {
                mergeData.remove(item)
            }
            if (photoData != null && photoData.contains(item)) {
                photoData.remove(item)
            }
            if (videoData != null && videoData.contains(item)) {
                videoData.remove(item)
            }
        }
        if (mergeData != null) {
            mergeLiveData.postValue(mergeData)
        }
        if (photoData != null) {
            photoLiveData.postValue(photoData)
        }
        if (videoData != null) {
            videoLiveData.postValue(videoData)
        }

        LogUtil.log("SharedViewModel", "Delete. photo:${photoLiveData.value?.size}. video:${videoLiveData.value?.size}. merge:${mergeLiveData.value?.size}")
    }

    fun isEventBusForbidden() = eventBusForbidden

    fun setEventBusForbidden(value: Boolean) {
        eventBusForbidden = value
        LogUtil.log("SharedViewModel", "Forbidden add or remove event bus message. $value")
    }
}
