package com.cydelor.base.popwindow

/** The app's pop-up window: the editor's CustomPopWindow (one design for every caller). */
typealias CustomPopWindow = com.cydelor.edit.CustomPopWindow
