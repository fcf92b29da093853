package com.lanbetec

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.cydelor.gallery.R
import com.melnetor.gallery.version2.GalleryActivity

/**
 * The app's photo picker screen (route /gallery/gallery), started from the home banner and the
 * template pages; GalleryActivity lists and picks the media. The start and ad screens tell it
 * apart from the other screens by its type.
 */
@Route(path = "/gallery/gallery")
class GallerySingleActivity : GalleryActivity() {

    /** The photo grid of the page on show (the hint of the AIGC roop page follows its scrolling). */
    fun getGalleryLayoutView(): RecyclerView {
        return mGalleryLayout.getLayoutView().findViewById(R.id.recyclerview)
    }
}
