package com.cydelor.base.manager

import com.cydelor.base.bean.TemplateGroup
import com.cydelor.base.bean.TemplateItem

/**
 * The catalogue as TemplateSourceManager last built it: the groups, every template, and the
 * collected, disliked and recently used template ids.
 */
object TemplateDataManager {
    val templateGroups = mutableListOf<TemplateGroup>()
    val allTemplates = mutableListOf<TemplateItem>()
    val localStoreTemplates = mutableListOf<TemplateItem>()
    val collectIds = LinkedHashSet<Int>()
    val dislikeIds = LinkedHashSet<Int>()
    val recentIds = LinkedHashSet<Int>()
}
