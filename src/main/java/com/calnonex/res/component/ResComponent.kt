/*
 * ResComponent implements IResComponent by handing work to three shared singletons: ResourcePaths
 * for root folders and the local store, ServerRequestManager for server queries, and
 * ResourceStateManager for saved per-resource download states and the downloads themselves. One of
 * the init overloads has to run first, since the request host and the store are set up there. A
 * download request goes from requestMultieRemoteRes or requestRemoteRes, which can first fetch a
 * URL from the server, into downloadRes or downloadResLimited. Those two use the saved state to
 * choose among three outcomes: report an existing unzipped folder, reject a download already in
 * progress, or save an EMPTY state and start a new download. States are keyed by resName, and each
 * keeps the md5 of its URL, so a changed URL forces a new download.
 */
package com.calnonex.res.component

import android.content.Context
import android.text.TextUtils
import android.util.Pair
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.res.IDownloadCallback
import com.calnonex.component.base.component.res.IMultiDownloadCallback
import com.calnonex.component.base.component.res.IResComponent
import com.calnonex.component.base.component.res.IResConfig
import com.calnonex.component.base.component.res.LocalResource
import com.calnonex.component.base.component.res.ResourceDownloadState
import com.calnonex.component.base.component.res.ResourceGroup
import com.calnonex.component.base.component.res.ResourceState
import com.calnonex.component.base.component.res.bean.ResType
import com.calnonex.component.base.component.res.news.Category
import com.calnonex.res.component.request.ServerRequestManager
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.ExecutorCompletionService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger

class ResComponent : IResComponent {
    private val tag = "ResComponent"
    /**
     * Set only by the three-argument init. It stays null after the two-argument init, and
     * getConfig returns it as it is.
     */
    private var config: IResConfig? = null
    /**
     * Sets up both singletons that the request and path methods below rely on, so this method or
     * its overload has to be called before them.
     */
    override fun init(context: Context, host: String) {
        ServerRequestManager.instance.setHost(host)
        ResourcePaths.instance.store().init(context)
    }

    /**
     * This overload also passes config to ServerRequestManager before setting the host. The
     * class's own config field is set here as well.
     */
    override fun init(context: Context, host: String, config: IResConfig) {
        this.config = config
        ServerRequestManager.instance.setConfig(config)
        ServerRequestManager.instance.setHost(host)
        ResourcePaths.instance.store().init(context)
    }

    override fun setDownloadRootPath(rootPath: String) {
        ResourcePaths.instance.setDownloadRoot(rootPath)
    }

    override fun setLocalRootPath(rootPath: String) {
        ResourcePaths.instance.setLocalRoot(rootPath)
    }

    override fun registerLocalResource(
        context: Context,
        resTypeId: Int,
        assetsPath: String
    ) {
        // Assets are copied into the type's own folder below rootPath(). For example, root
        // "/data/res/" and type 5 give "/data/res/5/". A root without a trailing slash would run
        // the root and the id together.
        val resRootPath = ResourcePaths.instance.rootPath() + resTypeId + "/"
        ResourcePaths.instance.store().copyAssets(context, assetsPath, resRootPath)
    }

    override fun getRemoteResGroupList(
        context: Context,
        resTypeId: Int,
        localVersion: Int,
        country: String,
        onFail: ((String) -> Unit)?,
        onSuccess: ((List<ResourceGroup>?) -> Unit)?
    ) {
        // Wraps the single type id in a one-element list and sends the same request as the list
        // overload. Null callbacks are skipped through safe calls.
        ServerRequestManager.instance.service()
            .requestResGroupList(
                context, arrayListOf(resTypeId),
                { errInfo -> onFail?.invoke(errInfo) },
                { list -> onSuccess?.invoke(list) },
                localVersion, country
            )
    }

    override fun getRemoteResGroupList(
        context: Context,
        resTypeIds: ArrayList<Int>,
        localVersion: Int,
        country: String,
        onFail: ((String) -> Unit)?,
        onSuccess: ((List<ResourceGroup>?) -> Unit)?
    ) {
        ServerRequestManager.instance.service()
            .requestResGroupList(
                context, resTypeIds,
                { errInfo -> onFail?.invoke(errInfo) },
                { list -> onSuccess?.invoke(list) },
                localVersion, country
            )
    }

    override fun getRemoteResCategoryGroupList(
        context: Context,
        resTypeId: Int,
        localVersion: Int,
        onFail: ((String) -> Unit)?,
        onSuccess: ((List<Category>?) -> Unit)?
    ) {
        ServerRequestManager.instance.service().requestCategoryGroupList(
            context, resTypeId,
            { errInfo -> onFail?.invoke(errInfo) },
            { list -> onSuccess?.invoke(list) },
            localVersion
        )
    }

