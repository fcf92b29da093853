package com.calnonex.component.base.component.text

import android.os.Parcelable

/**
 * Which text properties the user may change when the effect's animation comes first.
 */
interface ITextModifiedConfig : Parcelable {
    var textFont: Boolean
    var textSize: Boolean
    var textColor: Boolean
    var textAlignment: Boolean
    var textLetterSpace: Boolean
    var textLineSpace: Boolean
}
