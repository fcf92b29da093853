/*
 * Represents a shop font whose data all comes from an attached ResourceInfo. Each getter falls
 * back to null or false when no ResourceInfo is attached. The item has no Typeface of its own and
 * always reports that it needs no unlock. FontAdapter uses the tag flags to choose a badge and
 * passes the ResourceInfo on when the font is tapped.
 */
package com.cydelor.advanceditor.photoedit.font;

import android.graphics.Typeface;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.common.utils.bitmap.BitmapServerUtil;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;

public class OnlineFontItem implements FontItem {
    private ResourceInfo resourceInfo = null;

    public OnlineFontItem() {
    }

    @Override
    public String getThumbPath() {
        String url = null;
        if (this.resourceInfo != null) {
            // Asks for a thumbnail URL scaled to the screen width; returns null without a
            // ResourceInfo.
            url = BitmapServerUtil.getScaledUrl(this.resourceInfo.getThumburl(), ScreenSizeUtil.getScreenWidth());
        }
        return url;
    }

    public ResourceInfo getResourceInfo() {
        return this.resourceInfo;
    }

    public boolean isHot() {
        return this.resourceInfo == null ? false : this.resourceInfo.isHotTag();
    }

    public boolean isNew() {
        return this.resourceInfo == null ? false : this.resourceInfo.isNewTag();
    }

    public boolean isConsumption() {
        return this.resourceInfo == null ? false : this.resourceInfo.isResourceConsumption();
    }

    public boolean isLocked() {
        return this.resourceInfo == null ? false : this.resourceInfo.isResourceLocked();
    }

    @Override
    public boolean needsUnlock() {
        return false;
    }

    @Override
    public String getName() {
        // The event name serves as the font name, which is what FontAdapter compares names against
        // when it looks fonts up.
        return this.resourceInfo == null ? null : this.resourceInfo.getEventname();
    }

    @Override
    public Typeface getTypeface() {
        return null;
    }

    public boolean isVideo() {
        return this.resourceInfo == null ? false : this.resourceInfo.isResourceVideo();
    }
}