    override fun getRemoteResPath(
        context: Context,
        resTypeId: Int,
        resName: String
    ): String {
        return ResourcePaths.instance.store().getRemotePath(context, resTypeId, resName)
    }

    override fun getRemoteFontPath(
        context: Context,
        resTypeId: Int,
        fontName: String
    ): String {
        return ResourcePaths.instance.store().getRemoteFontPath(context, resTypeId, fontName)
    }

    override fun getLocalResGroupJsonPath(
        resTypeId: Int,
        fileName: String
    ): String {
        return ResourcePaths.instance.store().getGroupJsonPath(resTypeId, fileName)
    }

    override fun getLocalResPath(
        context: Context,
        resTypeId: Int,
        resName: String
    ): String {
        return ResourcePaths.instance.store().getLocalPath(context, resTypeId, resName)
    }

    override fun isUpdateRes(
        context: Context,
        downloadUrl: String,
        resTypeId: Int,
        resName: String
    ): Boolean {
        val state = ResourceStateManager.instance.manager().getResourceState(context, resName)
        // True means a download is needed: there is no saved state, the URL's md5 differs from the
        // stored urlMd5, or the state is anything other than ZIP_SUCCESS, such as an interrupted
        // download. Only the same URL, already unzipped, gives false.
        if (state == null || md5(downloadUrl) != state.urlMd5) return true
        return state.state != ResourceDownloadState.ZIP_SUCCESS
    }

    override fun getLocalResource(
        resTypeId: Int,
        resName: String
    ): LocalResource? {
        return ResourcePaths.instance.store().getLocalResource(resTypeId, resName)
    }

    override fun getLocalResourceList(
        resTypeId: Int
    ): List<LocalResource>? {
        return ResourcePaths.instance.store().getLocalResourceList(resTypeId)
    }

    override fun getRemoteResGroupList(
        resTypeId: Int
    ): List<String>? {
        return ResourcePaths.instance.store().getRemoteResGroupList(resTypeId)
    }

    override fun getConfig(): IResConfig? {
        return config
    }

    /**
     * 请求资源
     * @param url 下载url
     * @param context
     * @param resName 资源名称
     * @param resTypeId 资源类型id
     * @param downloadListener 下载监听
     * 下载状态：
     * EMPTY 发起网络，还没有下载（判断是否下载中）
     * LOAD_SUCCESS 下载完成 UN_ZIP ZIP_ING 解压缩中
     * ZIP_SUCCESS(上次下载成功，默认使用老资源)
     * */
    override fun downloadRes(
        url: String,
        context: Context,
        resName: String,
        resTypeId: Int,
        downloadListener: IDownloadCallback?
    ) {
        val stateManager = ResourceStateManager.instance
        val resourceState = stateManager.manager().getResourceState(context, resName)
        // Reuse case: the saved state matches this exact URL and unzipping finished, so onFinish
        // reports the existing location without any network work.
        if (resourceState != null &&
            md5(url) == resourceState.urlMd5 &&
            resourceState.state ==
            ResourceDownloadState.ZIP_SUCCESS
        ) {
            // Fonts resolve to a path without a trailing slash and other types to a folder with
            // one. For example, root "/r/", type id 7 and name "a" give "/r/7/a" for a font type
            // and "/r/7/a/" otherwise.
            val localResourceFolderPath =
                if (resTypeId == ResType.FONT.id) {
                    ResourcePaths.instance.downloadRootPath() + resTypeId + "/" + resName
                } else ResourcePaths.instance.downloadRootPath() + resTypeId +
                        "/" + resName + "/"
            downloadListener?.onFinish(localResourceFolderPath)
            LogUtil.log(tag, "local is latest")
            if (resourceState.state !=
                ResourceDownloadState.ZIP_SUCCESS
            ) {
                stateManager.manager().updateState(
                    context = context,
                    id = resName,
                    state = ResourceDownloadState.ZIP_SUCCESS
                )
            }
            return
        } else if (stateManager.getLoadingMap().contains(resName)) {
            val downloadState = stateManager.manager().getDownloadState(resName)
            if (downloadState == ResourceDownloadState.LOADING ||
                downloadState == ResourceDownloadState.LOAD_SUCCESS ||
                downloadState == ResourceDownloadState.UN_ZIP ||
                downloadState == ResourceDownloadState.ZIP_ING
            ) {
                // The current in-progress state is passed as the error code, in place of a failure
                // state.
                downloadListener?.onFail(downloadState as ResourceDownloadState, "resource is loading")
                return
            }
        }
        //本地无资源，更新远程资源下载状态
        stateManager.manager().saveState(
            context,
            ResourceState(
                resName = resName,
                resTypeId = resTypeId,
                urlMd5 = md5(url),
                state = ResourceDownloadState.EMPTY
            )
        )
        // Before this point the state is reset to EMPTY with the new URL's md5, so later
        // isUpdateRes or downloadRes calls see a pending entry instead of the old ZIP_SUCCESS.
        // Only the type folder is passed as the target; resName is passed separately.
        val localResourceFolderPath = ResourcePaths.instance.downloadRootPath() + resTypeId
        stateManager.manager().downloadWithCallback(
            downloadUrl = url,
            localResourceFolderPath = localResourceFolderPath,
            resTypeId = resTypeId,
            context = context,
            resName = resName,
            downloadListener = downloadListener
        )

    }

