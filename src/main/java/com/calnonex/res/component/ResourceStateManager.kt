/*
 * Tracks each resource's download state in two places and runs downloads off the caller's thread.
 * updateState keeps in-progress states in loadingMap and saves every state as Gson JSON in
 * SharedPreferences under the resource name. A download moves through LOADING, then LOAD_SUCCESS,
 * then either straight to ZIP_SUCCESS for a font or ZIP_ING to ZIP_SUCCESS or ZIP_FAILED for a
 * zip. An IO error while fetching ends in LOAD_FAILED. ResourcePaths reads the saved state to
 * decide whether a downloaded folder is usable.
 */
package com.calnonex.res.component

import android.content.Context
import com.google.gson.Gson
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.res.IDownloadCallback
import com.calnonex.component.base.component.res.ResourceDownloadState
import com.calnonex.component.base.component.res.ResourceState
import com.calnonex.component.base.component.res.bean.ResType
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.ZipInputStream
import okhttp3.OkHttpClient
import okhttp3.Request

// Hex MD5 of a text, e.g. of a download url.
fun md5(text: String): String =
    MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

/**
 * Download state of each resource: kept in SharedPreferences across runs, and in memory while a
 * download runs. Downloads a resource into <folder>/<resName>/ (unpacking a zip), or a font into
 * the file <folder>/<resName>.
 */
class ResourceStateManager private constructor() {

    companion object {
        val instance: ResourceStateManager by lazy { ResourceStateManager() }
        private const val PREFS = "res_component_state"
    }

