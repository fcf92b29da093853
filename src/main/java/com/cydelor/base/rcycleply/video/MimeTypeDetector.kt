package com.cydelor.base.rcycleply.video

import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParserUtils
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import java.io.File
import java.io.FileInputStream

/** Tells a file's image type from its first bytes (Glide's header parser), not from its name. */
object MimeTypeDetector {

    private val parsers = listOf<ImageHeaderParser>(DefaultImageHeaderParser())

    /** "JPEG", "PNG", "GIF", "WEBP", ... for an image; null when the header is of no known type. */
    @JvmStatic
    fun detectType(file: File, arrayPool: ArrayPool): String? {
        val type = FileInputStream(file).use { ImageHeaderParserUtils.getType(parsers, it, arrayPool) }
        return if (type == ImageHeaderParser.ImageType.UNKNOWN) null else type.name
    }
}
