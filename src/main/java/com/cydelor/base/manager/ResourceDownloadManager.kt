/*
 * Turns a package download into an unpacked template folder in two calls. downloadToFile streams
 * the HTTP body into "temp_<name>" beside targetPath and marks the package UN_ZIP. unzip then
 * expands that archive into "<targetDir>/<name>", deletes it and marks ZIP_SUCCESS. Both calls
 * write the shared ResourceStateManager state under the package name, and both delete the archive
 * when they fail.
 */
package com.cydelor.base.manager

import com.calnonex.component.base.component.res.IDownloadCallback
import com.calnonex.component.base.component.res.ResourceDownloadState
import com.cydelor.base.other.ResourceState
import com.cydelor.common.utils.LogUtil
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.File
import java.util.zip.ZipInputStream

/**
 * Saves a downloaded template package beside its folder ("<group>/temp_<id>", the archive
 * ResourceStateManager looks for) and unpacks it into "<group>/<name>", the template's local
 * path. The package's state moves UN_ZIP (saved) → ZIP_ING (unpacking) → ZIP_SUCCESS.
 */
class ResourceDownloadManager private constructor() {

    /** Writes the body to the temp archive of [targetPath]; null when there is no body or it fails. */
    fun downloadToFile(name: String, response: Response<ResponseBody>, targetPath: String, callback: IDownloadCallback): File? {
        val body = response.body()
        // A non-2xx answer or a missing body reports LOAD_FAILED with a message such as "http 404"
        // before onStart, so a listener can get onFail without ever getting onStart.
        if (!response.isSuccessful || body == null) {
            callback.onFail(ResourceDownloadState.LOAD_FAILED, "http ${response.code()}")
            return null
        }
        val target = File(targetPath)
        // For example, targetPath ".../group/Abc" gives the archive ".../group/temp_Abc".
        val temp = File(target.parentFile, "temp_" + target.name)
        callback.onStart()
        return try {
            temp.parentFile?.mkdirs()
            // contentLength is -1 when the server sends no length, and then no progress is
            // reported, only onFinish.
            val total = body.contentLength()
            body.byteStream().use { input ->
                temp.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        // The percent comes from the bytes so far, e.g. 16384 of 20000 gives 81.
                        // It is reported after every buffer, so the same percent can repeat.
                        if (total > 0) callback.onProgress((done * 100 / total).toInt())
                    }
                }
            }
            // The state is set before onFinish, so a listener that reads it there sees UN_ZIP.
            ResourceStateManager.instance.setResourceState(name, ResourceState.UN_ZIP)
            callback.onFinish(temp.absolutePath)
            temp
        } catch (e: Exception) {
            LogUtil.logE(TAG, "save $name: $e")
            // The partial archive is removed so a truncated file is not left where the unpack step
            // looks.
            temp.delete()
            callback.onFail(ResourceDownloadState.SAVE_ZIP_FAILED, e.message ?: "save failed")
            null
        }
    }

    /** Unpacks [zip] into "<targetDir>/<name>", deletes it and calls [onDone] with the name. */
    fun unzip(name: String, zip: File, targetDir: File, onDone: (String) -> Unit) {
        val states = ResourceStateManager.instance
        // The state is marked ZIP_ING before anything is written, so others can see the package is
        // being unpacked.
        states.setResourceState(name, ResourceState.ZIP_ING)
        val folder = File(targetDir, name)
        try {
            folder.mkdirs()
            ZipInputStream(zip.inputStream()).use { input ->
                while (true) {
                    val entry = input.nextEntry ?: break
                    val file = File(folder, entry.name)
                    // An entry whose canonical path falls outside the folder, such as "../x", is
                    // skipped. The trailing separator keeps a sibling like "<folder>Other" from
                    // passing the prefix test.
                    if (!file.canonicalPath.startsWith(folder.canonicalPath + File.separator)) continue
                    if (entry.isDirectory) {
                        file.mkdirs()
                    } else {
                        file.parentFile?.mkdirs()
                        // copyTo reads the ZipInputStream only to the end of the current entry.
                        file.outputStream().use { input.copyTo(it) }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.logE(TAG, "unzip $name: $e")
            // On failure the package is marked LOAD_FAILED, the archive is removed and onDone is
            // not called. Files already unpacked stay in the folder.
            states.setResourceState(name, ResourceState.LOAD_FAILED)
            zip.delete()
            return
        }
        // On success the archive is deleted before the state changes and before onDone runs.
        zip.delete()
        states.setResourceState(name, ResourceState.ZIP_SUCCESS)
        onDone(name)
    }

    companion object {
        private const val TAG = "ResourceDownloadManager"

        /**
         * Built lazily on first use. The private constructor makes this the only instance.
         */
        val instance: ResourceDownloadManager by lazy { ResourceDownloadManager() }
    }
}
