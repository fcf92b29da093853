/*
 * Classifies photos as containing a face or not. It splits an index range of a photo list into
 * pool tasks, and each task loads a 200×200 bitmap with Glide and runs a face detector on it.
 * Results go into two shared ID sets in the companion object. get loads those sets from storage
 * and save writes them back, so IDs that are already classified are skipped on later runs. A
 * volatile counter holds the number of tasks still outstanding. The task that brings it to zero
 * copies the face result onto the PhotoInfo objects and calls finishCallback.
 */
package com.melnetor.gallery.util

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.album.PhotoTypeUtils
import com.cydelor.base.executors.threadpool.PoolTask
import com.cydelor.base.executors.threadpool.TaskDispatcher
import com.cydelor.base.executors.threadpool.task.Task
import com.cydelor.base.other.GlideRequestOptions
import com.cydelor.base.view.aiface.FaceDetectorFactory
import com.cydelor.common.utils.LogUtil
import com.cydelor.storagesdk.StorageManager
import com.calnonex.component.base.utils.json.JsonUtil

class GalleryFaceDetect(val context: Context) {

    companion object {
        private const val SAVE_KEY_FACE_ID = "sp_key_face_detect_ids"
        private const val SAVE_KEY_NO_FACE_ID = "sp_key_face_undetect_ids"
        /**
         * IDs found to contain at least one face. During detection, this set's monitor also guards
         * noFaceListWithinIds.
         */
        val inCludeFaceListWithinIds: LinkedHashSet<Int> = LinkedHashSet()
        /**
         * IDs that were checked and found to hold no face.
         */
        val noFaceListWithinIds: LinkedHashSet<Int> = LinkedHashSet()

        /**
         * Replaces each set with its stored JSON copy. A missing value, a parse error or a null
         * parse result leaves that set unchanged.
         */
        fun get() {
            StorageManager.getInstance().getString(SAVE_KEY_FACE_ID)
                ?.let { content ->
                    var set: LinkedHashSet<Int>? = null
                    try {
                        set = Gson().fromJson(
                            content,
                            object : TypeToken<LinkedHashSet<Int>>() {}.type
                        )
                    } catch (ex: Exception) {

                    }

                    if (set != null) {
                        inCludeFaceListWithinIds.clear()
                        inCludeFaceListWithinIds.addAll(set)
                    }
                }

            StorageManager.getInstance().getString(SAVE_KEY_NO_FACE_ID)
                ?.let { content ->
                    var set: LinkedHashSet<Int>? = null
                    try {
                        set = Gson().fromJson(
                            content,
                            object : TypeToken<LinkedHashSet<Int>>() {}.type
                        )
                    } catch (ex: Exception) {

                    }

                    if (set != null) {
                        noFaceListWithinIds.clear()
                        noFaceListWithinIds.addAll(set)
                    }
                }
        }

        /**
         * Writes a set as JSON only when the set is non-empty and serialization yields a non-empty
         * string. An emptied set therefore leaves the previously stored value in place.
         */
        fun save() {
            if (inCludeFaceListWithinIds.isNotEmpty()) {
                var content: String? = null
                try {
                    content = JsonUtil.toJson(inCludeFaceListWithinIds)
                } catch (ex: Exception) {

                }

                if (!content.isNullOrEmpty()) {
                    StorageManager.getInstance().putString(SAVE_KEY_FACE_ID, content)
                }
            }

            if (noFaceListWithinIds.isNotEmpty()) {
                var content: String? = null
                try {
                    content = JsonUtil.toJson(noFaceListWithinIds)
                } catch (ex: Exception) {

                }

                if (!content.isNullOrEmpty()) {
                    StorageManager.getInstance().putString(SAVE_KEY_NO_FACE_ID, content)
                }
            }
        }
    }

    private val lock: Byte = -0x80

    /**
     * Number of tasks still outstanding for the latest detectFace call. Each onSuccess decrements
     * it, and the call that reaches zero does the final pass.
     */
    @Volatile
    private var mTaskCnt = 1
    /**
     * Every task built by singleTask is added here. Entries are removed only by cancelTasks.
     */
    private val mActiveTaskList = mutableListOf<PoolTask<Boolean>>()

    fun release() {

    }

    fun cancelTasks() {
        mActiveTaskList.toList().forEach { TaskDispatcher.cancel(it) }
        mActiveTaskList.clear()
    }

