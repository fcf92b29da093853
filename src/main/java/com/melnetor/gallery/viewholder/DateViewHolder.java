/*
 * Date header cell for the album list that stays hidden: the constructor sets both the item and
 * its TextView to GONE, yet binding still writes the DateInfo name into the text.
 */
package com.melnetor.gallery.viewholder;

import android.view.View;
import android.widget.TextView;

import com.melnetor.gallery.data.DateInfo;
import com.cydelor.base.album.PhotoInfo;
import com.cydelor.base.album.viewholder.AlbumViewHolder;
import com.cydelor.gallery.GalleryResourceIds;

public class DateViewHolder extends AlbumViewHolder {
    public final TextView tv_date;

    public DateViewHolder(View itemView) {
        super(itemView);
        itemView.setVisibility(View.GONE);
        tv_date = itemView.findViewById(GalleryResourceIds.tv_date);
        tv_date.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(PhotoInfo item, int position) {
        // Items that are not DateInfo are ignored, and the text from the previous bind stays.
        if (item instanceof DateInfo) {
            if (tv_date != null && item != null) {
                tv_date.setText(((DateInfo) item).mName);
            }
        }
    }



}
