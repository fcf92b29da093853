/*
 * Supplier that reads the activity's preview item through DetailVerticalAct.getPreviewItem on
 * every call, so callers get its latest value.
 */
package com.cydelor.home.detail

import com.cydelor.base.bean.TemplateItem
import com.cydelor.home.databinding.AbstractVideoBinding

internal class PreviewItemSupplier(
    binding: AbstractVideoBinding,
    private val act: DetailVerticalAct,
) : () -> TemplateItem? {
    override fun invoke(): TemplateItem? {
        return DetailVerticalAct.getPreviewItem(act)
    }
}
