package com.cydelor.base.util

/** Stand-in of the app's hidden-string decoder: decodes nothing, passes its input on unchanged. */
class DESUtil {
    fun getDec(input: String): String = input
}
