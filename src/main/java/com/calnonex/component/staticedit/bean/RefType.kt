/*
 * Lists the two reference kinds, each paired with a lowercase string.
 */
package com.calnonex.component.staticedit.bean

enum class RefType(val string:String){
    REF_IMAGE("image"),
    REF_TRANSITION("transition")
}
