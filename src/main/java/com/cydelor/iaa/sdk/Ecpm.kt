/*
 * Declares Ecpm as an IaaResponse carrying ecpm_Data, kept from shrinking.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
class Ecpm : IaaResponse<ecpm_Data>()
