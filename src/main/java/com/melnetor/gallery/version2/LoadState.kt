/*
 * Lists the loading stages, each paired with a fixed integer value.
 */
package com.melnetor.gallery.version2

enum class LoadState(val value: Int) {

    IDLE(0),
    LOADING(1),
    COMPLETE(2),
    END(3),

}
