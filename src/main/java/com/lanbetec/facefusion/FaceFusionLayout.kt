package com.lanbetec.facefusion

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The frame of the face-fusion layout (FaceFusionBinding) that holds the fused picture's views. */
class FaceFusionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
