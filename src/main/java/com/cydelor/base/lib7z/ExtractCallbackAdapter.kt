/*
 * Lets IExtractCallback implementations skip onError, which then ignores errors.
 */
package com.cydelor.base.lib7z

abstract class ExtractCallbackAdapter : IExtractCallback {

    override fun onError(errorCode: Int, message: String) {
        // Do nothing
    }
}
