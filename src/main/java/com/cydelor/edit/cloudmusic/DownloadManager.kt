/*
 * Gets the package for a MusicCateBean ready by one of three paths, reporting the outcome through
 * DownloadListener with the bean's id and position. If the package is already at rootPath it
 * reports at once, if packageUrl starts with "mv" it copies it from app assets, and otherwise it
 * downloads it through ServerRequestManager. The companion map downloadingPaths holds downloads in
 * progress. MusicDownloadCallback fills and clears it, and startDownload reads it to turn away a
 * second download into the same root path.
 */
package com.cydelor.edit.cloudmusic

import android.util.Log
import com.cydelor.base.bean.DownLoadType
import com.cydelor.base.bean.MusicCateBean
import com.cydelor.base.net.ServerRequestManager
import com.cydelor.base.util.FileUtil
import com.cydelor.base.util.UrlUtil
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.FileUtils2
import com.cydelor.mediabridgelib.util.CommonUtil
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class DownloadManager private constructor() {
    /**
     * Each callback carries the bean's id and position so a caller can find the matching item;
     * download sends a null id and position -1 when it gets no bean.
     */
    interface DownloadListener {
        fun onStart(id: String?, pos: Int)
        fun onComplete(id: String?, pos: Int, localPath: String?)
        fun onProgress(id: String?, pos: Int, progress: Int)
        fun onError(id: String?, pos: Int, error: String?)
        fun onExist(id: String?, pos: Int, rootPath: String?)
    }

    /**
     * Passes the network layer's download events on to DownloadListener, adding the bean's id and
     * position. It also keeps downloadingPaths in step: an entry is added on start and removed on
     * failure or finish.
     */
    private class MusicDownloadCallback(
        private val rootPath: String,
        private val bean: MusicCateBean,
        private val listener: DownloadListener?
    ) : com.cydelor.base.interfaces.DownloadCallback {

        override fun onStart() {
            Log.d(TAG, "onStart")
            // Recording the root path here is what lets isDownloading turn away another request
            // for the same destination while this one runs.
            downloadingPaths[bean.id] = rootPath
            listener?.run { onStart(bean.id, bean.position) }
        }

        override fun onProgress(path: String?, progress: Int) {
            listener?.run { onProgress(bean.id, bean.position, progress) }
        }

        override fun onFailure(errorMessage: String?) {
            Log.d(TAG, "onFailure: $errorMessage")
            // Removing the entry on failure lets a later download call retry the same package
            // instead of getting onExist.
            downloadingPaths.remove(bean.id)
            listener?.run { onError(bean.id, bean.position, errorMessage) }
        }

        override fun onFinish(localPath: String) {
            Log.d(TAG, "onFinish: $localPath")
            downloadingPaths.remove(bean.id)
            listener?.onComplete(bean.id, bean.position, localPath)
        }
    }

    companion object {
        private const val TAG = "DownloadManager"

        private var instance: DownloadManager? = null

        // Template id -> root path of downloads in progress
        private val downloadingPaths: MutableMap<String, String> = ConcurrentHashMap()

        /**
         * Creates the instance on the first call and returns that same object on later calls.
         */
        fun getInstance(): DownloadManager? {
            if (instance == null) {
                instance = DownloadManager()
            }
            return instance
        }
    }

    /**
     * A package counts as present only when the bean's rootPath names an existing file; a null
     * bean or a null rootPath counts as absent.
     */
    private fun isTemplateExist(bean: MusicCateBean?): Boolean {
        if (bean == null) {
            Log.d(TAG, "isTemplateExist : mvTemplate is null and return null.")
            return false
        }
        val rootPath = bean.rootPath
        return if (rootPath != null) {
            FileUtils2.isFileExist(rootPath)
        } else {
            false
        }
    }

    /**
     * The lookup is by value, so two beans with different ids but the same root path count as one
     * download in progress.
     */
    private fun isDownloading(rootPath: String?): Boolean {
        if (rootPath == null) return false
        return downloadingPaths.containsValue(rootPath)
    }

    /**
     * Reports a missing network as onError. A root path that is already downloading is reported as
     * onExist, not as an error. Otherwise it fetches the package as a 7z archive into rootPath,
     * passing the size converted to Long.
     */
    private fun startDownload(bean: MusicCateBean, refresh: Boolean, listener: DownloadListener?) {
        val context = AppContextProvider.getApplication()
        if (!CommonUtil.isNetworkAvailable(context)) {
            listener?.run { onError(bean.id, bean.position, "Network error") }
            return
        }
        val rootPath = bean.rootPath
        if (isDownloading(rootPath)) {
            listener?.run { onExist(bean.id, bean.position, rootPath) }
            return
        }
        val packageUrl = UrlUtil.getFullUrl(bean.packageUrl)
        ServerRequestManager.getInstance().download(
            bean.id,
            packageUrl,
            rootPath,
            bean.packageSize.toLong(),
            DownLoadType._7Z,
            MusicDownloadCallback(rootPath, bean, listener)
        )
    }

    /**
     * The existence check runs before any network check, so a package already on disk completes at
     * once, with rootPath as the local path, even when offline.
     */
    fun download(mvTemplate: MusicCateBean?, listener: DownloadListener?) {
        if (mvTemplate == null) {
            listener?.onError(null, -1, "MvTemplate is null")
            Log.d(TAG, "download : mvTemplate is null and return.")
            return
        }
        if (isTemplateExist(mvTemplate)) {
            Log.d(TAG, "download : mvTemplate is exist and return.")
            listener?.onComplete(mvTemplate.id, mvTemplate.position, mvTemplate.rootPath)
            return
        }
        val packageUrl = mvTemplate.packageUrl
        // The prefix test ignores case, so both "MV" and "mv" take the asset path.
        if (packageUrl != null && packageUrl.lowercase(Locale.getDefault()).startsWith("mv")) {
            // Packages whose url starts with "mv" are installed locally instead of downloaded.
            installPackage(mvTemplate, listener)
        } else {
            startDownload(mvTemplate, false, listener)
        }
    }

    /**
     * Copies the asset named by packageUrl into the download dir, under a file named by the bean
     * id, and then copies that file to rootPath. It reports onComplete right away, with no onStart
     * or onProgress on this path.
     */
    private fun installPackage(bean: MusicCateBean, listener: DownloadListener?) {
        val context = AppContextProvider.getApplication()
        val mvDir = FileUtil.getDownloadDir(context)
        val zipPath = mvDir + File.separator + bean.id
        FileUtils2.copyAssets(context, bean.packageUrl, zipPath)
        val rootPath = bean.rootPath
        val copyDest = File(rootPath)
        val zipSrc = File(zipPath)
        FileUtils2.copyFile(zipSrc, copyDest)
        listener?.onComplete(bean.id, bean.position, rootPath)
    }
}
