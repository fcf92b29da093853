/*
 * Property reference that reads a PartnerAdapter's adapter version, which may be null.
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.PartnerAdapter
import kotlin.reflect.KProperty1

internal val adapterVersionGetter: KProperty1<PartnerAdapter, String?> = PartnerAdapter::adapterVersion
