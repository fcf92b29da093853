/*
 * Callbacks the reward dialog fires when it closes or a template is used.
 */
package com.cydelor.home.main.giftbox

import com.cydelor.base.bean.TemplateItem

interface GiftBoxListener {
    fun onDismiss()
    fun onTemplateUse(item: TemplateItem)
}
