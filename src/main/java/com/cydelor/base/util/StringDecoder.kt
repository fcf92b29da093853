package com.cydelor.base.util

/** Stand-in of the app's string decoder: decodes nothing, passes its input on unchanged. */
class StringDecoder {
    fun decode(input: String): String = input
}
