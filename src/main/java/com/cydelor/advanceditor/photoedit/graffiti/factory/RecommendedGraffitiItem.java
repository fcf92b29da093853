/*
 * A shop brush whose name, thumbnail and tags come from its ResourceInfo instead of its folder.
 * Without info, every tag is false and the thumbnail path is null.
 */
package com.cydelor.advanceditor.photoedit.graffiti.factory;

import android.content.Context;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;

/**
 * A graffiti brush of the shop, not on the device yet: its tags come from the shop's info.
 */
public class RecommendedGraffitiItem extends GraffitiItem {
    private ResourceInfo resourceInfo;

    public RecommendedGraffitiItem(Context context, String path) {
        super(context, path);
    }

    public ResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    public void setResourceInfo(ResourceInfo resourceInfo) {
        this.resourceInfo = resourceInfo;
        // A null info keeps the name taken from the folder.
        if (resourceInfo != null) {
            this.name = resourceInfo.getEventname();
        }
    }

    @Override
    public String getImagePath() {
        // The shop's thumbnail URL replaces the folder's thumb.png.
        return resourceInfo == null ? null : resourceInfo.getThumburl();
    }

    public boolean isTagNew() {
        return resourceInfo != null && resourceInfo.isNewTag();
    }

    public boolean isTagHot() {
        return resourceInfo != null && resourceInfo.isHotTag();
    }

    public boolean isTagFree() {
        // Free means shop type 0. VIP and limited follow the info's lock and consumption flags.
        return resourceInfo != null && resourceInfo.getShoptype() == 0;
    }

    public boolean isTagVip() {
        return resourceInfo != null && resourceInfo.isResourceLocked();
    }

    public boolean isTagLimited() {
        return resourceInfo != null && resourceInfo.isResourceConsumption();
    }
}
