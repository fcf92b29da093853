/*
 * Holds a session's settings as mutable properties that callers read or assign; only canTouch is
 * read-only. View width and height are floats, while the preview scale sizes and the image limit
 * are ints.
 */
package com.calnonex.component.base.component.static_edit

import android.content.Context
import android.widget.FrameLayout

/**
 * Settings of one static-edit session: the template, its paths, the view size and the user.
 */
interface IStaticEditConfig {
    var context: Context
    var rootPath: String
    var isFromMyStory: Boolean
    var templateId: String
    var staticEditStoryPath: String?
    var isDecryt: Boolean
    var viewWith: Float
    var viewHeight: Float
    val canTouch: Boolean
    var processMode: ProcessMode
    var onePixelFrame: FrameLayout?
    var canDel: Boolean
    var tCategory: Int
    var packageLevel: Int
    var isResetStaticRootView: Boolean
    var previewScaleWith: Int
    var previewScaleHeight: Int
    var seqImageLimit: Int
    var isAutoProcess: Boolean
    var userid: String
    var signKey: String
    var userLevel: Int
    /**
     * Resource pairs are read and replaced as a whole list, with no call to add a single pair.
     */
    fun getResPairs(): List<Pair<String, String>>
    fun setResPairs(resPairs: List<Pair<String, String>>)
    var sourceRootPath: String
    var maskColor: Int
}
