package com.calnonex.text.component.model

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

/**
 * One animation phase of a text effect (in, out or continuous): the animators of each text
 * granularity and the delay between its units.
 */
@Parcelize
data class TextAnimators(
    @SerializedName("alphabet_delay") val alphabetDelay: Long = 0L,
    @SerializedName("word_delay") val wordDelay: Long = 0L,
    @SerializedName("line_delay") val lineDelay: Long = 0L,
    @SerializedName("shuffle_chars_delays") val shuffleCharsDelays: Int = 0,
    @SerializedName("background_delay") val backgroundDelay: Long = 0L,
    @SerializedName("whole_delay") val wholeDelay: Long = 0L,
    @SerializedName("alphabet_animators") val alphaAnimators: List<TextAnimatorInfo>? = null,
    @SerializedName("word_animators") val wordAnimators: List<TextAnimatorInfo>? = null,
    @SerializedName("line_animators") val lineAnimators: List<TextAnimatorInfo>? = null,
    @SerializedName("background_animators") val backgroundAnimators: List<TextAnimatorInfo>? = null,
    @SerializedName("whole_animators") val wholeAnimators: List<TextAnimatorInfo>? = null
) : Parcelable
