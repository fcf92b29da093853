/*
 * Keeps one shared TemplateManager, built by the private InstanceHolder object when first touched
 * and handed out by getInstance, so all callers reach the same maps and item list.
 */
package com.cydelor.base.edit

import com.cydelor.base.bean.TemplateItem

import java.util.ArrayList
import java.util.LinkedHashMap

class TemplateManager private constructor() {

    companion object {
        private val instance = InstanceHolder.templateManager
        fun getInstance(): TemplateManager = instance
    }

    private object InstanceHolder {
        val templateManager = TemplateManager()
    }

    private val assetMapping: LinkedHashMap<String, TemplateItem>

    private val serverMapping: LinkedHashMap<String, TemplateItem>

    private val allTemplateMapping: LinkedHashMap<String, TemplateItem>

    private val templateItems: ArrayList<TemplateItem>

    private val selectedMap: LinkedHashMap<String, TemplateItem>

    /**
     * LinkedHashMap keeps insertion order when iterating; every collection starts empty.
     */
    init {
        assetMapping = LinkedHashMap()
        serverMapping = LinkedHashMap()
        allTemplateMapping = LinkedHashMap()
        selectedMap = LinkedHashMap()
        templateItems = ArrayList()
    }

    fun applyTemplate(item: TemplateItem?) {

    }
}
