package com.cydelor.base.bean

/** A template of the older catalogue (TemplateGroupListBean): category, tip type, priority. */
data class Template(
    val id: Int = 0,
    val resId: Int = 0,
    val name: String? = null,
    val groupName: String? = null,
    val category: Int = 0,
    val tipType: Int = 0,
    val priority: Int = 0,
    val version: Int = 0,
    val previewUrl: String? = null,
    val packageUrl: String? = null,
)
