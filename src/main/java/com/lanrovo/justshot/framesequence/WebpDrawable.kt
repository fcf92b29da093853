package com.lanrovo.justshot.framesequence

import android.graphics.Bitmap

/** The frames of an animated WebP image, played as a FrameSequenceDrawable. */
class WebpDrawable(frames: List<Bitmap>, durationsMs: IntArray) : FrameSequenceDrawable(frames, durationsMs)
