package com.cydelor.plutussdk.channel

import android.content.Context

/**
 * The native ad layout of the native scenes loaded by the AdMob and MAX native loaders.
 */
class NativeAdView(context: Context) : BaseNativeAdView(context)
