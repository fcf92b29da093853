/*
 * Names each ad network with the exact, case-sensitive string that parseAdChannelType matches back
 * to it. None carries an empty string and is what unrecognised network strings become.
 */
package com.cydelor.plutussdk.common

import java.io.Serializable

enum class AdChannelType(val value: String) : Serializable {
    None(""),
    Helium("helium"),
    Admob("admob"),
    AppLovin("applovin"),
    IronSource("ironSource"),
    Pangle("pangle"),
    Unity("unity"),
    Vungle("vungle"),
    Inmobi("inmobi"),
    Chartboost("chartboost"),
    Max("max"),
    PubNative("pubNative"),
    Smaato("smaato"),
    Mintegral("mintegral"),
    Topon("topon"),
    Audience("audience"),
    Tradplus("tradplus"),
    Digitalturbine("digitalTurbine"),
}
