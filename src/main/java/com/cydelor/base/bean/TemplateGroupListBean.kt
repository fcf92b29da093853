/*
 * Exposes templateList, read as the list property of d.
 */
package com.cydelor.base.bean

data class TemplateGroupListBean(
    val c: Int,
    val d: D,
    val m: Any,
    val t: String,
) {
    val templateList get() = d?.list
}
