/*
 * Builds a gallery fragment for a requested class and attaches the given navigation listener
 * before returning it. Classes are matched by exact equality with PublicGalleryFragment,
 * PrivateGalleryFragment or GalleryPasswordFragment. Any other class, including a subclass of
 * these, yields null, so callers must handle that case.
 */
package com.lanbetec.privateGallery.fragments

class GalleryFragmentFactory {
    companion object {
        fun createFragment(toFrag: Class<out BaseGalleryFragment?>, listener: BaseGalleryFragment.NavigationListener): BaseGalleryFragment? {
            return if (toFrag == PublicGalleryFragment::class.java) {
                PublicGalleryFragment.newInstance().apply {
                    setListener(listener)
                }
            } else if (toFrag == PrivateGalleryFragment::class.java) {
                PrivateGalleryFragment.newInstance().apply {
                    setListener(listener)
                }
            } else if (toFrag == GalleryPasswordFragment::class.java) {
                GalleryPasswordFragment.newInstance().apply {
                    setListener(listener)
                }
            } else null
        }
    }
}
