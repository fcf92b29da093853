/*
 * Serializable, cloneable description of a downloadable music or media category whose identity is
 * its id. Several getters compute and cache derived values on first use: the English group name
 * taken from a JSON groupName, the localized group name, and the on-disk root path built from the
 * resource directory and fileName. resType maps the numeric resourceType to the ResType enum, and
 * isVideoMv compares category with a fixed constant.
 */
package com.cydelor.base.bean;

import android.text.TextUtils;
import android.util.Log;

import com.cydelor.base.util.FileUtil;
import com.cydelor.base.util.LocaleTextUtil;
import com.cydelor.common.utils.AppContextProvider;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicCateBean implements Serializable, Cloneable {
    private static final int CATEGORY_VIDEO_MV = 102;
    /**
     * Pinned explicitly so Java deserialization does not reject stored instances over a computed
     * UID mismatch after the class changes.
     */
    private static final long serialVersionUID = 6268444349032515237L;
    private int appId;
    private String bgColor;
    private int category;
    private String defaultGroupName;
    /**
     * 描述内容
     */
    private String description;
    private String fileName;
    private String groupName;
    private boolean hasPurchased;
    private String iconUrl;
    private String id;
    private int isRecommend;
    private boolean isLocalResource;

    /**
     * isFavorite and position are protected so subclasses can use them directly; both are plain
     * stored values with no derived logic.
     */
    protected boolean isFavorite;
    private int musicTime;
    private String localGroupName;
    private int lockType;
    private String minResImageNum;
    private int packageSize;
    private String packageUrl;
    protected int position;
    private String price;
    private int priority;
    private String productId;
    private String resImageNum;
    private int resourceType;
    private String rootPath;
    private int status;
    private int strategy;
    private int subscriptType;
    private int tipType;
    private String videoPath;
    private String videoRatio;
    private String videoResUrl;

    public enum ResType {
        ANI,
        STILL,
        LOCAL,
        NULL,
        MV
    }

    /**
     * Returns the "en" value of a JSON object string, or else the input itself: "{\"en\":\"Hip
     * Hop\"}" gives "Hip Hop", while plain text "Pop" fails to parse, is logged and comes back as
     * "Pop". A missing "en" key also throws from getString and falls back the same way; null or
     * empty input is returned untouched.
     */
    private String getENLanguageName(String json) {
        if (TextUtils.isEmpty(json)) {
            return json;
        }
        try {
            String enName = new JSONObject(json).getString("en");
            // An "en" value that is present but empty is treated like a missing one, so the caller
            // still gets the raw input.
            if (TextUtils.isEmpty(enName)) {
                return json;
            }
            return enName;
        } catch (JSONException e) {
            Log.e("StringUtils", "getENLanguageName JSONException:" + e);
            return json;
        }
    }

    @Override
    public Object clone() {
        try {
            // Shallow copy: the clone shares the same String references, which is harmless since
            // strings are immutable and every other field is a primitive.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two beans are equal when their ids match, with TextUtils.equals treating two null ids as
        // equal; any other object falls back to Object identity, which gives false.
        return (obj == null || !(obj instanceof MusicCateBean)) ? super.equals(obj) : TextUtils.equals(getId(), ((MusicCateBean) obj).getId());
    }

    @Override
    public int hashCode() {
        String id = getId();
        // Kept consistent with equals: equal ids give equal hashes, and every bean with a null id
        // hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    public int getAppId() {
        return this.appId;
    }

    public String getBgColor() {
        // A null color defaults to "ffffff" and is stored, but the '#' stripping is applied only
        // to the returned value, so "#ff8800" stays stored as is and is returned as "ff8800".
        if (this.bgColor == null) {
            this.bgColor = "ffffff";
        }
        return this.bgColor.replace("#", "");
    }

    public int getCategory() {
        return this.category;
    }

    public String getDefaultGroupName() {
        // Cached only while non-empty, so an empty result is recomputed on each call, and once a
        // value is cached later changes to groupName are not reflected. Example: groupName
        // "{\"en\":\"Hip Hop\"}" yields "Hip_Hop"; a null groupName leaves the field null.
        if (TextUtils.isEmpty(this.defaultGroupName)) {
            String eNLanguageName = getENLanguageName(this.groupName);
            this.defaultGroupName = eNLanguageName != null ? eNLanguageName.replace(" ", "_") : eNLanguageName;
        }
        return this.defaultGroupName;
    }

    public String getDescription() {
        // Not cached, unlike the group name getters: the stored description goes through
        // LocaleTextUtil on every call.
        return LocaleTextUtil.getLocalizedText(this.description);
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public boolean getHasPurchased() {
        return this.hasPurchased;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getId() {
        return this.id;
    }

    public String getIdOfString() {
        // String concatenation turns a null id into the text "null" instead of returning null.
        return "" + this.id;
    }

    public int getIsRecommend() {
        return this.isRecommend;
    }

    public String getLocalGroupName() {
        // Computed from groupName through LocaleTextUtil and reused until setLocalGroupName stores
        // a null or empty value, which forces a recompute.
        if (TextUtils.isEmpty(this.localGroupName)) {
            this.localGroupName = LocaleTextUtil.getLocalizedText(this.groupName);
        }
        return this.localGroupName;
    }

    public int getLockType() {
        return this.lockType;
    }

    public String getMinResImageNum() {
        return this.minResImageNum;
    }

    public int getMusicTime() {
        return this.musicTime;
    }

    public int getPackageSize() {
        return this.packageSize;
    }

    public String getPackageUrl() {
        return this.packageUrl;
    }

    public int getPosition() {
        return this.position;
    }

    public String getPrice() {
        return this.price;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getResImageNum() {
        return this.resImageNum;
    }

    public int getResourceType() {
        return this.resourceType;
    }

    public String getRootPath() {
        if (TextUtils.isEmpty(this.rootPath)) {
            // Built lazily as the app resource directory, a separator and fileName, then kept, so
            // a later setFileName does not change it; a null fileName gives a path ending in
            // "null".
            this.rootPath = FileUtil.getResourceDir(AppContextProvider.getContext()) + File.separator + getFileName();
        }
        return this.rootPath;
    }

    public int getStatus() {
        return this.status;
    }

    public int getStrategy() {
        return this.strategy;
    }

    public int getSubscriptType() {
        return this.subscriptType;
    }

    public int getTipType() {
        return this.tipType;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public String getVideoRatio() {
        return this.videoRatio;
    }

    public String getVideoResUrl() {
        return this.videoResUrl;
    }

    public boolean isFavorite() {
        return this.isFavorite;
    }

    public boolean isLocalResource() {
        return this.isLocalResource;
    }

    public boolean isVideoMv() {
        // True only for the fixed category constant; every other category, including the default
        // 0, gives false.
        return this.category == CATEGORY_VIDEO_MV;
    }

    // 1 -> LOCAL, 7 -> STILL, 9 -> ANI, 12 -> MV, anything else -> NULL
    public ResType resType() {
        int resourceType = this.resourceType;
        // The outer test is false only for 12, which goes straight to MV; any other value falls
        // through the nested checks in the order 1, 9, 7, with NULL last, so 5 gives NULL.
        return (resourceType == 1 || resourceType == 9 || resourceType == 7 || resourceType != 12) ? resourceType != 1 ? resourceType != 9 ? resourceType != 7 ? ResType.NULL : ResType.STILL : ResType.ANI : ResType.LOCAL : ResType.MV;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDefaultGroupName(String defaultGroupName) {
        this.defaultGroupName = defaultGroupName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHasPurchased(boolean hasPurchased) {
        this.hasPurchased = hasPurchased;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setLocalGroupName(String localGroupName) {
        this.localGroupName = localGroupName;
    }

    public void setLocalResource(boolean isLocalResource) {
        this.isLocalResource = isLocalResource;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public void setMinResImageNum(String minResImageNum) {
        this.minResImageNum = minResImageNum;
    }

    public void setMusicTime(int musicTime) {
        this.musicTime = musicTime;
    }

    public void setPackageSize(int packageSize) {
        this.packageSize = packageSize;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setResImageNum(String resImageNum) {
        this.resImageNum = resImageNum;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public void setSubscriptType(int subscriptType) {
        this.subscriptType = subscriptType;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoRatio(String videoRatio) {
        this.videoRatio = videoRatio;
    }

    public void setVideoResUrl(String videoResUrl) {
        this.videoResUrl = videoResUrl;
    }
}
