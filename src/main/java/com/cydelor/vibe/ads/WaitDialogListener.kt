/*
 * WaitDialog calls these, right before it dismisses, on speed-up or skip taps.
 */
package com.cydelor.vibe.ads

interface WaitDialogListener {
    fun onSpeedUp()

    fun onSkip()
}
