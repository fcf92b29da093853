/*
 * Loads template catalogs, home banners, style lists and recommendation lists from JSON cache
 * files in the app's files directory, and rebuilds the grouped template catalog that is shared
 * through TemplateDataManager. Each cached read runs in a GlobalScope coroutine on the IO
 * dispatcher and hands its result to callbacks on the main dispatcher; the save methods write raw
 * JSON to the same file names the readers open. buildTemplateGroupList is the central step for
 * both cached and network catalogs: it reloads the collect, dislike and recent id sets, moves
 * recent items into a "Recent" group, sorts each group by descending priority and puts a
 * "LocalStore" group of collected copies first. updateChargeableTemplates fills a companion-held
 * list that getHotChargeableTemplate samples at random.
 */
package com.cydelor.base.manager

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.cydelor.base.AppSpUtils
import com.cydelor.base.bean.BannerResponse
import com.cydelor.base.bean.CollectData
import com.cydelor.base.bean.DislikeData
import com.cydelor.base.bean.MagicAiResponse
import com.cydelor.base.bean.RecentData
import com.cydelor.base.bean.RecommendTemplateResponse
import com.cydelor.base.bean.Template
import com.cydelor.base.bean.TemplateExtra
import com.cydelor.base.bean.TemplateGroup
import com.cydelor.base.bean.TemplateGroupListBean
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.bean.TemplateResponse
import com.cydelor.base.net.ServerRequestManager
import com.cydelor.common.utils.FileUtils2
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.PathUtils
import com.cydelor.common.utils.PrefsUtils
import com.cydelor.common.utils.gson.GsonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Locale

/**
 * Singleton with a private constructor; callers reach it through instance or getInstance().
 */
class TemplateSourceManager private constructor() {

    /**
     * Holds state shared by every caller, since it lives on the companion rather than on the
     * single instance.
     */
    companion object {
        /**
         * Set only by setAppContext and read only when buildTemplateGroupList loads the collection
         * preference, so that call must happen before any catalog is built.
         */
        private var appContext: Context? = null
        /**
         * Replaced as a whole by updateChargeableTemplates and only read by
         * getHotChargeableTemplate.
         */
        private val chargeableTemplateList = ArrayList<TemplateItem>()
        /**
         * The JVM name keeps this getter from clashing with the explicit getInstance() below for
         * Java callers.
         */
        @get:JvmName("instanceValue")
        val instance: TemplateSourceManager = InstanceHolder.instance

        /**
         * Gives Java callers a static TemplateSourceManager.getInstance().
         */
        @JvmStatic
        fun getInstance(): TemplateSourceManager = instance
    }

    /**
     * The single instance is created when this holder is first touched, which happens as the
     * companion initializes instance.
     */
    private object InstanceHolder {
        val instance: TemplateSourceManager = TemplateSourceManager()
    }

    /**
     * Each name is joined to context.filesDir by both its save method and its reader, so renaming
     * one leaves any existing cache file unread.
     */
    private val serverListCacheName = "Cached_Server_List"
    private val recoAlgorithmCacheName = "Cached_Server_List_RecoAlgorithm"
    private val homeBannerCacheName = "home_banner_cache"
    /**
     * The style number is appended to this prefix, so style 2 reads and writes
     * "magic_ai_style_cache_gender_2".
     */
    private val magicAiStyleCachePrefix = "magic_ai_style_cache_gender_"

    /**
     * Keeps the application context rather than the given one, so a passed Activity is not
     * retained by the singleton.
     */
    fun setAppContext(appContext: Context) {
        TemplateSourceManager.appContext = appContext.applicationContext
    }

    /**
     * Flattens every group's resourceList, treating a null list as empty, and keeps items that are
     * not free and have priority above 1000. An item with priority 1000 is left out and one with
     * 1001 is kept if not free. The previous contents are cleared first, so each call replaces the
     * list.
     */
    fun updateChargeableTemplates(templateGroup: MutableList<TemplateGroup>){
        chargeableTemplateList.clear()
        val allTemplate = ArrayList<TemplateItem>()
        for (group in templateGroup) {
            allTemplate.addAll(group.resourceList ?: ArrayList())
        }
        val chargeableTemplate = allTemplate.toMutableList().filter {
            !it.isFree() && it.priority > 1000
        }
        chargeableTemplateList.addAll(chargeableTemplate)
        LogUtil.logObject("chargeableTemplate",chargeableTemplateList.size)
        LogUtil.logMessage("chargeableTemplate", "getHotChargeableTemplate size1:" + chargeableTemplateList.size.toString())
    }

