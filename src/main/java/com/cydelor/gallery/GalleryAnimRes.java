package com.cydelor.gallery;

/** Gallery animation ids, as aliases of R. */
public final class GalleryAnimRes {

    private GalleryAnimRes() {}

    public static final int res_gallery_anim_enter = R.anim.base_slide_in_bottom;
    public static final int res_gallery_anim_exit = R.anim.base_slide_out_bottom;
}
