/*
 * Holds the designer entries; both levels are Serializable, so a DesignerBean can be passed whole
 * through Java serialization.
 */
package com.cydelor.base.bean

import java.io.Serializable

/** The designers of assets/designer/config.json. */
data class DesignerBean(val designers: List<Designer>? = null) : Serializable {

    data class Designer(
        val designerId: String? = null,
        val designerName: String? = null,
        val insHeadAddress: String? = null,
        val insAddress: String? = null,
    ) : Serializable
}
