/*
 * Declares an interface whose implementers supply a string tag through getTag.
 */
package com.cydelor.base.billing

interface Starter {
    object SingletonHolder {
    }

    fun getTag(): String
}
