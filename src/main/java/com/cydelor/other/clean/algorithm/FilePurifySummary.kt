/*
 * Immutable record of a stored file's id, path and modification time, with value equality over all
 * three. FileScanner's purify pass keeps these keyed by path.
 */
package com.cydelor.other.clean.algorithm

class FilePurifySummary(

    val id: Int = 0,
    val path: String? = null,
    val modified: Long = 0

) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilePurifySummary) return false

        if (id != other.id) return false
        if (path != other.path) return false
        if (modified != other.modified) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        // A null path contributes 0, which matches equals treating two null paths as equal.
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + modified.hashCode()
        return result
    }

    override fun toString(): String {
        return "FilePurifySummary(id=$id, path=$path, modified=$modified)"
    }
}