    /**
     * Returns null when the list is empty, otherwise a uniformly random element, so repeated calls
     * can return the same item.
     */
    fun getHotChargeableTemplate() : TemplateItem? {
        val chargeableTemplate = chargeableTemplateList
        LogUtil.logMessage("chargeableTemplate", "getHotChargeableTemplate size2:" + chargeableTemplate.size.toString())
        if (chargeableTemplate.isNullOrEmpty())
            return null
        return chargeableTemplate.random()
    }

    /** [getHotChargeableTemplate] as the gift box reads it. */
    val hotChargeableTemplate: TemplateItem?
        @JvmName("hotChargeableTemplate") get() = getHotChargeableTemplate()

    /**
     * Delegates the request to ServerRequestManager and converts a successful response through
     * buildTemplateGroupList, so the shared TemplateDataManager collections are rebuilt as a side
     * effect before successBlock runs. Both callbacks are optional.
     */
    fun requestTemplateGroupList(appContext: Context, errorBlock: ((msg: String) -> Unit)?, successBlock: ((List<TemplateGroup>) -> Unit)?) {
        ServerRequestManager.instance.requestTemplateGroupList(appContext, { msg ->
            errorBlock?.invoke(msg)
        }
        ) { response ->
            successBlock?.invoke(buildTemplateGroupList(response))
        }
    }

