package com.cydelor.base.view.banner

import android.os.Handler
import android.os.Looper
import com.cydelor.base.CountryStore
import com.cydelor.base.bean.BannerItem
import com.cydelor.base.bean.TemplateGroup
import com.cydelor.base.manager.TemplateSourceManager
import com.cydelor.base.net.ServerRequestManager
import com.cydelor.common.utils.AppContextProvider

/**
 * The home banners: from the file cache the last server answer left, or from the server. Both
 * answer on the main thread, error block first.
 */
class BannerDataManager private constructor() {

    private val mainHandler = Handler(Looper.getMainLooper())

    /** The promotion groups opened from a banner, by group id. */
    private val clickedGroups = LinkedHashMap<Int, TemplateGroup>()

    fun loadCache(errorBlock: (String) -> Unit, successBlock: (MutableList<BannerItem>?) -> Unit) {
        TemplateSourceManager.getInstance().getCachedHomeBannerList(
            AppContextProvider.getContext(),
            { response -> successBlock(response.data?.list?.toMutableList()) }
        ) { msg -> errorBlock(msg ?: "home banner cache null") }
    }

    fun loadServer(errorBlock: (String) -> Unit, successBlock: (MutableList<BannerItem>?) -> Unit) {
        val context = AppContextProvider.getContext()
        val country = CountryStore.getInstance(context)?.countryCode ?: ""
        ServerRequestManager.instance.requestHomeBanner(context, country, { msg ->
            mainHandler.post { errorBlock(msg) }
        }) { response ->
            mainHandler.post { successBlock(response.data?.list?.toMutableList()) }
        }
    }

    companion object {
        @JvmStatic
        val instance: BannerDataManager by lazy { BannerDataManager() }

        /** The promotion page of group was opened from a banner. */
        @JvmStatic
        fun addClickCache(group: TemplateGroup) {
            instance.clickedGroups[group.id] = group
        }
    }
}
