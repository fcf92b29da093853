package com.calnonex.component.base

/**
 * Events of an effect component (split colours).
 */
interface EffectCallback : Marker
