/*
 * Binds the generic IaaResponse to One_Day_Ipu_Data, kept intact by @Keep.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
class One_Day_Ipu : IaaResponse<One_Day_Ipu_Data>()
