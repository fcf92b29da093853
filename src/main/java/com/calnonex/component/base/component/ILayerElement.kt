/*
 * Describes a parcelable layer element: an id, a type, resource and root paths, and optional
 * static constraints, all nullable and mutable.
 */
package com.calnonex.component.base.component

import android.os.Parcelable
import com.calnonex.component.base.component.static_edit.IStaticConstraint

/**
 * 元素（图层）
 */
interface ILayerElement : Parcelable {

    var layerId: String?

    var type: String?

    var resPath: String?

    var rootPath: String?

    var constraints: IStaticConstraint?
}
