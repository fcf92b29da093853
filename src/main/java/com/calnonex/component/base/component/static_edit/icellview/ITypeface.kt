/*
 * Declares a parcelable, copyable pairing of an index and a typeface string.
 */
package com.calnonex.component.base.component.static_edit.icellview

import android.os.Parcelable

interface ITypeface : Parcelable {
    fun copy(): ITypeface
    var index: Int
    var typeface: String?
}
