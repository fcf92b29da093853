/*
 * Checks text against Android's built-in email address pattern, and rejects null outright.
 */
package com.cydelor.moblie.wondershare.login.utils

import android.util.Patterns
import java.util.regex.Pattern

object EmailValidator {
    private val EMAIL_PATTERN: Pattern = Patterns.EMAIL_ADDRESS
    fun isValidEmail(target: CharSequence?): Boolean {
        if (target == null) {
            return false
        } else {
            // matches() requires the whole text to fit the pattern.
            return EMAIL_PATTERN.matcher(target).matches()
        }
    }
}
