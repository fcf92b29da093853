/*
 * Holds an image's load path and its width-to-height ratio for the carousel.
 */
package com.cydelor.edit.save.view

data class CarouselItem(
    val path: String,
    val aspectRatio: Float,
)
