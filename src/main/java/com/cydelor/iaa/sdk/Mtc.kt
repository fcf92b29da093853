/*
 * Binds the generic IaaResponse to Mtc_Data; @Keep protects it from shrinking.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
class Mtc : IaaResponse<Mtc_Data>()
