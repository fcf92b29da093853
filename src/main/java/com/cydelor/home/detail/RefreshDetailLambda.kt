/*
 * Callback that asks DetailVerticalAct to refresh the detail page for the given activity each time
 * it is invoked.
 */
package com.cydelor.home.detail

import com.cydelor.home.databinding.AbstractVideoBinding

internal class RefreshDetailLambda(
    binding: AbstractVideoBinding,
    private val act: DetailVerticalAct,
) : () -> Unit {
    override fun invoke() {
        DetailVerticalAct.refreshDetail(act)
    }
}
