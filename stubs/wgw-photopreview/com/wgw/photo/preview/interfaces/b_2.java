/* Stand-in for wgw's PhotoPreview (not served): the image loader the app hands the preview (name as the app calls it). */
package com.wgw.photo.preview.interfaces;

import android.widget.ImageView;

public interface b_2 {
    /** Loads the item at this position of the preview list into the view. */
    void a(int position, Object item, ImageView iv);
}
