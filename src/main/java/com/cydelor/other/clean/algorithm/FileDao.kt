/*
 * Storage contract for scanned file summaries and purify records: bulk save, full listing, lookup
 * by path, deletion by ids and paging.
 */
package com.cydelor.other.clean.algorithm

interface FileDao {
    // 一次性保存所有 FileSummary 项
    fun saveFiles(vararg files: FileSummary)

    // 查询所有 FileSummary 项
    fun getAllFiles(): List<FileSummary>

    fun findRecord(path: String): FilePurifySummary?

    fun deleteByIds(ids: List<Int>)

    fun getRecordsPage(page: Int, pageSize: Int): List<FilePurifySummary>

}
