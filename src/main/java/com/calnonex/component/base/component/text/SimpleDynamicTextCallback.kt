package com.calnonex.component.base.component.text

import com.calnonex.component.base.component.SimpleDyTextCallback

/**
 * A dynamic text callback that ignores every event; subclasses override the ones they need.
 */
abstract class SimpleDynamicTextCallback : SimpleDyTextCallback
