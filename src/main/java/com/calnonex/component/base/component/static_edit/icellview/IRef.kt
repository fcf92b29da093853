/*
 * Declares a parcelable reference by id and type, with two optional constraint arrays.
 */
package com.calnonex.component.base.component.static_edit.icellview

import android.os.Parcelable

interface IRef : Parcelable {
    fun copy(): IRef
    val id: String?
    val type: String?
    val ref_content_constraints: FloatArray?
    val content_constraints: FloatArray?
}
