/*
 * Parcelable model of one media element in an edit: target and effect image paths, layer id,
 * filter paths, filter name and per-key intensities, clip start and duration, category, video
 * thumbnail path and crop padding. Bitmaps, the Filter object, actionType and isCompressing exist
 * only in memory: they are neither parcelled nor copied by setElement. writeToParcel, the Parcel
 * constructor and readFromParcel must keep the same field order, and setElement copies that same
 * field set between instances.
 */
package com.cydelor.base.bean;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cydelor.mediabridgelib.bean.Filter;

import java.util.HashMap;

public class StaticElement implements Parcelable {
    public static final int CATEGORY_FACE = 101;
    public static final int CATEGORY_PORTRAIT = 100;
    /**
     * Required by Parcelable: rebuilds instances through the Parcel constructor and creates typed
     * arrays of the requested size.
     */
    public static final Parcelable.Creator<StaticElement> CREATOR = new Parcelable.Creator<StaticElement>() {
        @Override
        public StaticElement createFromParcel(Parcel parcel) {
            return new StaticElement(parcel);
        }

        @Override
        public StaticElement[] newArray(int size) {
            return new StaticElement[size];
        }
    };
    /**
     * In-memory state only: an unparcelled instance starts with NONE and false, and setElement
     * leaves the receiver's values as they were.
     */
    public ActionType actionType = ActionType.NONE;
    public boolean isCompressing = false;
    private transient Bitmap bitmap = null;
    private long clipStart;
    private String layerId;
    private transient Bitmap transBmp = null;
    private int category;
    private String filterPath;
    private String tempFilterPath;
    private String localImageTargetPath = "";
    private String localImageEffectPath = "";
    /**
     * Never reassigned by the setters: setIntensityMap and setElement copy entries into this map,
     * so outside references to it stay live; only reading from a parcel swaps in a new map.
     */
    private HashMap<String, Float> intensityMap = new HashMap<>();
    private String filterName;
    private int duration;
    private transient Filter filter;
    private String localVideoThumbPath = "";
    /**
     * Setters copy coordinates into this PointF, so getVideoCropPadding returns the live object
     * and changing it changes the element.
     */
    private PointF videoCropPadding = new PointF();

    public StaticElement() {
    }