    /**
     * Covers indices from until from + count, and each task also stops at the list size. Above 20
     * items the range is split across several tasks; otherwise a single task handles all of it.
     */
    fun detectFace(
        photoInfoList: List<PhotoInfo>,
        from: Int,
        count: Int,
        finishCallback: () -> Unit,
        failedCallback: () -> Unit
    ) {
        LogUtil.start("faceDetect")
        LogUtil.d("faceDetect", "from:[$from, $count")
        if (count > 20) {
            val cpuCnt: Int = Runtime.getRuntime().availableProcessors()

            var taskCnt: Int
            // This is integer division, so 50 / count exceeds 1 only for counts 21 to 25. Those
            // counts scale the task count to cpuCnt * count / 50, at least 1. With 8 processors,
            // count 21 gives 168 / 50 = 3 tasks, while count 30 gives 50 / 30 = 1, so it uses 8
            // tasks.
            if (50 / count > 1) {
                taskCnt = (cpuCnt * count / 50).coerceAtLeast(1)
            } else {
                taskCnt = cpuCnt
            }
            // Set before any task is submitted, so the countdown starts from the full task count.
            mTaskCnt = taskCnt

            // Example: count 30 over 8 tasks gives 3 per task, so tasks 0 to 6 cover 21 items. If
            // there are more processors than items, this is 0, and only the last task does any
            // work.
            val perTaskCnt = count / taskCnt
            for (i in 0 until taskCnt) {
                val nFrom = from + i * perTaskCnt
                // The last task takes the remainder. With from 0 and count 30, it starts at 21 and
                // gets 30 - 21 = 9 items.
                val nCount = if (i == taskCnt - 1) {
                    // 计算最后一个task的数量
                    from + count - nFrom
                } else {
                    perTaskCnt
                }
                LogUtil.d("faceDetect", "nFrom:[$nFrom, $nCount")
                singleTask(nFrom, nCount, photoInfoList, finishCallback, failedCallback)
            }
        } else {
            mTaskCnt = 1
            singleTask(from, count, photoInfoList, finishCallback, failedCallback)
        }
    }

    /**
     * Photos whose name contains "camera" get noCache; all others, including those with a null
     * name, get cacheDefault.
     */
    private fun applyGlideRequestOption(options: GlideRequestOptions, info: PhotoInfo) {
        val name = info.mName
        if (name != null && name.contains("camera")) {
            options.noCache()
        } else {
            options.cacheDefault()
        }
    }

    private fun singleTask(
        from: Int,
        count: Int,
        photoInfoList: List<PhotoInfo>,
        finishCallback: () -> Unit,
        failedCallback: () -> Unit
    ) {
        val task = object : Task<Boolean>("faceDetect") {
            override fun run(): Boolean {
                // Each task creates its own detector and destroys it after its loop.
                val faceDector = FaceDetectorFactory.createFaceDetector(context)
                var i = from

                // Stops at the end of this task's sub-range or the end of the list, whichever
                // comes first.
                while (i < from + count && i < photoInfoList.size) {
                    val photoInfo = photoInfoList[i]

                    if (PhotoTypeUtils.isFaceDetectable(photoInfo.type)) {
                        // Skips IDs already present in either set, including those restored by
                        // get.
                        if (synchronized(inCludeFaceListWithinIds) {
                                !inCludeFaceListWithinIds.contains(photoInfo._id) &&
                                    !noFaceListWithinIds.contains(photoInfo._id)
                            }
                        ) {

                            var bitmap: Bitmap? = null
                            try {
                                val options = GlideRequestOptions()
                                applyGlideRequestOption(options, photoInfo)
                                // Blocks this worker thread until Glide delivers the bitmap. Any
                                // exception leaves bitmap null, so the photo stays unclassified
                                // and a later run will try it again.
                                bitmap = Glide.with(context)
                                    .asBitmap()
                                    .load(photoInfo.path)
                                    .apply(options)
                                    .submit(200, 200).get()
                            } catch (err: Exception) {

                            }

                            bitmap?.let { bitmap ->
                                val num = faceDector.detectFace(bitmap)
                                synchronized(inCludeFaceListWithinIds) {
                                    // A detector result above zero puts the ID in the face set;
                                    // zero or less puts it in the no-face set.
                                    if (num > 0) {
                                        inCludeFaceListWithinIds.add(photoInfo._id)
                                    } else {
                                        noFaceListWithinIds.add(photoInfo._id)
                                    }
                                }
                            }
                        }
                    }

                    ++i
                }

                faceDector.destroy()

                return true
            }

            override fun onSuccess(ret: Boolean) {
                --mTaskCnt

                if (mTaskCnt == 0) {
                    LogUtil.d("faceDetect", "detect End nFrom:[$from, $count, taskCnt:$mTaskCnt, ${noFaceListWithinIds.size}")
                    // Scans the whole list, not only this task's range, and only ever sets
                    // isIncludeFace to true.
                    for (photoInfo in photoInfoList) {
                        if (!photoInfo.isIncludeFace
                            && PhotoTypeUtils.isFaceDetectable(photoInfo.type)
                            && inCludeFaceListWithinIds.contains(photoInfo._id)
                        ) {
                            photoInfo.isIncludeFace = true
                        }
                    }
                    LogUtil.end("faceDetect")
                    finishCallback.invoke()
                }
            }

            // Reports each failing task through failedCallback. This path does not decrement
            // mTaskCnt.
            override fun onFailed(err: Error?) {
                LogUtil.d("faceDetect", "detect onFailed ${err?.toString()}")
                failedCallback()
            }

        }
        // Recorded before submission so that cancelTasks can reach it.
        mActiveTaskList.add(task)
        TaskDispatcher.submit(task)
    }
}
