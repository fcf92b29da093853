/*
 * Singleton callback that takes a String and discards it.
 */
package com.cydelor.home.detail

internal object IgnoreStringLambdaA : (String) -> Unit {
    override fun invoke(it: String) {}
}
