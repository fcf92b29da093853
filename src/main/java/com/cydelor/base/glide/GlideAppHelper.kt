package com.cydelor.base.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** Glide's request manager for a context (the generated-API entry the code names). */
object GlideAppHelper {
    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)
}
