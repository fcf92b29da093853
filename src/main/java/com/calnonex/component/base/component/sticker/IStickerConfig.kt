/*
 * Declares the parcelable state needed to restore a sticker: its resource, type, gif and border
 * matrices, and parent size.
 */
package com.calnonex.component.base.component.sticker

import android.os.Parcelable

interface IStickerConfig : Parcelable {
    var resourceId: Int
    var resourcePath: String?
    var resourceIdentifier: String?
    var stickerType: StickerType?
    var gifMatrixValues: FloatArray
    var borderMatrixValues: FloatArray
    var parentWidth: Int
    var parentHeight: Int
}
