package com.cydelor.advanceditor.photoedit.filter;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;

/**
 * A resource list that follows the shop's resource events (notify, use).
 */
public interface FilterListener {

    void onShopResourceInfoEventAttached(ResourceInfo info);
}
