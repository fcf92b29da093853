package com.calnonex.component.base

/**
 * Entity which contains [id] and [type]
 */
interface TypedEntity {
    /**
     * Both properties are read-only and non-null through this interface.
     */
    val id: String
    val type: String
}
