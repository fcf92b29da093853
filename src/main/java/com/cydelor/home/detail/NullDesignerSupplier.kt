/*
 * Supplier that always returns null when a designer lookup has none to give.
 */
package com.cydelor.home.detail

import com.cydelor.base.bean.DesignerBean

internal object NullDesignerSupplier : () -> DesignerBean.Designer? {
    override fun invoke(): DesignerBean.Designer? = null
}
