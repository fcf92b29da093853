/*
 * An annotation kept only in source, whose companion holds the tab identifiers 0 to 2.
 */
package com.melnetor.gallery

@Retention(AnnotationRetention.SOURCE)
annotation class TabMode {
    companion object{
        const val TAB_PHOTO=0
        const val TAB_VIDEO=1
        const val TAB_PORTRAIT=2
    }
}
