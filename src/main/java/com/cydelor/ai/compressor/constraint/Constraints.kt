package com.cydelor.ai.compressor.constraint

import android.graphics.Bitmap
import com.cydelor.ai.compressor.Compression

/** Largest width and height of the result (the picture keeps its aspect ratio). */
fun Compression.resolution(width: Int, height: Int) {
    maxWidth = width
    maxHeight = height
}

fun Compression.maxSize(width: Int, height: Int) = resolution(width, height)

fun Compression.size(width: Int, height: Int) = resolution(width, height)

fun Compression.setSize(width: Int, height: Int) = resolution(width, height)

fun Compression.setMaxSize(width: Int, height: Int) = resolution(width, height)

/** Output format of the result. */
fun Compression.format(format: Bitmap.CompressFormat) {
    this.format = format
}

fun Compression.setFormat(format: Bitmap.CompressFormat) = format(format)

/** Largest file size of the result, in bytes. */
fun Compression.size(maxFileSize: Long) {
    maxBytes = maxFileSize
}

fun Compression.size(maxFileSize: Int) = size(maxFileSize.toLong())

fun Compression.maxBytes(maxFileSize: Long) = size(maxFileSize)

fun Compression.maxBytes(maxFileSize: Int) = size(maxFileSize.toLong())

fun Compression.setMaxSize(maxFileSize: Long) = size(maxFileSize)

fun Compression.setMaxSize(maxFileSize: Int) = size(maxFileSize.toLong())

fun Compression.setMaxFileSize(maxFileSize: Long) = size(maxFileSize)

fun Compression.setMaxFileSize(maxFileSize: Int) = size(maxFileSize.toLong())
