/*
 * An event that wraps a PhotoInfo together with a source type, which defaults to "content", and a
 * flag marking photos from a camera capture.
 */
package com.melnetor.gallery.messageevent;

import android.net.Uri;
import android.text.TextUtils;

import com.cydelor.base.album.PhotoInfo;

import java.io.File;

public class PhotoEvent{
    PhotoInfo photoInfo = null;
    Uri mUri = null;
    public boolean fromCameraCapture = false;
    String type;

    private PhotoEvent() {
    }

    public PhotoEvent(PhotoInfo photo) {
        this(photo, "content");
    }

    public PhotoEvent(PhotoInfo photo, String type){
        this.photoInfo = photo;
        this.type = type;
    }

    public String fromType() {
        return type;
    }

    public PhotoInfo getPhotoInfo() {
        return photoInfo;
    }

    /**
     * Resolves the uri once and caches it: a file uri from _data when that path is non-empty,
     * otherwise the uri that PhotoInfo supplies; a null result is tried again on the next call.
     */
    public Uri getUri() {
        if (mUri == null) {
            mUri = TextUtils.isEmpty(photoInfo._data) ? null : Uri.fromFile(new File(photoInfo._data));
        }
        if (mUri == null) {
            mUri = photoInfo.getUri();
        }
        return mUri;
    }

    /**
     * Sets the type to "content", just as the single-argument constructor does.
     */
    public PhotoEvent(PhotoInfo photo, boolean fromCameraCapture) {
        this.photoInfo = photo;
        this.type = "content";
        this.fromCameraCapture = fromCameraCapture;
    }
}
