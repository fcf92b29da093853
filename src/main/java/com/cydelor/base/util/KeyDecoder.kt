package com.cydelor.base.util

/** Stand-in of the app's key decoder: decodes nothing, passes its input on unchanged. */
class KeyDecoder {
    fun decrypt(input: String): String = input
}
