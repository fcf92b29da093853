/*
 * Holds a file name, a category and a filter intensity.
 */
package com.cydelor.edit.filter

class FilterExtraBean {
    var fileName: String? = null
    var category = 0
    @JvmField
    var intensity = 0f
}
