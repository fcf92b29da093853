/*
 * Holds an extra RelativeLayout that the constructor finds by resource id in an album item view;
 * binding does nothing, so that layout keeps whatever content it is given.
 */
package com.melnetor.gallery.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import com.cydelor.base.album.PhotoInfo;
import com.cydelor.base.album.viewholder.AlbumViewHolder;
import com.cydelor.gallery.GalleryResourceIds;

public class AdsViewHolder extends AlbumViewHolder {
    public RelativeLayout mRlExtraLayout = null;

    public AdsViewHolder(View itemView) {
        super(itemView);
        mRlExtraLayout = itemView.findViewById(GalleryResourceIds.rl_extra_layout);
    }

    @Override
    public void onBindViewHolder(PhotoInfo item, int position) {

    }


}
