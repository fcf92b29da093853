/*
 * Two processing modes, each carrying a lowercase string form.
 */
package com.calnonex.component.base.component.static_edit

enum class ProcessMode(val mode: String) {
    STRICT("strict"),
    LOOSE("loose")
}
