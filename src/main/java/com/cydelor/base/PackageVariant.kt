/*
 * Decides build-dependent behaviour by substring checks on the running package name. The feature
 * switches at the end reduce to these checks.
 */
package com.cydelor.base

import com.cydelor.common.utils.AppContextProvider

/**
 * Which brand build of the app runs, told by its package name: this one is the original brand;
 * a variant package carries its brand name in the package.
 */
object PackageVariant {

    /**
     * Lowercases the package name and tests whether it contains the given text. Nothing is cached,
     * so each call reads it again. Any exception, such as a missing context, gives false, which
     * makes isVariantPackage false.
     */
    private fun packageHas(name: String): Boolean = try {
        AppContextProvider.getContext().packageName.lowercase().contains(name)
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun isVinkleEditor(): Boolean = packageHas("vinkle")

    @JvmStatic
    fun isVidmixEditor(): Boolean = packageHas("vidmix")

    /**
     * The property getter gets a JvmName so Java sees it as vidmixEditor(), apart from the
     * function of the same name.
     */
    @get:JvmName("vidmixEditor")
    val isVidmixEditor: Boolean
        get() = isVidmixEditor()

    @JvmStatic
    fun isVidMixEditor(): Boolean = isVidmixEditor()

    @JvmStatic
    fun isSlideshowMakerEditor(): Boolean = packageHas("slideshow")

    @get:JvmName("slideshowMakerEditor")
    val isSlideshowMakerEditor: Boolean
        get() = isSlideshowMakerEditor()

    @JvmStatic
    fun isPopVideoEditor(): Boolean = packageHas("popvideo")

    @JvmStatic
    fun isInsStoryUnfoldEditor(): Boolean = packageHas("insstory")

    @JvmStatic
    fun isVinkleOrVidmixEditor(): Boolean = isVinkleEditor() || isVidmixEditor()

    /**
     * True when any of the five substrings matches. For example, a package containing "popvideo"
     * makes useRegularTypeface and hasSeparateWatermarkPurchase true.
     */
    @JvmStatic
    fun isVariantPackage(): Boolean = isVinkleEditor() || isVidmixEditor() || isSlideshowMakerEditor() ||
        isPopVideoEditor() || isInsStoryUnfoldEditor()

    @JvmStatic
    fun isOriginalBrand(): Boolean = !isVariantPackage()

    @JvmStatic
    fun isAltColorVariant(): Boolean = isVinkleOrVidmixEditor()

    /**
     * Not part of isVariantPackage, so it is checked on its own.
     */
    @JvmStatic
    fun isSpaVersion(): Boolean = packageHas("spa")

    @JvmStatic
    fun useRegularTypeface(): Boolean = isVariantPackage()

    @JvmStatic
    fun hasSeparateWatermarkPurchase(): Boolean = isVariantPackage()

    @JvmStatic
    fun hasWatermarkProducts(): Boolean = hasSeparateWatermarkPurchase()
}
