package com.cydelor.advanceditor.photoedit;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;

/**
 * A resource list that follows the shop's resource events (notify, use).
 */
public interface ResourceSelectable {

    void onShopResourceInfoEventAttached(ResourceInfo info);
}