    protected StaticElement(Parcel parcel) {
        // Reads in exactly the order writeToParcel writes; a mismatch would shift every later
        // value into the wrong field.
        this.localImageTargetPath = parcel.readString();
        this.localImageEffectPath = parcel.readString();
        this.layerId = parcel.readString();
        this.filterPath = parcel.readString();
        this.tempFilterPath = parcel.readString();
        this.intensityMap = (HashMap) parcel.readSerializable();
        this.filterName = parcel.readString();
        this.duration = parcel.readInt();
        this.clipStart = parcel.readLong();
        this.category = parcel.readInt();
        this.localVideoThumbPath = parcel.readString();
        this.videoCropPadding = (PointF) parcel.readParcelable(PointF.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero because no value written to the parcel holds a file descriptor.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when both target paths are non-null and equal, or when they are the same
        // reference, which covers both being null; "/a.jpg" and "/a.jpg" match, null and "/a.jpg"
        // do not. Other objects fall back to identity.
        return obj instanceof StaticElement ? (this.localImageTargetPath != null && ((StaticElement) obj).localImageTargetPath != null && this.localImageTargetPath.equals(((StaticElement) obj).localImageTargetPath)) || this.localImageTargetPath == ((StaticElement) obj).localImageTargetPath : super.equals(obj);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getCategory() {
        return this.category;
    }

    public long getClipStart() {
        return this.clipStart;
    }

    public int getDuration() {
        return this.duration;
    }

    public Filter getFilter() {
        return this.filter;
    }

    public String getFilterName() {
        return this.filterName;
    }

    public String getFilterPath() {
        return this.filterPath;
    }

    public HashMap<String, Float> getIntensityMap() {
        return this.intensityMap;
    }

    public String getLayerId() {
        return this.layerId;
    }

    public String getLocalImageEffectPath() {
        // Falls back to the target path while the effect path is null or empty: effect "" with
        // target "/a.jpg" returns "/a.jpg"; getRawImageEffectPath gives the stored value.
        return valideEffectImage() ? this.localImageEffectPath : this.localImageTargetPath;
    }

    public String getLocalImageTargetPath() {
        return this.localImageTargetPath;
    }

    public String getLocalVideoThumbPath() {
        return this.localVideoThumbPath;
    }

    public String getRawImageEffectPath() {
        return this.localImageEffectPath;
    }

    public String getTempFilterPath() {
        return this.tempFilterPath;
    }

    public Bitmap getTransBmp() {
        return this.transBmp;
    }

    public PointF getVideoCropPadding() {
        return this.videoCropPadding;
    }

    /**
     * Same field order as the Parcel constructor, but it overwrites an existing instance and
     * leaves its bitmaps, filter, actionType and isCompressing untouched.
     */
    public void readFromParcel(Parcel parcel) {
        this.localImageTargetPath = parcel.readString();
        this.localImageEffectPath = parcel.readString();
        this.layerId = parcel.readString();
        this.filterPath = parcel.readString();
        this.tempFilterPath = parcel.readString();
        this.intensityMap = (HashMap) parcel.readSerializable();
        this.filterName = parcel.readString();
        this.duration = parcel.readInt();
        this.clipStart = parcel.readLong();
        this.category = parcel.readInt();
        this.localVideoThumbPath = parcel.readString();
        this.videoCropPadding = (PointF) parcel.readParcelable(PointF.class.getClassLoader());
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setClipStart(long clipStart) {
        this.clipStart = clipStart;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setElement(StaticElement staticElement) {
        // The self check matters: copying from itself would clear intensityMap and then copy
        // entries from the now-empty map, losing them.
        if (staticElement != this) {
            this.localImageTargetPath = staticElement.localImageTargetPath;
            this.localImageEffectPath = staticElement.localImageEffectPath;
            this.layerId = staticElement.layerId;
            this.filterPath = staticElement.filterPath;
            this.tempFilterPath = staticElement.tempFilterPath;
            this.intensityMap.clear();
            this.intensityMap.putAll(staticElement.intensityMap);
            this.filterName = staticElement.filterName;
            this.duration = staticElement.duration;
            this.clipStart = staticElement.clipStart;
            this.category = staticElement.category;
            this.localVideoThumbPath = staticElement.localVideoThumbPath;
            // Copies x and y into the existing PointF instead of sharing the source's instance, so
            // the two elements stay independent.
            this.videoCropPadding.set(staticElement.videoCropPadding);
        }
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
    }

    public void setIntensityMap(HashMap<String, Float> hashMap) {
        this.intensityMap.clear();
        // Entries are copied, so later changes to the caller's map do not affect this element.
        this.intensityMap.putAll(hashMap);
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public void setLocalImageEffectPath(String localImageEffectPath) {
        this.localImageEffectPath = localImageEffectPath;
    }

    public void setLocalImageTargetPath(String localImageTargetPath) {
        this.localImageTargetPath = localImageTargetPath;
    }

    public void setLocalVideoThumbPath(String localVideoThumbPath) {
        this.localVideoThumbPath = localVideoThumbPath;
    }

    public void setTempFilterPath(String tempFilterPath) {
        this.tempFilterPath = tempFilterPath;
    }

    public void setTransBmp(Bitmap bitmap) {
        this.transBmp = bitmap;
    }

    public void setVideoCropPadding(PointF pointF) {
        this.videoCropPadding.set(pointF);
    }

    public boolean validateTargetImage() {
        // True for any non-empty target path; null and "" both count as missing.
        return !TextUtils.isEmpty(this.localImageTargetPath);
    }

    public boolean valideEffectImage() {
        return !TextUtils.isEmpty(this.localImageEffectPath);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order defines the parcel layout read by the constructor and readFromParcel;
        // the map goes through Java serialization and the padding as a nested Parcelable.
        parcel.writeString(this.localImageTargetPath);
        parcel.writeString(this.localImageEffectPath);
        parcel.writeString(this.layerId);
        parcel.writeString(this.filterPath);
        parcel.writeString(this.tempFilterPath);
        parcel.writeSerializable(this.intensityMap);
        parcel.writeString(this.filterName);
        parcel.writeInt(this.duration);
        parcel.writeLong(this.clipStart);
        parcel.writeInt(this.category);
        parcel.writeString(this.localVideoThumbPath);
        parcel.writeParcelable(this.videoCropPadding, flags);
    }
}
