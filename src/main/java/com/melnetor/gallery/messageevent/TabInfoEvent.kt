/*
 * Derives a tab's mode and name from how many tabs exist and which tab is selected.
 */
package com.melnetor.gallery.messageevent

import com.melnetor.gallery.TabMode

class TabInfoEvent(var tabCount: Int, var tabIndex: Int) : ITabInfo {

    // Tab type 1 is the video tab, 0 the photo tab
    override val tabName: String
        get() {
            return if (tabType == 1) "video" else "photo"
        }

    @get:TabMode
    override val tabType: Int
        get() {
            // With two tabs, index 0 gives 0 and any other index gives 1. One tab, or any other
            // count, gives 0.
            return if(tabCount == 1) {
                0
            } else {
                if(tabCount == 2) {
                    if(tabIndex == 0) 0 else 1
                }
                else {
                    0
                }
            }
        }
}