    /**
     * 拉取模板列表
     */
    fun getCachedGroupBeanList(context: Context, successBlock: (List<TemplateGroup>) -> Unit, errorBlock: ((String?) -> Unit)?) {
        // Reads and parses on the IO dispatcher and switches to the main dispatcher only to
        // deliver the result; the coroutine is not tied to any lifecycle.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val cacheFile = "${context.filesDir}/$serverListCacheName"
                // Gson returns null for null or empty text, so a missing or empty cache ends in
                // errorBlock unless the fallback below fills a bean.
                val templateGroupListCache = FileUtils2.readFile(context, cacheFile)
                // A parse failure is caught and treated like a missing cache.
                val templateGroupListBean = try {
                    Gson().fromJson(templateGroupListCache, TemplateResponse::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                // When the text is present but yields no groups (null data, null list or empty
                // list), it is read again in the flat format of TemplateGroupListBean and
                // converted into groups.
                if (!templateGroupListCache.isNullOrEmpty() && templateGroupListBean?.data?.groupList.isNullOrEmpty()) {
                    try {
                        val oldCache = Gson().fromJson(templateGroupListCache, TemplateGroupListBean::class.java)
                        val groupList = arrayListOf<TemplateGroup>()
                        // Entries with version 1010 are dropped, and the rest are grouped by
                        // lower-cased groupName in the default locale, so "Funny" and "funny" land
                        // in one group.
                        oldCache.templateList?.filterNot { it.version == 1010L }?.let { templateList ->
                            templateList.groupBy { it.groupName.lowercase(Locale.getDefault()) }.forEach {
                                if (it.value.isNotEmpty()) {
                                    // The display name derived from the lower-cased key is used
                                    // both as the group's showName and as the last argument of
                                    // every item in it.
                                    val groupShowName = PathUtils.formatGroupName(it.key)
                                    // Orders each group with the highest priority first.
                                    val groupSource = it.value.sortedWith(TemplatePriorityComparator())
                                    val itemList = arrayListOf<TemplateItem>()
                                    for (temp in groupSource) {
                                        // Only ratio, file name, image count and category come
                                        // from the old entry; every other field of the extra is
                                        // null, empty or false.
                                        val extra = TemplateExtra(
                                            temp.videoRatio,
                                            temp.fileName,
                                            temp.resImageNum,
                                            null,
                                            temp.category,
                                            null,
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            null,
                                            "",
                                            false,
                                            null
                                        )
                                        // The extra goes into the item twice, as this JSON string
                                        // and as the object itself.
                                        val base64Extra = GsonUtil.toJson(extra)
                                        // fileName.toInt() throws for a non-numeric name, and the
                                        // catch below then abandons the whole conversion.
                                        // subscriptType 2 sets the first flag to 1 and 1 sets the
                                        // second; tipType 0 maps to "1" and anything else, null
                                        // included, to "4".
                                        val item = TemplateItem(
                                            temp.id,
                                            temp.fileName.toInt(),
                                            temp.version,
                                            temp.description,
                                            0,
                                            0,
                                            temp.iconUrl,
                                            null,
                                            null,
                                            null,
                                            null,
                                            temp.videoResUrl,
                                            if (temp.subscriptType != null && temp.subscriptType == 2) 1 else 0,
                                            if (temp.subscriptType != null && temp.subscriptType == 1) 1 else 0,
                                            if (temp.tipType != null && temp.tipType == 0) "1" else "4",
                                            99999,
                                            0,
                                            temp.packageUrl,
                                            temp.packageSize,
                                            temp.category,
                                            temp.priority,
                                            base64Extra,
                                            extra,
                                            null,
                                            "",
                                            0,
                                            null,
                                            temp.resMediaType,
                                            "",
                                            groupShowName
                                        )
                                        itemList.add(item)
                                    }
                                    // Only non-empty groups are added, so a key whose entries were
                                    // all filtered out produces no group.
                                    groupList.add(
                                        TemplateGroup(
                                            showName = groupShowName,
                                            groupName = it.key,
                                            resourceList = itemList
                                        )
                                    )
                                }
                            }
                            // Has an effect only when the first parse produced a bean with
                            // non-null data; the converted groups then flow through the normal
                            // success path.
                            templateGroupListBean?.data?.groupList = groupList
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The bean is built into groups on the main dispatcher, so the shared
                // TemplateDataManager collections are mutated on the main thread.
                if (templateGroupListBean != null) {
                    withContext(Dispatchers.Main) {
                        successBlock(buildTemplateGroupList(templateGroupListBean))
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        // Clears the shared groups so a stale catalog is not shown after a failed
                        // load.
                        TemplateDataManager.templateGroups.clear()
                        errorBlock?.invoke("templateGroupListBean is null")
                    }
                }
            }
        }
    }

    /**
     * Same read, parse and dispatch pattern as the catalog reader, without any conversion; when
     * errorBlock is null nothing is dispatched on failure.
     */
    fun getCachedHomeBannerList(context: Context, successBlock: (BannerResponse) -> Unit, errorBlock: ((String?) -> Unit)?) {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val cacheFile = "${context.filesDir}/$homeBannerCacheName"
                val bannerCache = FileUtils2.readFile(context, cacheFile)
                val bannerResponse = try {
                    Gson().fromJson(bannerCache, BannerResponse::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                if (bannerResponse != null) {
                    withContext(Dispatchers.Main) {
                        successBlock(bannerResponse)
                    }
                } else {
                    errorBlock?.let {
                        withContext(Dispatchers.Main) {
                            it.invoke("home banner cache null")
                        }
                    }
                }
            }
        }
    }

    /**
     * The style number selects which cache file is read, matching the name saveMagicAiStyleCache
     * writes for that style.
     */
    fun getCachedMagicAiStyleList(context: Context, style: Int, successBlock: (MagicAiResponse) -> Unit, errorBlock: ((String?) -> Unit)?) {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val cacheFile = "$magicAiStyleCachePrefix$style"
                val cacheName = "${context.filesDir}/$cacheFile"
                val styleCache = FileUtils2.readFile(context, cacheName)
                val response = try {
                    Gson().fromJson(styleCache, MagicAiResponse::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                if (response != null) {
                    withContext(Dispatchers.Main) {
                        successBlock(response)
                    }
                } else {
                    errorBlock?.let {
                        withContext(Dispatchers.Main) {
                            it.invoke("home banner cache null")
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the cached recommendation response, tags every item with the response's algorithm name
     * and marks collected items, then delivers the flat list.
     */
    fun getCachedRecoAlgorithmList(context: Context, successBlock: (List<TemplateItem>) -> Unit, errorBlock: ((String?) -> Unit)?) {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val cacheFile = "${context.filesDir}/$recoAlgorithmCacheName"
                val templateCached = FileUtils2.readFile(context, cacheFile)
                val templateResponse = try {
                    Gson().fromJson(templateCached, RecommendTemplateResponse::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                val recommendList = arrayListOf<TemplateItem>()
                // Proceeds only when the response has at least one resource; otherwise the list
                // stays empty and errorBlock is called.
                if (!templateCached.isNullOrEmpty() && !templateResponse?.data?.resources.isNullOrEmpty()) {
                    try {
                        var groupName = ""
                        templateResponse?.data?.let {
                            recommendList.addAll(it.resources ?: ArrayList())
                            // A null algorithm becomes an empty group name for every item.
                            groupName = it.algorithm ?: ""
                        }
                        // The group is only a carrier for the name; createTime is set in seconds
                        // and the group is not delivered.
                        val group = TemplateGroup().apply {
                            createTime = (System.currentTimeMillis() / 1000).toInt()
                            this.groupName = groupName
                        }
                        val templateIds = mutableSetOf<String>()
                        recommendList.forEach {
                            it.apply {
                                this.groupName = group.groupName
                                templateIds.add(this.resId.toString())
                            }
                        }
                        // Rebuilds localStoreTemplates from this list alone, replacing what a
                        // catalog build put there. Each collected item is flagged, and a copy made
                        // through a Gson round-trip is stored so renaming it to "LocalStore"
                        // leaves the recommended item's groupName unchanged.
                        if (TemplateDataManager.collectIds.isNotEmpty()) {
                            TemplateDataManager.localStoreTemplates.clear()
                            TemplateDataManager.collectIds.forEach { collectTemplateId ->
                                recommendList.find { it.resId == collectTemplateId }?.apply {
                                    this.isCollect = true
                                    TemplateDataManager.localStoreTemplates.add(Gson().fromJson(Gson().toJson(this), TemplateItem::class.java).apply {
                                        this.groupName = "LocalStore"
                                    })
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                withContext(Dispatchers.Main) {
                    // Items are added before tagging, so an exception during tagging still leads
                    // to successBlock with untagged items.
                    if (recommendList.isNullOrEmpty()) {
                        errorBlock?.invoke("null")
                    } else {
                        successBlock(recommendList)
                    }
                }
            }
        }
    }


    /**
     * The save methods write synchronously on the caller's thread to the same paths their readers
     * use.
     */
    fun saveServerListCache(context: Context, json: String) {
        val cacheFile = "${context.filesDir}/$serverListCacheName"
        FileUtils2.writeFile(json, cacheFile)
    }

    fun saveHomeBannerCache(context: Context, json: String) {
        val cacheFile = "${context.filesDir}/$homeBannerCacheName"
        FileUtils2.writeFile(json, cacheFile)
    }

    /**
     * style must be the value later passed to getCachedMagicAiStyleList for the cache to be found.
     */
    fun saveMagicAiStyleCache(context: Context, json: String, style: Int) {
        val cacheFile = "${context.filesDir}/$magicAiStyleCachePrefix$style"
        FileUtils2.writeFile(json, cacheFile)
    }

    fun saveRecoAlgorithmCache(context: Context, json: String) {
        val cacheFile = "${context.filesDir}/$recoAlgorithmCacheName"
        FileUtils2.writeFile(json, cacheFile)
    }

    /**
     * Returns groups in this order: LocalStore if any collected item is found, Recent if any
     * recent id is stored, then the server groups in response order. The returned list is also
     * stored in TemplateDataManager.templateGroups.
     */
    private fun buildTemplateGroupList(response: TemplateResponse): List<TemplateGroup> {
        val templateGroupList = arrayListOf<TemplateGroup>()
        // 收藏
        (PrefsUtils.getValue(appContext, "collection_file", "collection_resids", "") as String?).let {
            TemplateDataManager.collectIds.clear()
            if (!TextUtils.isEmpty(it)) {
                Gson().fromJson(it, CollectData::class.java)?.let { item ->
                    if (item.resids.isNullOrEmpty().not()) {
                        TemplateDataManager.collectIds.addAll(item.resids ?: mutableSetOf())
                    }
                }
            }
        }
        // 不喜欢
        AppSpUtils.getJsonSaveDislike().let {
            // Dislike ids are reloaded into the shared set for other readers; this method does not
            // filter any group by them.
            TemplateDataManager.dislikeIds.clear()
            if (!TextUtils.isEmpty(it)) {
                Gson().fromJson(it, DislikeData::class.java)?.let { item ->
                    if (item.resids.isNullOrEmpty().not()) {
                        TemplateDataManager.dislikeIds.addAll(item.resids ?: mutableSetOf())
                    }
                }
            }
        }
        // 最近使用
        TemplateDataManager.recentIds.clear()
        AppSpUtils.getJsonSaveRecent().let {
            if (!TextUtils.isEmpty(it)) {
                Gson().fromJson(it, RecentData::class.java)?.let { item ->
                    if (item.resids.isNullOrEmpty().not()) {
                        TemplateDataManager.recentIds.addAll(item.resids ?: mutableSetOf())
                    }
                }
            }
        }

        // When the response has no group list, the shared groups and template lists are left as
        // they were and an empty list is returned.
        if (response.data?.groupList != null) {
            // 模板数据分类
            TemplateDataManager.templateGroups.clear()
            TemplateDataManager.allTemplates.clear()
            val recentTemplateList = mutableListOf<TemplateItem>()
            // The Recent group is added before the loop with a list the loop fills later, which
            // places it ahead of the server groups; it is added whenever recent ids exist, even if
            // no template matches one.
            if (TemplateDataManager.recentIds.isNotEmpty()) {
                templateGroupList.add(
                    TemplateGroup(
                        groupName = "Recent",
                        showName = "{\"cn\":\"Recent\",\"en\":\"Recent\"}",
                        resourceList = recentTemplateList
                    )
                )
            }
            response.data?.groupList?.forEach {
                val groupName = it.groupName
                // Groups of type 121 are skipped entirely, so their items never reach allTemplates
                // or any returned group.
                if (it.groupType == 121) {
                    return@forEach
                }
                var templateList = it.resourceList
                // Recent items are moved out of their home group into the Recent list, and the
                // group's resourceList is replaced with the remainder.
                if (TemplateDataManager.recentIds.isNotEmpty()) {
                    val tempList = mutableListOf<TemplateItem>()
                    templateList?.forEach { item ->
                        if (TemplateDataManager.recentIds.contains(item.resId)) {
                            recentTemplateList.add(item)
                        } else {
                            tempList.add(item)
                        }
                    }
                    templateList = tempList
                    it.resourceList = templateList
                }
                // A group left empty, for example because all its items were recent, is not
                // returned.
                if (templateList.isNullOrEmpty().not()) {
                    // Descending priority; the sort is stable, so items with equal priority keep
                    // their server order.
                    templateList = templateList?.sortedWith(TemplateItemPriorityComparator())?.toMutableList()
                    it.resourceList = templateList
                    templateList?.forEach { item ->
                        item.groupName = groupName
                        TemplateDataManager.allTemplates.add(item)
                    }
                    templateGroupList.add(it)
                }
            }
            // Deduplicates by resId, keeping the first occurrence in group order, then reverses.
            // Recent items found as ids 5, 9, 5, 3 become 5, 9, 3 and are shown as 3, 9, 5; the
            // order follows group traversal, not the stored recent order.
            if (recentTemplateList.isNotEmpty()) {
                // 最近使用去重
                val uniqueTemplateList = mutableListOf<TemplateItem>()
                val recentTemplateIds = mutableSetOf<Int>()
                recentTemplateList.forEach {
                    if (recentTemplateIds.add(it.resId)) {
                        it.groupName = "Recent"
                        uniqueTemplateList.add(it)
                    }
                }
                recentTemplateList.clear()
                recentTemplateList.addAll(uniqueTemplateList.reversed())
                // Recent items are appended after the group items, so lookups by resId in
                // allTemplates find each one once.
                TemplateDataManager.allTemplates.addAll(uniqueTemplateList.reversed())
            }
            // 构造重组：本地收藏数据
            if (TemplateDataManager.collectIds.isNotEmpty()) {
                TemplateDataManager.localStoreTemplates.clear()
                TemplateDataManager.collectIds.forEach { collectTemplateId ->
                    TemplateDataManager.allTemplates.find { it.resId == collectTemplateId }?.apply {
                        this.isCollect = true
                        // A Gson round-trip gives the LocalStore entry its own object, so its
                        // groupName change does not touch the item shown in its home group.
                        TemplateDataManager.localStoreTemplates.add(Gson().fromJson(Gson().toJson(this), TemplateItem::class.java).apply {
                            this.groupName = "LocalStore"
                        })
                    }
                }
            }
            // 构造重组：添加本地配置
            if (TemplateDataManager.localStoreTemplates.isNotEmpty()) {
                // Inserted at index 0, ahead of Recent, with the collected copies in reverse of
                // the order they were added.
                templateGroupList.add(
                    0, TemplateGroup(
                        groupName = "LocalStore",
                        showName = "{\"cn\":\"LocalStore\",\"en\":\"LocalStore\"}",
                        resourceList = TemplateDataManager.localStoreTemplates.toMutableList().apply { reverse() }
                    )
                )
            }
            // The shared list holds the same group objects that are returned, so later changes to
            // one show in the other.
            TemplateDataManager.templateGroups.addAll(templateGroupList)
        }
        return templateGroupList
    }

    /**
     * Orders old-format entries by descending priority.
     */
    private class TemplatePriorityComparator : Comparator<Template> {
        override fun compare(t1: Template, t2: Template): Int = compareValues(t2.priority, t1.priority)
    }

    /**
     * Orders catalog items by descending priority.
     */
    private class TemplateItemPriorityComparator : Comparator<TemplateItem> {
        override fun compare(t1: TemplateItem, t2: TemplateItem): Int = compareValues(t2.priority, t1.priority)
    }

}
