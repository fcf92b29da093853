package com.calnonex.component.base.listener

/**
 * The static-edit component keeps the listener it hands to its edit jobs under this name; it is
 * the listener set through setAsyncActionListener.
 */
typealias EditListener = ActionResultListener
