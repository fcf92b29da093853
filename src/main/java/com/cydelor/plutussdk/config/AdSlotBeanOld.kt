/*
 * Holds one ad slot's settings as read from JSON by Gson, which fills the fields by reflection.
 * The @SerializedName keys tie JSON names to shorter property names. Each ad network gets its own
 * nested bean, one kind for bidding entries and another for plain channel entries. A network whose
 * key is absent from the JSON is left null.
 */
package com.cydelor.plutussdk.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AdSlotBeanOld(
  @SerializedName("adSlotId") val id: Int,
  @SerializedName("adType") val type: String?,
  val adSlotName: String?,
  val appName: String?,
  val groupType: Int,
  val displayLimit: String?,
  val displayInterval: Int,
  val inventory: Int,
  val timeOut: Int,
  val maxConcurrent: Int,
  val retryTime: Int,
  val retryCount: Int,
  val enable: String?,
  @SerializedName("heliumBidding") val bidChannelHelium: AdBidChannelBeanOld?,
  @SerializedName("pangleBidding") val bidChannelPangle: AdBidChannelBeanOld?,
  @SerializedName("pangleBiddingNative") val bidChannelPangleNa: AdBidChannelBeanOld?,
  @SerializedName("mintegralBidding") val bidChannelMintegral: AdBidChannelBeanOld?,
  @SerializedName("mintegralBiddingNative") val bidChannelMintegralNa: AdBidChannelBeanOld?,
  @SerializedName("helium") val channelHelium: AdChannelBeanOld?,
  @SerializedName("admob") val channelAdmob: AdChannelBeanOld?,
  @SerializedName("applovin") val channelApplovin: AdChannelBeanOld?,
  @SerializedName("ironSource") val channelIronSource: AdChannelBeanOld?,
  @SerializedName("pangle") val channelPangle: AdChannelBeanOld?,
  @SerializedName("unityAds") val channelUnity: AdChannelBeanOld?,
  @SerializedName("vungle") val channelVungle: AdChannelBeanOld?,
  @SerializedName("chartboost") val channelChartboost: AdChannelBeanOld?,
  @SerializedName("pubNative") val channelPubNative: AdChannelBeanOld?,
  @SerializedName("smaato") val channelSmaato: AdChannelBeanOld?,
  @SerializedName("topon") val channelTopon: AdChannelBeanOld?,
  @SerializedName("facebook") val channelFacebook: AdChannelBeanOld?,
  @SerializedName("tradplus") val channelTradplus: AdChannelBeanOld?,
  @SerializedName("maxAmazon") val channelMax: AdChannelBeanOld?,
  @SerializedName("digitalTurbine") val channelDigitalturbine: AdChannelBeanOld?,
)
