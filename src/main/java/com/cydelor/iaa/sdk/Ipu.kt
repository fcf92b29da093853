/*
 * Binds the generic IaaResponse to Ipu_Data; @Keep protects it from shrinking.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
class Ipu : IaaResponse<Ipu_Data>()
