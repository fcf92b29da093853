/*
 * Album grid cell that opens the camera. The constructor finds the camera views and forces the
 * item into a square of the thumbnail size. Binding sets a click listener that sends a new
 * ToCameraEvent to the callback held by GalleryCallback.INSTANCE, if one is set.
 */
package com.melnetor.gallery.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnetor.gallery.GalleryCallback;
import com.melnetor.gallery.callback.Callback;
import com.melnetor.gallery.messageevent.ToCameraEvent;
import com.cydelor.base.album.PhotoInfo;
import com.cydelor.base.album.Property;
import com.cydelor.base.album.viewholder.AlbumViewHolder;
import com.cydelor.gallery.GalleryResourceIds;

public class CameraViewHolder extends AlbumViewHolder {

    public RelativeLayout mRlCameraLayout = null;
    public ImageView mIvCamera = null;

    private Property mProperty = null;

    public CameraViewHolder(View itemView, int mThumbSize) {
        super(itemView);
        mRlCameraLayout = itemView.findViewById(GalleryResourceIds.rl_camera_layout);
        mIvCamera = itemView.findViewById(GalleryResourceIds.iv_camera);
        // The item view must already have layout params, normally from being inflated against its
        // parent; width and height both take mThumbSize, so 240 px gives a 240 x 240 cell.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = mThumbSize;
        params.height = mThumbSize;
        itemView.setLayoutParams(params);
    }

    @Override
    public void onBindViewHolder(PhotoInfo item, int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is looked up at click time, not bind time; when none is set, the
                // click does nothing.
                Callback callback = GalleryCallback.INSTANCE.getCallback();
                if (callback != null) {
                    ToCameraEvent event = new ToCameraEvent();
                    callback.onToCameraEvent(event);
                }
            }
        });
    }

}
