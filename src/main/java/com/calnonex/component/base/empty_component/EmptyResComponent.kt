/*
 * Meets the resource component contract without doing any resource work. Path lookups give null,
 * except the group JSON path, which gives an empty string. Update checks give false and list
 * lookups give null or a new empty list. Init, download and registration calls keep nothing, so
 * getConfig stays null even after init with a config. No download listener or onError/onSuccess
 * callback is ever called.
 */
package com.calnonex.component.base.empty_component

import android.content.Context
import android.util.Pair
import com.calnonex.component.base.bmppool.BitmapPool
import com.calnonex.component.base.component.res.IDownloadCallback
import com.calnonex.component.base.component.res.IMultiDownloadCallback
import com.calnonex.component.base.component.res.IResComponent
import com.calnonex.component.base.component.res.IResConfig
import com.calnonex.component.base.component.res.LocalResource
import com.calnonex.component.base.component.res.ResourceGroup
import com.calnonex.component.base.component.res.news.Category

class EmptyResComponent : IResComponent {

    override fun getRemoteResPath(context: Context, resTypeId: Int, resName: String): String? {
        return null
    }

    override fun getRemoteFontPath(context: Context, resTypeId: Int, fontName: String): String? {
        return null
    }

    /**
     * Unlike the other path getters, this one returns an empty String rather than null, so a null
     * check does not catch the missing path.
     */
    override fun getLocalResGroupJsonPath(resTypeId: Int, fileName: String): String {
        return ""
    }

    override fun getLocalResPath(context: Context, resTypeId: Int, resName: String): String? {
        return null
    }

    /**
     * Always false, so callers treat every resource as current and skip re-downloading.
     */
    override fun isUpdateRes(context: Context, downloadUrl: String, resTypeId: Int, resName: String): Boolean {
        return false
    }

    override fun init(context: Context, host: String) {
    }

    override fun init(context: Context, host: String, config: IResConfig) {
    }

    override fun downloadRes(url: String, context: Context, resName: String, resTypeId: Int, downloadListener: IDownloadCallback?) {
    }

    override fun downloadResLimited(url: String, context: Context, resName: String, resTypeId: Int, downloadListener: IDownloadCallback?) {
    }

    override fun setDownloadRootPath(rootPath: String) {
    }

    override fun setLocalRootPath(rootPath: String) {
    }

    /**
     * This overload returns null, while getLocalResourceList returns a fresh empty MutableList on
     * each call.
     */
    override fun getRemoteResGroupList(resTypeId: Int): MutableList<String>? {
        return null
    }

    override fun getLocalResourceList(resTypeId: Int): MutableList<LocalResource> {
        return mutableListOf()
    }

    override fun getLocalResource(resTypeId: Int, resName: String): LocalResource? {
        return null
    }

    override fun registerLocalResource(context: Context, resTypeId: Int, rootPath: String) {
    }

    /**
     * downloadListener is never notified, so neither success nor failure reaches the caller.
     */
    override fun requestRemoteRes(context: Context, resName: String, resTypeId: Int, packageLevel: Int, downloadUrl: String?, downloadListener: IDownloadCallback?) {

    }

    override fun requestMultieRemoteRes(context: Context, packageLevel: Int, resourceMap: Map<String, Pair<Int, String>>, multidownloadListener: IMultiDownloadCallback?) {
    }

    override fun getConfig(): IResConfig? {
        return null
    }

    /**
     * None of the three remote group and category fetchers calls onError or onSuccess, so UI
     * waiting on them gets no data and no error.
     */
    override fun getRemoteResGroupList(context: Context, resTypeId: Int, saveMode: Int, country: String, onError: ((String) -> Unit)?, onSuccess: ((List<ResourceGroup>?) -> Unit)?) {
    }

    override fun getRemoteResGroupList(context: Context, resTypeIds: ArrayList<Int>, saveMode: Int, country: String, onError: ((String) -> Unit)?, onSuccess: ((List<ResourceGroup>?) -> Unit)?) {
    }

    override fun getRemoteResCategoryGroupList(context: Context, resTypeId: Int, saveMode: Int, onError: ((String) -> Unit)?, onSuccess: ((List<Category>?) -> Unit)?) {
    }

    override fun getBmpPool(): BitmapPool = super.getBmpPool()

    override fun setBmpPool(bmpPool: BitmapPool?) {
        super.setBmpPool(bmpPool)
    }
}
