package com.melnetor.gallery.data;

import com.cydelor.base.album.PhotoInfo;

/**
 * The last row of the portrait grid while face detection is still running: it stands for the
 * progress bar, not for a photo.
 */
public class RefreshInfo extends PhotoInfo {

    @Override
    public int getType() {
        return 32;
    }
}
