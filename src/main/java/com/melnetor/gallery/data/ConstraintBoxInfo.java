package com.melnetor.gallery.data;

import com.cydelor.base.album.PhotoInfo;

/**
 * An empty box at the end of the portrait grid that keeps the last photos clear of the bottom
 * padding (its height is the padding).
 */
public class ConstraintBoxInfo extends PhotoInfo {

    @Override
    public int getType() {
        return 64;
    }
}
