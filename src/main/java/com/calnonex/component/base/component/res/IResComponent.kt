/*
 * Declares the resource component contract: setup with a host and an optional IResConfig, lookup
 * of local and downloaded resource paths, and single, limited and batch downloads reported through
 * IDownloadCallback or IMultiDownloadCallback. Remote group and category lists come back
 * asynchronously through nullable onFail and onSuccess lambdas.
 */
package com.calnonex.component.base.component.res

import android.content.Context
import android.util.Pair
import com.calnonex.component.base.BitmapPoolHolder
import com.calnonex.component.base.component.res.news.Category

/**
 * Also extends BitmapPoolHolder, so an implementation must meet that contract as well.
 */
interface IResComponent:BitmapPoolHolder{
    /**
     * 初始化
     */
    fun init(context: Context, host: String)
    /**
     * This overload also takes an IResConfig. getConfig declares a nullable return, so callers
     * must handle a missing config.
     */
    fun init(context: Context, host: String, config:IResConfig)
    /**
     * 获取config
     */
    fun getConfig(): IResConfig?
    /**
     * 请求远程资源
     */
    fun requestRemoteRes(context: Context, resName: String, resTypeId: Int, packageLevel: Int, downloadUrl: String?, downloadListener: IDownloadCallback?)
    /**
     * The result is nullable, so callers must check for null before they use the path.
     */
    fun getLocalResPath(context: Context, resTypeId: Int, resName: String): String?
    /**
     * 下载资源包
     */
    fun downloadRes(url: String, context: Context, resName: String, resTypeId: Int, downloadListener: IDownloadCallback?)
    /**
     * This takes the same parameters as downloadRes. In both, downloadListener is nullable, so a
     * caller may pass null.
     */
    fun downloadResLimited(url: String, context: Context, resName: String, resTypeId: Int, downloadListener: IDownloadCallback?)
    fun getRemoteFontPath(context: Context, resTypeId: Int, fontName: String): String?
    /**
     * 单个资源是否有更新
     */
    fun isUpdateRes(context: Context, downloadUrl: String, resTypeId: Int, resName: String): Boolean
    /**
     * 注册本地资源
     */
    fun registerLocalResource(context: Context, resTypeId: Int, rootPath: String)
    /**
     * This overload returns its list directly, while the other two report through callbacks, one
     * for a single type id and one for a list of ids.
     */
    fun getRemoteResGroupList(resTypeId: Int): List<String>?
    /**
     *请求远程theme 的资源列表
     */
    fun getRemoteResGroupList(context: Context, resTypeId: Int, localVersion: Int, country: String, onFail: ((String) -> Unit)?, onSuccess: ((List<ResourceGroup>?) -> Unit)?)
    /**
     *请求远程theme 的资源列表
     */
    fun getRemoteResGroupList(context: Context, resTypeIds: ArrayList<Int>, localVersion: Int, country: String, onFail: ((String) -> Unit)?, onSuccess: ((List<ResourceGroup>?) -> Unit)?)

    /**
     * The local lookups declare nullable results, but getLocalResGroupJsonPath always returns a
     * non-null String.
     */
    fun getLocalResourceList(resTypeId: Int): List<LocalResource>?
    fun getLocalResource(resTypeId: Int, resName: String): LocalResource?

    fun getLocalResGroupJsonPath(resTypeId: Int, fileName: String): String

    /**
     * 获取已下载资源路径
     * */
    fun getRemoteResPath(context: Context, resTypeId: Int, resName: String): String?

    /**
     * 设置远程资源文件夹
     * @param rootPath 远程资源文件夹路径
     * */
    fun setDownloadRootPath(rootPath: String)

    /**
     * 设置本地资源文件夹
     * @param rootPath 本地资源文件夹路径
     * */
    fun setLocalRootPath(rootPath: String)

    /**
     * 开始执行多个远程资源下载
     * @param multidownloadListener 回调监听
     * */
    fun requestMultieRemoteRes(context: Context, packageLevel: Int, resourceMap: Map<String, Pair<Int, String>>, multidownloadListener: IMultiDownloadCallback?)

    /**
     * 提供给上层的远程新闻分类接口
     * @param onFail 失败错误回调
     * @param onSuccess 分类列表成功回调
     */

    fun getRemoteResCategoryGroupList(context: Context, resTypeId: Int, localVersion: Int, onFail: ((String) -> Unit)?, onSuccess: ((List<Category>?) -> Unit)?)

}
