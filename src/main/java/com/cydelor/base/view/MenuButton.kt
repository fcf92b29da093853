package com.cydelor.base.view

/** One button of a MenuPopupWindow: [type] picks its label (3 crop, 6 edit), [onClick] runs on a tap. */
class MenuButton(val type: Int, val onClick: () -> Unit)
