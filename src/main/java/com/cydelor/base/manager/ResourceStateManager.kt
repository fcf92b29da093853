/*
 * Tracks the download state of each resource and fetches, unpacks and records template packages on
 * background coroutines. A caller hands a template to loadTemplateFiles, which reads the state map
 * and, unless the template exists or is already unpacked, passes it to requestResource. That
 * method either unzips a leftover temp_<id> archive or downloads the package through loadZipFile.
 * It then rewrites the media files, writes material.json and posts the outcome on LiveEventBus
 * channels. checkTemplateMaterial compares material.json with the current package URL, deletes
 * stale files and resets the state to EMPTY.
 */
package com.cydelor.base.manager

import android.content.Context
import android.text.TextUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydelor.base.bean.MaterialInfo
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.net.ServerRequestManager
import com.cydelor.base.other.ResourceState
import com.cydelor.common.utils.FileUtils2
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.NetworkUtils
import com.cydelor.common.utils.PathUtils
import com.cydelor.common.utils.gson.GsonUtil
import com.calnonex.component.base.component.res.IDownloadCallback
import com.calnonex.component.base.component.res.ResourceDownloadState
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResourceStateManager {

    private val tag = "ResourceStateManager"

    /**
     * Keys are resId strings in the download path and fileName in checkTemplateMaterial. A missing
     * key reads as EMPTY. It is a concurrent map because coroutines on the IO dispatcher write it.
     */
    private val stateMap: ConcurrentHashMap<String, ResourceState> = ConcurrentHashMap()
    /**
     * Filled by loadTemplateFiles under the resId key. Emptied per key in replaceTempFiles, whose
     * callers pass the resId as the group name.
     */
    private val templateMap: ConcurrentHashMap<String, TemplateItem> = ConcurrentHashMap()

    companion object {
        // The JvmName keeps the property getter from clashing on the JVM with the getInstance
        // method below.
        @get:JvmName("instanceValue")
        val instance = InstanceHolder.getInstance()

        @JvmStatic
        fun getInstance(): ResourceStateManager = instance
    }

    /**
     * The holder object is created lazily on first access, so exactly one manager exists for the
     * process.
     */
    private object InstanceHolder {

        private val instance = ResourceStateManager()

        fun getInstance(): ResourceStateManager {
            return instance
        }

    }

    /**
     * 通过临时文件重写目录下所有的 .aac 和 .mp4 文件。
     */
    private fun replaceTempFiles(dirPath: String, groupName: String) {

        // Only the top level of the folder is scanned for .aac files, while .mp4 files below are
        // gathered recursively.
        val aacFiles = listAacFiles(File(dirPath + "/" + groupName))
        aacFiles.forEach { file ->
            val tempFile = File(file.parent + "/" + "temp.aac")
            FileUtils2.copyFile(file, tempFile)
            tempFile.renameTo(file)
        }

        val mp4Files = ArrayList<File>()
        collectMp4Files(File(dirPath + "/" + groupName), mp4Files)
        mp4Files.forEach { jpgFile ->
            val mp4File = File(jpgFile.parent + "/" + "temp.mp4")
            FileUtils2.copyFile(jpgFile, mp4File)
            mp4File.renameTo(jpgFile)
        }
        // Both callers pass item.resId as groupName, so this scans dirPath/<resId> and drops the
        // matching templateMap entry.
        templateMap.remove(groupName)
    }

    /**
     * Recurses depth-first and appends every .mp4 file found at any depth into the caller's list.
     */
    private fun collectMp4Files(dir: File, list: ArrayList<File>) {
        if (dir.isDirectory) {
            dir.listFiles().forEach { file ->

                when {
                    (file.isFile && file.name.endsWith(".mp4")) -> {
                        list.add(file)
                    }
                    file.isDirectory -> {
                        collectMp4Files(file, list)
                    }
                }
            }

        }
    }

    private fun listAacFiles(dir: File): List<File> {
        return mutableListOf<File>().apply {
            if (dir.isDirectory) {
                dir.listFiles()?.forEach { file ->
                    if (file.isFile && file.name.endsWith(".aac")) {
                        add(file)
                    }
                }
            }
        }
    }

    private fun loadZipFile(
        dirPath: String,
        groupName: String,
        context: Context,
        item: TemplateItem,
        onSuccess: () -> Unit,
        onFail: () -> Unit,
        onProgress: (Int) -> Unit
    ) {
        var url = if (!TextUtils.isEmpty(item.packageUrl)) {
            item.packageUrl!!.replace("http://", "https://")
        } else {
            ""
        }

        LiveEventBus.get<String>("template_start_download").post(item.resId.toString())
        // The first lambda is the failure path. The second receives the download result `it`,
        // which is handed on to downloadToFile.
        ServerRequestManager.instance.downloadResource(context, item.resId.toString(), url, {
            onFail.invoke()
        }, {
            LogUtil.logD(tag, "Download Success Block")
            GlobalScope.launch {
                withContext(Dispatchers.IO) {
                    // The archive lands in filesDir/template/<group>/<id>/, while unzip below
                    // extracts into dirPath.
                    val targetPath = context.filesDir.absolutePath + "/template/" + groupName + "/${item.id}/"
                    val tempFile = ResourceDownloadManager.instance.downloadToFile(item.resId.toString(), it, targetPath, object :
                        IDownloadCallback {
                        override fun onFail(errcode: ResourceDownloadState, errorInfo: String) {
                            onFail.invoke()
                        }

                        override fun onFinish(path: String) {

                        }

                        override fun onProgress(progress: Int) {
                            onProgress.invoke(progress)
                        }

                        override fun onStart() {
                        }

                    })

                    LogUtil.logD(tag, "downTempFile===> $tempFile")

                    // If downloadToFile returns null, nothing further runs. onSuccess fires only
                    // from the unzip callback, and onFail fires only through the callbacks.
                    tempFile?.run {
                        ResourceDownloadManager.instance.unzip(item.resId.toString(), this, File(dirPath)) {
                            LogUtil.logD(tag, "Unzip Success: $it")
                            onSuccess.invoke()
                        }
                    }
                }
            }

        })
    }

    private fun requestResource(item: TemplateItem, context: Context) {
        val groupName = PathUtils.toFolderName(item.groupName)
        val dirPath = context.filesDir.absolutePath + "/template/" + groupName
        // This is the same path that loadTemplateFiles checks as temp_<id>. If it exists while the
        // state is UN_ZIP, the archive is unzipped again without any network call.
        val zipFile = File(dirPath + "/temp_" + item.id)
        LogUtil.logD(tag, "zipFile: ${zipFile.absolutePath}")
        val state = getResourceState(item.resId.toString())
        if (zipFile.exists() && state == ResourceState.UN_ZIP) {
            GlobalScope.launch {
                withContext(Dispatchers.IO) {
                    LiveEventBus.get<String>("template_start_download").post(item.resId.toString())
                    ResourceDownloadManager.instance.unzip(item.resId.toString(), zipFile, File(dirPath)) {
                        replaceTempFiles(dirPath, item.resId.toString())
                        LogUtil.logD(tag, "Download Success: $it")
                        // This branch posts the unzip callback's value, while the download branch
                        // posts the resId string.
                        LiveEventBus.get<String>("success_id").post(it)
                        LogUtil.logD(tag, "Send download success zip not exit")
                        writeMaterialInfo(item)
                        // the template is in place: the pages waiting for it go on
                        LiveEventBus.get<Any>("PROCESS_END_AFTER_DOWNLOAD_SUCCESS_ID").post(true)
                    }
                }
            }
        } else if (state != ResourceState.LOAD_SUCCESS && state != ResourceState.LOADING) {
            // 初始化回来，状态处于未加载中。
            setResourceState(item.resId.toString(), ResourceState.NOT_LOADED)

            // States LOAD_SUCCESS and LOADING fall through to no action, so a resource already
            // loading is not fetched twice.
            GlobalScope.launch {
                withContext(Dispatchers.IO) {
                    // Without a network, only an error is logged. No failed_id is posted, and the
                    // state stays NOT_LOADED.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        LogUtil.logE(tag, "NetWork Error,Can`t download zip file")
                    } else {
                        loadZipFile(dirPath, groupName!!, context, item, {
                            replaceTempFiles(dirPath, item.resId.toString())
                            LiveEventBus.get<String>("success_id").post(item.resId.toString())
                            LogUtil.logD(tag, "Send download success")
                            writeMaterialInfo(item)
                            LiveEventBus.get<Any>("PROCESS_END_AFTER_DOWNLOAD_SUCCESS_ID").post(true)
                        }, {
                            LiveEventBus.get<String>("failed_id").post(item.resId.toString())
                        }, {
                            LiveEventBus.get<String>("progress_id").post(it.toString())
                        })
                    }
                }
            }
        }
    }


    private fun writeMaterialInfo(item: TemplateItem) {
        // The record stores the package URL, which checkTemplateMaterial compares on the next run.
        // The !! throws if packageUrl is null.
        val materialInfo = MaterialInfo(item.version.toInt(), item.packageUrl!!)
        val infoPath = item.localPath + File.separator + "material.json"
        val json = GsonUtil.toJson(materialInfo)
        FileUtils2.writeToFile(json, infoPath)
    }


    /**
     * 判断模板是否需要更新，如果需要更新则删除本地文件。
     *
     */
    fun checkTemplateMaterial(it: TemplateItem, appContext: Context, onDone: (() -> Unit)?) {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val infoPath = it.localPath + File.separator + "material.json"
                var needUpdate = true
                // With no material.json, needUpdate stays true, so an unrecorded template is
                // always deleted. A record that fails to parse gives a null url, which also
                // differs from any non-null packageUrl.
                if (File(infoPath).exists()) {
                    val fileString = FileUtils2.readFileToString(appContext, infoPath)
                    val materialInfo =
                        GsonUtil.fromJson(fileString, MaterialInfo::class.java)
                    needUpdate = (it.packageUrl != materialInfo?.url)
                }
                LogUtil.logD(tag, "checkTemplateMaterial: shouldUpdate = $needUpdate, localPath = ${it.localPath}")
                if (needUpdate) {
                    FileUtils2.deleteFile(File(it.localPath))
                    // Resets the state under fileName, not resId. The two keys match only if the
                    // caller uses the same string for both.
                    setResourceState(it.fileName, ResourceState.EMPTY)
                }
            }
            // Runs after the IO block finishes, whether or not anything was deleted. This lets the
            // caller continue on the main thread.
            withContext(Dispatchers.Main) {
                onDone?.invoke()
            }
        }
    }

    fun getResourceState(fileName: String): ResourceState {
        // Unknown keys read as EMPTY, which loadTemplateFiles treats like any other state that
        // needs a request.
        val state = stateMap[fileName] ?: ResourceState.EMPTY
        LogUtil.logD(tag, "ResourceState: $state")
        return state
    }

    /**
     * 加载模板的zip文件到目标文件夹
     */
    fun loadTemplateFiles(template: TemplateItem, context: Context) {
        // Registered before the check, so the entry exists even when the template is already on
        // disk and no download runs.
        templateMap[template.resId.toString()] = template
        GlobalScope.launch {
            if (!template.isTemplateExist()) {

                val state = getResourceState(template.resId.toString())

                // ZIP_SUCCESS means unpacking is done, so no request is made.
                if (state == ResourceState.ZIP_SUCCESS) {
                    return@launch
                }

                // For ZIP_ING or UN_ZIP, an existing temp_<id> path means work is in progress, and
                // only a log line is written. A missing path restarts the request.
                if (state == ResourceState.ZIP_ING || state == ResourceState.UN_ZIP) {
                    val dirPath = context.filesDir.absolutePath + "/template/" + PathUtils.toFolderName(template.groupName) + "/temp_${template.id}"
                    if (!File(dirPath).exists()) {
                        requestResource(template, context)
                    } else {
                        LogUtil.logD(tag, "UnZiping ${template.id}")
                    }
                } else {
                    requestResource(template, context)
                }
            }
        }
    }

    fun setResourceState(fileName: String, state: ResourceState) {
        // Overwrites any earlier state. Within this class, only NOT_LOADED and EMPTY are written,
        // and the other states arrive through callers of this method.
        stateMap[fileName] = state
    }
}
