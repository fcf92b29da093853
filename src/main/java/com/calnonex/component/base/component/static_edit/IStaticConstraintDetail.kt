/*
 * One edge constraint as a Parcelable pair of floats: a constant and a percentage.
 */
package com.calnonex.component.base.component.static_edit

import android.os.Parcelable

interface IStaticConstraintDetail : Parcelable {
    var constant: Float
    var percentage: Float
}
