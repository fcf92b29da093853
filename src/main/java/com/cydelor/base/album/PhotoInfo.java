package com.cydelor.base.album;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cydelor.base.util.FileUtil;

/**
 * One photo of the album (MediaStore row: _id, _data, _bucket_id, date_added, display name, size)
 * with the gallery's selection state. Type 1 = photo; VideoInfo (type 2) extends it.
 */
public class PhotoInfo implements Parcelable, Comparable<PhotoInfo> {

    public static final int TYPE_PHOTO = 1;

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    public int _id;
    public String _data;
    public int _bucket_id;
    public long date_added;
    public String uriStr;
    public String mName;
    public int width;
    public int height;
    public int sign;
    public boolean isSelected;
    public boolean isEnable = true;
    public boolean isLoading;
    public boolean isIncludeFace;
    /** Grid columns the item takes (date rows, refresh row and padding box take a whole row). */
    private int spanSize = 1;

    public PhotoInfo() {
    }

    protected PhotoInfo(Parcel in) {
        _id = in.readInt();
        _data = in.readString();
        _bucket_id = in.readInt();
        date_added = in.readLong();
        uriStr = in.readString();
        mName = in.readString();
        width = in.readInt();
        height = in.readInt();
        sign = in.readInt();
        isSelected = in.readByte() != 0;
        isEnable = in.readByte() != 0;
        isLoading = in.readByte() != 0;
        isIncludeFace = in.readByte() != 0;
    }

    public int getType() {
        return TYPE_PHOTO;
    }

    /** The file path (MediaStore _data). */
    public String getPath() {
        return _data;
    }

    public String getData() {
        return _data;
    }

    public void setData(String data) {
        _data = data;
    }

    /** The content uri, or a file uri of the path when none was stored. */
    public Uri getUri() {
        if (!TextUtils.isEmpty(uriStr)) {
            return Uri.parse(uriStr);
        }
        return _data == null ? null : Uri.fromFile(new java.io.File(_data));
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isVideo() {
        return getType() == 2;
    }

    /** True when the stored path names a video file (recent entries are read back by path). */
    public boolean isVideoPath() {
        return FileUtil.isVideo(_data);
    }

    /** A photo copy of this entry; with newId the copy counts as a new item (sign = its hash). */
    public PhotoInfo getPhotoInfo(boolean newId) {
        PhotoInfo info = new PhotoInfo();
        info._id = _id;
        info._data = _data;
        info._bucket_id = _bucket_id;
        info.date_added = date_added;
        info.uriStr = uriStr;
        info.mName = mName;
        info.width = width;
        info.height = height;
        info.sign = newId ? info.hashCode() : sign;
        return info;
    }

    /** Newest first: the first item of a sorted bucket is its cover. */
    @Override
    public int compareTo(PhotoInfo other) {
        return Long.compare(other.date_added, date_added);
    }

    public long getDuration() {
        return 0L;
    }

    public long getSize() {
        return _data == null ? 0L : new java.io.File(_data).length();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Keep in step with the Parcel constructor. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeString(_data);
        dest.writeInt(_bucket_id);
        dest.writeLong(date_added);
        dest.writeString(uriStr);
        dest.writeString(mName);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(sign);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isEnable ? 1 : 0));
        dest.writeByte((byte) (isLoading ? 1 : 0));
        dest.writeByte((byte) (isIncludeFace ? 1 : 0));
    }
}
