package com.calnonex.component.base.component.music

import android.os.Parcelable

/**
 * A local audio file the music list shows.
 */
interface IAudioInfo : Parcelable {
    var name: String
    var path: String
    var size: Long
    var duration: Long
    var createTime: Long
    var mimeType: String
    var album: String
    var artist: String
    val durationFormat: String
    val nameFormat: String
}
