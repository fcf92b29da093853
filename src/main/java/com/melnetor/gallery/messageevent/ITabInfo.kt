/*
 * Contract for a tab's mode value and its display name.
 */
package com.melnetor.gallery.messageevent

import com.melnetor.gallery.TabMode

interface ITabInfo {
    @TabMode
    val tabType: Int
    val tabName: String
}
