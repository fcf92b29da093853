/*
 * Turns a network string back into its AdChannelType by exact comparison against each constant's
 * value.
 */
package com.cydelor.plutussdk.common

fun parseAdChannelType(typeStr: String): AdChannelType {
    // Matching is case-sensitive, unlike parseAdType. "ironSource" gives IronSource, but
    // "ironsource" or "IronSource" falls to None. Mixed-case keys such as digitalTurbine and
    // pubNative must therefore arrive spelled exactly as listed.
    return when(typeStr) {
        "ironSource" -> { AdChannelType.IronSource }
        "helium" -> { AdChannelType.Helium }
        "inmobi" -> { AdChannelType.Inmobi }
        "pangle" -> { AdChannelType.Pangle }
        "smaato" -> { AdChannelType.Smaato }
        "vungle" -> { AdChannelType.Vungle }
        "max" -> { AdChannelType.Max }
        "admob" -> { AdChannelType.Admob }
        "topon" -> { AdChannelType.Topon }
        "unity" -> { AdChannelType.Unity }
        "digitalTurbine" -> { AdChannelType.Digitalturbine }
        "pubNative" -> { AdChannelType.PubNative }
        "audience" -> { AdChannelType.Audience }
        "mintegral" -> { AdChannelType.Mintegral }
        "applovin" -> { AdChannelType.AppLovin }
        "tradplus" -> { AdChannelType.Tradplus }
        "chartboost" -> { AdChannelType.Chartboost }
        else -> { AdChannelType.None }
    }
}
