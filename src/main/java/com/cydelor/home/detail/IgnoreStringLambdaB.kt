/*
 * Separate singleton String callback that ignores its argument.
 */
package com.cydelor.home.detail

internal object IgnoreStringLambdaB : (String) -> Unit {
    override fun invoke(it: String) {}
}
