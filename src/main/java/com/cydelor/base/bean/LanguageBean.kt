/*
 * Holds one language entry with three nullable string fields. Its equals and hashCode compare
 * every field and treat null safely.
 */
package com.cydelor.base.bean

data class LanguageBean(
    val t: String?,
    val st: String?,
    val c: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing classes instead of using "is" keeps a subclass instance from counting as
        // equal.
        if (javaClass != other?.javaClass) return false

        other as LanguageBean

        if (t != other.t) return false
        if (st != other.st) return false
        if (c != other.c) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields count as 0, and each later field is folded in as 31 times the running
        // result; all-null fields give 0.
        var result = t?.hashCode() ?: 0
        result = 31 * result + (st?.hashCode() ?: 0)
        result = 31 * result + (c?.hashCode() ?: 0)
        return result
    }
}
