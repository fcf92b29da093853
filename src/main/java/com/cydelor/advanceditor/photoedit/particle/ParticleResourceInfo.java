/*
 * Adds an optional ResourceInfo to a particle edit info and exposes its hot, new, consumption,
 * locked and video flags. Each flag reads false while no ResourceInfo is set, so callers need no
 * null check.
 */
package com.cydelor.advanceditor.photoedit.particle;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.particlelib.bean.ParticleImageEditInfo;

public class ParticleResourceInfo extends ParticleImageEditInfo {
    /**
     * Null until setResourceInfo is called, and null again if it is given null.
     */
    private ResourceInfo resourceInfo = null;
    public ResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    public boolean isHotTag() {
        return resourceInfo==null?false:resourceInfo.isHotTag();
    }

    public boolean isNewTag() {
        return resourceInfo==null?false:resourceInfo.isNewTag();
    }
    public boolean isConsumption() {
        return resourceInfo==null?false:resourceInfo.isResourceConsumption();
    }
    public boolean isLocked() {
        return resourceInfo==null?false:resourceInfo.isResourceLocked();
    }

    public boolean isVideo() {
        return resourceInfo==null?false:resourceInfo.isResourceVideo();
    }

    public void setResourceInfo(ResourceInfo resourceInfo) {
        this.resourceInfo = resourceInfo;
    }
}
