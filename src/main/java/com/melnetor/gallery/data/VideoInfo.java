/*
 * Describes a video as a PhotoInfo with four extra fields (total size, duration in milliseconds,
 * thumbnail path and media type) and supports parcelling and copying. writeToParcel writes these
 * four fields after the base fields, and the Parcel constructor reads them back in the same order.
 * getVideoInfo builds a field-by-field copy and can give the copy a new sign.
 */
package com.melnetor.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydelor.base.album.PhotoInfo;

public class VideoInfo extends PhotoInfo {

    /**
     * Rebuilds instances through the Parcel constructor, which reads back what writeToParcel
     * wrote.
     */
    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    private long mSize;// 总大小
    private long mDuration;//时长毫秒
    private String mThumbPath;
    private int mMediaType;

    public static VideoInfo build(){
        return new VideoInfo();
    }
    public VideoInfo() {
        super();
    }

    /**
     * These reads must follow the order of the writes in writeToParcel (size, duration, thumb
     * path, media type), or the fields receive each other's values.
     */
    protected VideoInfo(Parcel in) {
        super(in);
        mSize = in.readLong();
        mDuration = in.readLong();
        mThumbPath = in.readString();
        mMediaType = in.readInt();
    }

    @Override
    public int getType() {
        return 2;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies this video and keeps its existing sign.
     */
    public VideoInfo getVideoInfo() {
        return getVideoInfo(false);
    }

    //继承后id算新的数据
    public VideoInfo getVideoInfo(boolean newId) {
        VideoInfo info = new VideoInfo();
        info.mSize = mSize;
        info.mDuration = mDuration;
        info.mThumbPath = mThumbPath;
        info.mMediaType = mMediaType;

        info.date_added = date_added;
        info._id = _id;
        info._bucket_id = _bucket_id;
        info._data = _data;
        info.uriStr = uriStr;
        info.mName = mName;
        // With newId, the copy's sign comes from the new object's own hashCode instead of the
        // source's sign; all the other fields are carried over unchanged.
        info.sign = newId ? info.hashCode() : sign;
        return info;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.mThumbPath = thumbPath;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public void setMediaType(int mediaType) {
        this.mMediaType = mediaType;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields are written first, so that the reads after super(in) line up with them.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.mSize);
        dest.writeLong(this.mDuration);
        dest.writeString(this.mThumbPath);
        dest.writeInt(this.mMediaType);
    }
}
