package com.cydelor.base.manager

import com.cydelor.base.bean.TemplateItem

/** Narrows server template lists to what the app shows. */
object TemplateManager {

    /**
     * The templates of resource type resType (ResType's value, 2 = MV) the user has not marked as
     * disliked, in their order; null stays null.
     */
    @JvmStatic
    fun filterResourceList(list: List<TemplateItem>?, resType: Int): MutableList<TemplateItem>? {
        list ?: return null
        return list.filterTo(ArrayList()) {
            it.resTypeId == resType && !TemplateDataManager.dislikeIds.contains(it.resId)
        }
    }
}
