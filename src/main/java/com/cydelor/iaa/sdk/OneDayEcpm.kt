/*
 * Binds the generic IaaResponse to One_Day_Ecpm_Data, kept intact by @Keep.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
class OneDayEcpm : IaaResponse<One_Day_Ecpm_Data>()
