/*
 * Narrows the base parameters to the fields a filter edit uses and derives a filter name from
 * filterPath.
 */
package com.calnonex.component.base.component.edit.param

import android.graphics.Bitmap

interface IFilterEditParam : IBaseEditParam {
    override var filterPath: String
    override var filterP2Path: String
    override var filterP2_1Path: String
    override var p2_1: Bitmap?
    override var p2: Bitmap?
    override var filterStrength: Float

    override var isNeedDecryt: Boolean

    /**
     * Returns everything after the first slash, so "lut/warm" gives "warm" and "a/b/c" gives
     * "b/c". With no slash, the result is empty.
     */
    fun getFilterName(): String{
        return if (filterPath.indexOf("/") >= 0) filterPath.subSequence(
            filterPath.indexOf("/") + 1, filterPath.length
        ).toString() else ""
    }
}
