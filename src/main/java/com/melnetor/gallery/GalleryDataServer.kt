/*
 * Loads photo and video buckets in the background, keeps them in one shared instance and notifies
 * the registered listeners when they arrive. refreshData runs loadData on TaskDispatcher, and the
 * bits of mMediaMode pick what is queried. The bucket list from getBucket, getCustomBucket and
 * getDataBuckets is null until the first refresh succeeds. Removing a client cancels the refresh
 * and face detection tasks for everyone, while doFaceDetect needs the 0x100 mode bit.
 */
package com.melnetor.gallery

import android.content.Context
import androidx.annotation.WorkerThread
import com.melnetor.gallery.util.GalleryFaceDetect
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.executors.threadpool.TaskDispatcher
import com.cydelor.base.executors.threadpool.task.BaseTask
import com.cydelor.common.utils.LogUtil

class GalleryDataServer private constructor(val mContext: Context) {

    companion object {
        const val ALL_PHOTO_BUCKET_ID = -4097
        private var mGalleryDataServer: GalleryDataServer? = null

        @JvmStatic
        fun getInstance(context: Context): GalleryDataServer {
            // The first call stores the application context; later calls return the same instance
            // whatever context they pass.
            if (mGalleryDataServer == null) mGalleryDataServer =
                GalleryDataServer(context.applicationContext)
            return mGalleryDataServer!!
        }
    }


    private var mDataBuckets: MutableList<GalleryUtil.BucketInfo>? = null
    private val mClients = arrayListOf<MediaUpdateListener?>()
    /**
     * The bits are 0x1 and 0x100 for photos, 0x10 for videos and 0x100 for face detection, so the
     * default 0x111 enables all of them.
     */
    private var mMediaMode: Int = 0x111
    private val mGalleryFaceDetect by lazy { GalleryFaceDetect(mContext) }

    @Volatile
    var isRefreshData: Boolean = false

    @WorkerThread
    private fun loadData(): List<GalleryUtil.BucketInfo> {
        LogUtil.logStart("bug")
        val bucketsData = arrayListOf<GalleryUtil.BucketInfo>()
        val bucketMap = HashMap<Int, GalleryUtil.BucketInfo?>()
        val allBucketItem = GalleryUtil.BucketInfo()
        // query photo and video info
        if ((mMediaMode and 0x1) != 0
            || (mMediaMode and 0x100) != 0
        ) {
            try {
                GalleryUtil.getPhotos(mContext, bucketMap, allBucketItem)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if ((mMediaMode and 0x10) != 0) {
            GalleryUtil.getVideos(
                mContext,
                mContext.contentResolver,
                bucketMap,
                allBucketItem
            )
        }

        /**
         * 1.排序 2.获取封面
         */
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true")
        // After sorting, the first item becomes the cover of the all-media bucket.
        allBucketItem.innerItem.sort()
        // 防止封面是空
        if (allBucketItem.innerItem.isNotEmpty()) {
            val allPhotoCoverItem = allBucketItem.innerItem[0]
            if (allPhotoCoverItem != null) {
                allBucketItem.cover = allPhotoCoverItem
                allBucketItem.thumb_data = allPhotoCoverItem._data
                allBucketItem.thumb_uri = allPhotoCoverItem.uri
            }
        }
        // 图片视频
        bucketsData.add(allBucketItem)

        // 每一个文件夹
        for (item in bucketMap) {
            val bucketItem = item.value
            bucketItem?.innerItem?.sort()
            val photoCoverItem = bucketItem!!.innerItem[0]
            if (photoCoverItem != null) {
                bucketItem.cover = photoCoverItem
                bucketItem.thumb_data = photoCoverItem._data
            }
            bucketsData.add(bucketItem)
        }
        LogUtil.logEnd("bug")
        return bucketsData
    }

    fun getBucket(bucketId: Int): GalleryUtil.BucketInfo? {
        // The non-null assertion throws if this runs before a refresh has delivered data.
        mDataBuckets!!.let {
            for (bucketInfo in it) {
                if (bucketId == bucketInfo.bucket_id) {
                    return bucketInfo
                }
            }
        }
        return null
    }

    fun getCustomBucket(): GalleryUtil.BucketInfo? {
        return mDataBuckets?.firstOrNull {
            it.bucket_id == ALL_PHOTO_BUCKET_ID
        }
    }

    fun getDataBuckets(): List<GalleryUtil.BucketInfo>? {
        return mDataBuckets
    }

    interface MediaUpdateListener {
        fun onMediaDataAttached(dataServer: GalleryDataServer)
    }

    fun addClientListener(listener: MediaUpdateListener) {
        // A listener that is already registered is not added twice.
        if (mClients.contains(listener)) return
        mClients.add(listener)
    }

    fun removeClient(listener: MediaUpdateListener?) {
        mClients.remove(listener)
        // The task is cancelled by name, so removing any one client stops a running refresh, and
        // onCanceled then clears isRefreshData.
        TaskDispatcher.cancelTask("refreshData")
        LogUtil.log("faceDetect", "cancelTask faceDetect")
        mGalleryFaceDetect.cancelTasks()
    }

    fun removeAllClients() {
        mClients.clear()
    }

    fun finish() {
        mGalleryFaceDetect.release()
    }

    fun setMediaMode(mode: Int) {
        mMediaMode = mode
    }

    fun refreshData() {
        if (isRefreshData) return
        isRefreshData = true
        TaskDispatcher.execute(object : BaseTask<List<GalleryUtil.BucketInfo>>("refreshData") {
            override fun onCanceled() {
                isRefreshData = false
            }

            override fun onFailed(err: Error) {
                isRefreshData = false
            }

            override fun onSuccess(result: List<GalleryUtil.BucketInfo>) {
                isRefreshData = false
                // The existing list is refilled in place, so callers that already hold it through
                // getDataBuckets see the new contents.
                mDataBuckets?.let { dataBuckets ->
                    dataBuckets.clear()
                    dataBuckets.addAll(result)
                } ?: run {
                    val buckets = arrayListOf<GalleryUtil.BucketInfo>()
                    buckets.addAll(result)
                    mDataBuckets = buckets
                }
                // Listeners are called only after the buckets have been replaced; null entries are
                // skipped.
                mClients.forEach {
                    it?.onMediaDataAttached(this@GalleryDataServer)
                }
            }

            override fun run(): List<GalleryUtil.BucketInfo> {
                return loadData()
            }
        })
    }

    /**
     * 仅在包含人脸检测标记的模式下执行，否则直接回调失败
     */
    fun doFaceDetect(
        photoInfoList: List<PhotoInfo>,
        maxWigth: Int,
        maxHeight: Int,
        finishCallback: () -> Unit,
        failedCallback: () -> Unit
    ) {
        // A mode such as 0x10, videos only, fails at once without starting detection.
        if ((mMediaMode and 0x100) == 0) {
            failedCallback.invoke()
            return
        }
        // Earlier detection tasks are cancelled first, so only the latest request runs.
        mGalleryFaceDetect.cancelTasks()
        mGalleryFaceDetect.detectFace(
            photoInfoList,
            maxWigth,
            maxHeight,
            finishCallback,
            failedCallback
        )
    }

}
