/*
 * Carries one page of Template results with its paging counters.
 */
package com.cydelor.base.bean

data class D
(val currPage: Int,
val list: List<Template>,
val pageSize: Int,
val totalCount: Int,
val totalPage: Int)
