/*
 * Holds five integer item-type constants, valued one through five.
 */
package com.cydelor.base.bean

class TemplateItemType {
    companion object {
        val ITEM_TYPE_1 = 1
        val ITEM_TYPE_2 = 2
        val ITEM_TYPE_3 = 3
        val ITEM_TYPE_4 = 4
        val ITEM_TYPE_5 = 5
    }
}
