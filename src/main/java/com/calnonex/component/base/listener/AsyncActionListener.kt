package com.calnonex.component.base.listener

/**
 * The static-edit component takes its asynchronous-action listener under this name.
 */
typealias AsyncActionListener = ActionResultListener
