/*
 * Root of the parsed scene config; the JSON key sceneList maps to data, which stays null when
 * absent.
 */
package com.cydelor.plutussdk.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AdSceneDataBeanOld(
    @SerializedName("sceneList") val data: List<AdSceneBeanOld>?,
)
