/*
 * Declares Arpu as an IaaResponse carrying Arpu_Data, kept from shrinking.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
class Arpu : IaaResponse<Arpu_Data>()
