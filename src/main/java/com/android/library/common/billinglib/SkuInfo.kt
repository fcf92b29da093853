package com.android.library.common.billinglib

/**
 * A product the app sells: its type ("subs", "inapp" or "inapp_comsume") and its product id.
 */
data class SkuInfo(@JvmField val type: String, @JvmField val sku: String)