    /**
     * Holds only in-progress states; updateState removes any other state. A missing entry
     * therefore means idle, finished or failed.
     */
    private val loadingMap = ConcurrentHashMap<String, ResourceDownloadState>()
    private val manager = Manager()
    private val client = OkHttpClient()
    /**
     * The cached pool lets downloads run in parallel, while the single-thread executor queues them
     * one after another.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private val limitedExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val gson = Gson()

    fun manager(): Manager = manager

    fun getLoadingMap(): Map<String, ResourceDownloadState> = loadingMap

    inner class Manager {

        fun getResourceState(context: Context, resName: String): ResourceState? {
            val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(resName, null) ?: return null
            // Gives null when nothing was saved for resName.
            return gson.fromJson(json, ResourceState::class.java)
        }

        fun getDownloadState(resName: String): ResourceDownloadState? = loadingMap[resName]

        fun saveState(context: Context, state: ResourceState) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(state.resName, gson.toJson(state)).apply()
        }

        fun updateState(context: Context, id: String, state: ResourceDownloadState) {
            // These four states mean a download is still running. Every other state clears the
            // in-memory entry.
            if (state == ResourceDownloadState.LOADING || state == ResourceDownloadState.LOAD_SUCCESS ||
                state == ResourceDownloadState.UN_ZIP || state == ResourceDownloadState.ZIP_ING
            ) {
                loadingMap[id] = state
            } else {
                loadingMap.remove(id)
            }
            // Keeps any fields saved earlier and changes only the state. SharedPreferences apply
            // writes to disk asynchronously.
            val saved = getResourceState(context, id) ?: ResourceState(id, 0, "", state)
            saved.state = state
            saveState(context, saved)
        }

        fun downloadWithCallback(
            downloadUrl: String,
            localResourceFolderPath: String,
            resTypeId: Int,
            context: Context,
            resName: String,
            downloadListener: IDownloadCallback?
        ) {
            // Returns at once, and the listener is called on a pool thread, not the caller's.
            executor.execute { download(downloadUrl, localResourceFolderPath, resTypeId, context, resName, downloadListener) }
        }

        // Same as downloadWithCallback, one download at a time.
        fun downloadLimitedWithCallback(
            downloadUrl: String,
            localResourceFolderPath: String,
            resTypeId: Int,
            context: Context,
            resName: String,
            downloadListener: IDownloadCallback?
        ) {
            limitedExecutor.execute { download(downloadUrl, localResourceFolderPath, resTypeId, context, resName, downloadListener) }
        }

        private fun download(
            url: String,
            folderPath: String,
            resTypeId: Int,
            context: Context,
            resName: String,
            listener: IDownloadCallback?
        ) {
            val folder = File(folderPath)
            folder.mkdirs()
            val isFont = resTypeId == ResType.FONT.id
            // A font is saved under resName itself. Anything else is saved as "<resName>.zip" and
            // later unpacked into the folder "<resName>". For example, "a" goes to a.zip and is
            // unpacked into a/.
            val downloaded = File(folder, if (isFont) resName else "$resName.zip")
            updateState(context, resName, ResourceDownloadState.LOADING)
            listener?.onStart()
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    // A non-2xx answer or a missing body becomes an IOException, which the catch
                    // below turns into LOAD_FAILED.
                    if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code}")
                    val total = body.contentLength()
                    var read = 0L
                    body.byteStream().use { input ->
                        downloaded.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                read += n
                                // Progress is reported only when the length is known;
                                // contentLength is -1 otherwise. For example, 4096 of 8192 bytes
                                // gives 50. The multiplication is done in Long, so large files do
                                // not overflow.
                                if (total > 0) listener?.onProgress((read * 100 / total).toInt())
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                LogUtil.e("ResComponent", "download $resName failed: ${e.message}")
                // Removes the partial file before reporting the failure.
                downloaded.delete()
                updateState(context, resName, ResourceDownloadState.LOAD_FAILED)
                listener?.onFail(ResourceDownloadState.LOAD_FAILED, e.message ?: "download failed")
                return
            }
            updateState(context, resName, ResourceDownloadState.LOAD_SUCCESS)
            if (isFont) {
                // A font needs no unpacking, so it is marked ZIP_SUCCESS right away and the
                // listener gets the file path.
                updateState(context, resName, ResourceDownloadState.ZIP_SUCCESS)
                listener?.onFinish(downloaded.absolutePath)
                return
            }
            val target = File(folder, resName)
            updateState(context, resName, ResourceDownloadState.ZIP_ING)
            try {
                unzip(downloaded, target)
            } catch (e: IOException) {
                // Removes whatever was unpacked before the error.
                target.deleteRecursively()
                updateState(context, resName, ResourceDownloadState.ZIP_FAILED)
                listener?.onFail(ResourceDownloadState.ZIP_FAILED, e.message ?: "unzip failed")
                return
            } finally {
                // The zip is deleted whether unpacking succeeded or failed, and before the final
                // state is set.
                downloaded.delete()
            }
            updateState(context, resName, ResourceDownloadState.ZIP_SUCCESS)
            // The folder path is reported with a trailing separator, the same form ResourcePaths
            // returns.
            listener?.onFinish(target.absolutePath + File.separator)
        }

        private fun unzip(zip: File, target: File) {
            target.mkdirs()
            ZipInputStream(zip.inputStream()).use { input ->
                while (true) {
                    val entry = input.nextEntry ?: break
                    val file = File(target, entry.name)
                    val targetPath = target.canonicalPath
                    // Rejects an entry whose resolved path leaves target. With target /r/a, the
                    // entry "../b" resolves to /r/b and throws. Adding the separator stops /r/ab
                    // from matching /r/a as a prefix. The IOException becomes ZIP_FAILED in
                    // download.
                    if (file.canonicalPath != targetPath && !file.canonicalPath.startsWith(targetPath + File.separator)) {
                        throw IOException("Invalid zip entry: ${entry.name}")
                    }
                    if (entry.isDirectory) {
                        file.mkdirs()
                    } else {
                        file.parentFile?.mkdirs()
                        // copyTo reads the current entry up to its end, then nextEntry moves on to
                        // the next one.
                        file.outputStream().use { input.copyTo(it) }
                    }
                }
            }
        }
    }
}
