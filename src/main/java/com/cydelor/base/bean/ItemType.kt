/*
 * Item type codes for lists; NORMAL matches the default itemType of EditFontRemoteBean.
 */
package com.cydelor.base.bean

object ItemType {
    const val NORMAL = 0
    const val AD = 1
}
