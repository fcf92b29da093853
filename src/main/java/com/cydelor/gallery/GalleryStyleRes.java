package com.cydelor.gallery;

/** Gallery style ids, as aliases of R. */
public final class GalleryStyleRes {

    private GalleryStyleRes() {}

    public static final int dialogTheme = R.style.dialogTheme;
}