    /**
     * Same decision path as downloadRes. Only the last call differs, going to
     * downloadLimitedWithCallback, so any change to the reuse or busy checks has to be made in
     * both methods.
     */
    override fun downloadResLimited(
        url: String,
        context: Context,
        resName: String,
        resTypeId: Int,
        downloadListener: IDownloadCallback?
    ) {
        val stateManager = ResourceStateManager.instance
        val resourceState = stateManager.manager().getResourceState(context, resName)
        if (resourceState != null &&
            md5(url) == resourceState.urlMd5 &&
            resourceState.state ==
            ResourceDownloadState.ZIP_SUCCESS
        ) {
            val localResourceFolderPath =
                if (resTypeId == ResType.FONT.id) {
                    ResourcePaths.instance.downloadRootPath() + resTypeId + "/" + resName
                } else ResourcePaths.instance.downloadRootPath() + resTypeId +
                        "/" + resName + "/"
            downloadListener?.onFinish(localResourceFolderPath)
            LogUtil.log(tag, "local is latest")
            if (resourceState.state !=
                ResourceDownloadState.ZIP_SUCCESS
            ) {
                stateManager.manager().updateState(
                    context = context,
                    id = resName,
                    state = ResourceDownloadState.ZIP_SUCCESS
                )
            }
            return
        } else if (stateManager.getLoadingMap().contains(resName)) {
            val downloadState = stateManager.manager().getDownloadState(resName)
            if (downloadState == ResourceDownloadState.LOADING ||
                downloadState == ResourceDownloadState.LOAD_SUCCESS ||
                downloadState == ResourceDownloadState.UN_ZIP ||
                downloadState == ResourceDownloadState.ZIP_ING
            ) {
                downloadListener?.onFail(downloadState as ResourceDownloadState, "resource is loading")
                return
            }
        }
        //本地无资源，更新远程资源下载状态
        stateManager.manager().saveState(
            context,
            ResourceState(
                resName = resName,
                resTypeId = resTypeId,
                urlMd5 = md5(url),
                state = ResourceDownloadState.EMPTY
            )
        )
        val localResourceFolderPath = ResourcePaths.instance.downloadRootPath() + resTypeId
        stateManager.manager().downloadLimitedWithCallback(
            downloadUrl = url,
            localResourceFolderPath = localResourceFolderPath,
            resTypeId = resTypeId,
            context = context,
            resName = resName,
            downloadListener = downloadListener
        )

    }

