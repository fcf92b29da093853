package com.cydelor.base.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The recently used template ids, saved as JSON by AppSpUtils (the same shape as CollectData). */
@Keep
data class RecentData(@SerializedName("c") var resids: LinkedHashSet<Int>?)
