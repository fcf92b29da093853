/*
 * Describes a parcelable, copyable edit layer combining timing, geometry, text, action and
 * reference data.
 */
package com.calnonex.component.base.component.static_edit.icellview

import android.os.Parcelable

interface ILayer: Parcelable {
    fun copy(): ILayer
    var id : String
    var name : String
    var path : String
    var rotation : Float
    var res_path : String?
    var type : String?
    var subtype : String?
    var start : Long
    var duration : Long
    var blend : Int
    var property : IProperty?
    var actions : List<IAction>?
    var text_info: ITextInfo?
    var editable : Int // 是否可编辑
    var rect : FloatArray?
    val constraints : FloatArray
    var refType : Int
    var refs : List<IRef>


    /**
     * Returns true only when constraints[0] through constraints[3] are all exactly 0f. The array
     * needs at least four entries, or the indexing throws ArrayIndexOutOfBoundsException.
     */
    fun isConstraintsIsEmpty(): Boolean {
        return constraints[0] == 0f && constraints[1] == 0f && constraints[2] == 0f && constraints[3] == 0f
    }
}