    override fun requestRemoteRes(
        context: Context,
        resName: String,
        resTypeId: Int,
        packageLevel: Int,
        downloadUrl: String?,
        downloadListener: IDownloadCallback?
    ) {
        // PARAMS_ERROR is recorded under the empty id, and the listener fails without any server
        // request.
        if (TextUtils.isEmpty(resName)) {
            ResourceStateManager.instance.manager().updateState(
                context,
                "",
                ResourceDownloadState.PARAMS_ERROR
            )
            downloadListener?.onFail(
                ResourceDownloadState.PARAMS_ERROR,
                "resName parse error"
            )
            return
        }
        // TextUtils.isEmpty() is true for null as well, so with no URL given the URL is first
        // fetched from the server by type, name and package level.
        if (TextUtils.isEmpty(downloadUrl)) {
            //先请求网络接口，获取Url
            ServerRequestManager.instance.service().requestResourceUrl(
                context,
                resTypeId,
                resName,
                packageLevel,
                onFail = { errInfo ->
                    LogUtil.log(tag, "downloadRes fail:$errInfo")
                    ResourceStateManager.instance.manager().updateState(
                        context, resName, state = ResourceDownloadState.NETWORK_ERROR
                    )
                    downloadListener?.onFail(
                        ResourceDownloadState.NETWORK_ERROR,
                        "network error"
                    )
                },
                onSuccess = { downloadUrl ->
                    if (TextUtils.isEmpty(downloadUrl)) {
                        // An empty URL from the server is reported as RESOURCE_NOT_EXIST. Unlike
                        // the network-failure branch, this branch leaves the saved state
                        // unchanged.
                        downloadListener?.onFail(
                            ResourceDownloadState.RESOURCE_NOT_EXIST,
                            "network error"
                        )
                        return@requestResourceUrl
                    } else {
                        LogUtil.log(tag, "downloadRes success:" + downloadUrl)
                        // The fetched URL goes through the same downloadRes checks as a URL given
                        // by the caller, so the reuse and busy checks apply here too.
                        downloadRes(
                            downloadUrl!!,
                            context,
                            resName,
                            resTypeId,
                            downloadListener
                        )
                    }
                })
        } else {
            // downloadUrl is non-empty on this branch, so the !! does not throw.
            downloadRes(downloadUrl!!, context, resName, resTypeId, downloadListener)
        }
    }

    override fun requestMultieRemoteRes(
        context: Context,
        packageLevel: Int,
        resourceMap: Map<String, Pair<Int, String>>,
        multidownloadListener: IMultiDownloadCallback?
    ) {
        // Despite its name, this list gathers one ResourceState per resource, whether it finished
        // or failed. It is synchronized because callbacks can run on several pool threads at once.
        val errorMap = Collections.synchronizedList(mutableListOf<ResourceState>())
        // Counts down from the number of resources, and the callback that brings it to zero calls
        // onFinish once. With three resources, the third finish or fail callback reports all three
        // states together.
        val countFinished = AtomicInteger(resourceMap.size)
        // An empty map reports onFinish with no states at once, and no task is submitted afterwards.
        if (countFinished.get() == 0) {
            multidownloadListener?.onFinish(mutableListOf())
        }
        // A cached pool reuses idle threads and otherwise starts a new one for each submitted
        // task, so every resource's requestRemoteRes call can start at once.
        val threadPool = Executors.newCachedThreadPool()
        try {
            val executorCompletionService = ExecutorCompletionService<String>(threadPool)
            val futureList = mutableListOf<Future<String>>()
            resourceMap.forEach { resource ->
                val resName = resource.key
                // Each task calls requestRemoteRes with the pair's first value as the type id and
                // its second value as the download URL, where an empty URL means the server is
                // asked. The task returns the resource name as its result.
                val future = executorCompletionService.submit {
                    requestRemoteRes(context, resName, resource.value.first,
                        packageLevel,
                        resource.value.second, object : IDownloadCallback {
                            override fun onProgress(progress: Int) {
                                multidownloadListener?.onProgress(resName, progress)
                            }

                            override fun onStart() {
                            }

                            override fun onFinish(folderPath: String) {
                                val state = ResourceStateManager.instance.manager()
                                    .getResourceState(context, resName)
                                errorMap.add(state!!)
                                val count = countFinished.decrementAndGet()
                                if (count == 0) {
                                    multidownloadListener?.onFinish(errorMap)
                                }
                            }

                            override fun onFail(
                                errcode: ResourceDownloadState,
                                errorInfo: String
                            ) {
                                // When no state was saved, for example because the failure came
                                // before downloadRes saved one, a state is built from the map
                                // entry so the failure still appears in the list.
                                var state = ResourceStateManager.instance.manager()
                                    .getResourceState(context, resName)
                                if (state == null) {
                                    state = ResourceState(
                                        resName = resName,
                                        resTypeId = resource.value.first,
                                        urlMd5 = if (TextUtils.isEmpty(resource.value.second)) {
                                            ""
                                        } else resource.value.second,
                                        state = errcode
                                    )
                                }
                                errorMap.add(state)
                                val count = countFinished.decrementAndGet()
                                if (count == 0) {
                                    multidownloadListener?.onFinish(errorMap)
                                }
                            }
                        })
                    resource.key
                }
                futureList.add(future)
            }
            // take() blocks once per submitted task, so this method returns only after every
            // task's requestRemoteRes call has returned. The multi listener's onFinish is driven
            // by the counter, not by this loop.
            for (index in futureList.indices) {
                executorCompletionService.take()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on both normal exit and exception. shutdown refuses new tasks but lets running
            // tasks finish.
            threadPool.shutdown()
        }

    }

}
