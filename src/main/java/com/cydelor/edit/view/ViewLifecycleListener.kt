/*
 * Callbacks a view gets when shown, hidden, and finally released.
 */
package com.cydelor.edit.view

interface ViewLifecycleListener {
    fun onShow()

    fun onHide()

    fun onRelease()
}
