/*
 * Declares AutoIAAV2Configuration as an IaaResponse carrying AutoIAA, kept from shrinking.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
class AutoIAAV2Configuration : IaaResponse<AutoIAA>()
