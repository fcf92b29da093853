package com.cydelor.vibe

import com.cydelor.base.view.IPopWindowFactory

/** The application's name for the pop-window factory that BasePopWindow builds its windows with. */
typealias PopWindowFactory = IPopWindowFactory
