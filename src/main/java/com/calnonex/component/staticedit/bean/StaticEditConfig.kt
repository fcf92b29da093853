/*
 * Holds the settings a static template editor starts with, exposed through IStaticEditConfig.
 * Construction moves the caller's rootPath into sourceRootPath and repoints rootPath at an
 * edit_template folder under the app's files directory, so later reads of rootPath get that local
 * path rather than the one passed in.
 */
package com.calnonex.component.staticedit.bean

import android.content.Context
import android.widget.FrameLayout
import com.calnonex.component.base.BaseGlobals
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.ProcessMode

class StaticEditConfig(
        override var context: Context,
        override var rootPath: String,       //模板根目录
        override var isFromMyStory: Boolean, //true 我的故事编辑 false 首页编辑
        override var templateId: String,
        override var staticEditStoryPath: String? = null,
        override var isDecryt: Boolean = false,   //不解密
        override var viewWith: Float,    //capture 宽
        override var viewHeight: Float,   //capture 高
        override val canTouch: Boolean = true,  //可触摸 ，true可以编辑
        override var processMode: ProcessMode = ProcessMode.LOOSE,
        override var onePixelFrame: FrameLayout? = null,
        override var canDel: Boolean = false,
        override var tCategory: Int,   //模板类型
        override var packageLevel: Int,
        override var isResetStaticRootView: Boolean = true,
        override var previewScaleWith: Int = 0,
        override var previewScaleHeight: Int = 0,
        override var seqImageLimit: Int = 10000,
        override var isAutoProcess: Boolean = true,
        override var userid: String,
        override var signKey: String,
) : IStaticEditConfig {
    /**
     * Not a constructor parameter, so it stays 0 until a caller assigns it after construction.
     */
    override var userLevel: Int = 0

    private var mResPairs = java.util.ArrayList<Pair<String,String>>()

    /**
     * Returns the backing list itself, so later setResPairs calls show through a reference
     * obtained earlier.
     */
    override fun getResPairs(): List<Pair<String, String>> {
        return mResPairs
    }

    /**
     * Replaces the contents in place instead of swapping the list, so references from getResPairs
     * see the new pairs.
     */
    override fun setResPairs(resPairs: List<Pair<String, String>>) {
        mResPairs.clear()
        mResPairs.addAll(resPairs)
    }

    override var sourceRootPath: String = ""
    override var maskColor: Int = BaseGlobals.defaultMaskColor

    // Keep the given root path as the source and work inside the app's files directory
    init {
        // Runs after the declarations above it, including the empty-string initializer of
        // sourceRootPath, so that initializer does not overwrite this value; for example, a
        // rootPath of "t/a" ends as sourceRootPath "t/a" and rootPath becomes filesDir plus
        // "/edit_template".
        sourceRootPath = rootPath
        rootPath = context.filesDir.toString() + "/edit_template"
    }

}
