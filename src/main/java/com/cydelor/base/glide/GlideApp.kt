package com.cydelor.base.glide

import android.content.Context
import com.bumptech.glide.RequestManager

/** Glide's request manager for a context (GlideAppHelper). */
object GlideApp {
    @JvmStatic
    fun with(context: Context): RequestManager = GlideAppHelper.with(context)
}
