package com.lanbetec

/** The gallery page as its selection helpers (GalleryDelegate) see it. */
interface GalleryView {

    /** Redraws the photo grid after the selection changed. */
    fun updateGalleryView()

    /** Disables picking more photos while every slot is filled. */
    fun setMaxCountReached(reached: Boolean)

    /** Unselects the photo with this media id in the grid. */
    fun unselectPhoto(mediaId: Int)

    /** Goes on to the edit page that the delegate's route names. */
    fun jumpToEdit(delegate: GalleryDelegate)

    /** Opens the edit page for the delegate's current photo. */
    fun launchEdit(delegate: GalleryDelegate)

    fun showLoading()

    fun hideLoading()
}
