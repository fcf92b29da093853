package com.cydelor.base.bean

/**
 * A template of the older catalogue (TemplateGroupListBean's list), which TemplateSourceManager
 * turns into TemplateItems: fileName holds the resource id as text, subscriptType 1 = hot,
 * 2 = new, tipType 0 = free.
 */
data class Template(
    val id: Int = 0,
    val groupName: String = "",
    val fileName: String = "0",
    val description: String? = null,
    val iconUrl: String? = null,
    val videoResUrl: String? = null,
    val videoRatio: String? = null,
    val resImageNum: Int = 1,
    val resMediaType: Int = 0,
    val subscriptType: Int? = null,
    val tipType: Int? = null,
    val category: Int = 0,
    val priority: Int = 0,
    val version: Long = 0,
    val packageUrl: String? = null,
    val packageSize: Long = 0,
)
