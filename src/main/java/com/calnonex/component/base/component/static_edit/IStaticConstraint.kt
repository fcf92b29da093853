/*
 * A Parcelable set of four optional edge constraints, one per side, each nullable.
 */
package com.calnonex.component.base.component.static_edit

import android.os.Parcelable

interface IStaticConstraint : Parcelable {
    var left: IStaticConstraintDetail?
    var right: IStaticConstraintDetail?
    var top: IStaticConstraintDetail?
    var bottom: IStaticConstraintDetail?
}
