/*
 * Three origins a source can have: ASSEST, LOCAL or REMOTE.
 */
package com.calnonex.component.base.component.static_edit

enum class SourceType {
    ASSEST,
    LOCAL,
    REMOTE
}
