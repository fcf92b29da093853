/*
 * Singleton no-op callback for places that require a () -> Unit.
 */
package com.cydelor.home.detail

internal object EmptyDismissConfirmLambda : () -> Unit {
    override fun invoke() {}
}
