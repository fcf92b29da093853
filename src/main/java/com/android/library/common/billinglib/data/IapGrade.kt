/*
 * The two directions a plan change can take: upgrade or downgrade.
 */
package com.android.library.common.billinglib.data

enum class IapGrade {
    UPGRADE, // 升级
    DOWNGRADE // 降级
}
