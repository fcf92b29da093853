package com.cydelor.plutussdk.channel

import android.content.Context

/**
 * The native ad layout of banner-like native units.
 */
open class DefaultNativeAdView(context: Context) : BaseNativeAdView(context)
