/*
 * Holds the nullable, mutable list of language entries under the field lg.
 */
package com.cydelor.base.bean

data class LanguageConfig(
    val lg: MutableList<LanguageBean>?
)
