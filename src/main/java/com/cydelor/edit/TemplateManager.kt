/*
 * A single shared instance, built once through the holder object, that holds ordered maps keyed by
 * integer ids, a list of art filter beans, and the current template item.
 */
package com.cydelor.edit

import com.cydelor.base.bean.TemplateItem

class TemplateManager private constructor() {

    companion object {
        val instance: TemplateManager = InstanceHolder.manager
    }

    private object InstanceHolder {
        val manager: TemplateManager = TemplateManager()
    }

    private val staticEditElementIdMap = LinkedHashMap<Int, BaseElement>()

    private val videoEditElementIdMap = LinkedHashMap<Int, MutableList<BaseElement>>()

    private val resourceConfigMap = LinkedHashMap<Int, String>()

    /**
     * Values are nullable, so an id can be present with no list.
     */
    private val effectResourceMap = LinkedHashMap<Int, List<String>?>()

    private val artFilterBeans = ArrayList<ArtFilterBean>()

    private var templateItem: TemplateItem? = null

    fun getTemplateItem(): TemplateItem? {
        return templateItem
    }
}
