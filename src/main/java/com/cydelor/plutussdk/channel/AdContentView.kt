package com.cydelor.plutussdk.channel

import android.content.Context

/**
 * The native ad layout of the Pangle and TopOn native units shown as splash.
 */
class AdContentView(context: Context) : BaseNativeAdView(context)
