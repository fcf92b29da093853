package com.cydelor.base.manager

import com.cydelor.base.bean.TemplateItem

/**
 * The template lists between screens: what a list shows of the server's templates, and the list
 * and position the detail page opens on.
 */
object TemplateListManager {

    /** The templates the detail page pages through, and the one it opens on. */
    var detailList: List<TemplateItem> = emptyList()
        private set
    var detailIndex: Int = 0
        private set

    /**
     * The templates of resource type resType (ResType's value, 2 = MV) the user has not marked as
     * disliked, in their order; null stays null.
     */
    @JvmStatic
    fun processResourceList(list: List<TemplateItem>?, resType: Int): MutableList<TemplateItem>? {
        list ?: return null
        return list.filterTo(ArrayList()) {
            it.resTypeId == resType && !TemplateDataManager.dislikeIds.contains(it.resId)
        }
    }

    @JvmStatic
    fun setDetailList(list: List<TemplateItem>, index: Int) {
        detailList = ArrayList(list)
        detailIndex = index
    }
}
