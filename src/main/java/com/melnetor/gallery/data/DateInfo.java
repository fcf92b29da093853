package com.melnetor.gallery.data;

import com.cydelor.base.album.PhotoInfo;

/**
 * A date header row in a photo grid. DateViewHolder shows its mName; the portrait grid gives it a
 * whole row.
 */
public class DateInfo extends PhotoInfo {

    @Override
    public int getType() {
        return 4;
    }
}
