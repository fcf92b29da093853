/*
 * Lets the edit panels query and drive the shop. The three checks each take an edit mode and a way
 * number. Most actions take either one ResourceInfo or a multiple flag and report back through a
 * ResourceCallback.
 */
package com.cydelor.advanceditor.editbase.base;

/**
 * The editor's shop: tells the panels which unlock ways it supports (1 single item, 2 purchase,
 * 3 store entry) and runs them.
 */
public interface ResourceListener {

    boolean isSupported(int editMode, int way);

    boolean isAllowed(int editMode, int way);

    boolean canUnlock(int editMode, int way);

    void download(boolean multiple, ResourceCallback callback);

    void unlock(ResourceInfo info, ResourceCallback callback);

    void requestWholePurchase(boolean multiple, ResourceCallback callback);

    void requestItemPurchase(ResourceInfo info, ResourceCallback callback);

    void requestUnlockMultiple(boolean multiple, ResourceCallback callback);

    void requestUnlock(ResourceInfo info, ResourceCallback callback);

    void applyAll(boolean multiple, ResourceCallback callback);

    void applyOne(ResourceInfo info, ResourceCallback callback);

    /**
     * Unlike the click methods, this takes no callback. It passes the chosen package item together
     * with its resource.
     */
    void onResourceSelected(ResourceInfo info, ResourceItem item);

    void onResourceClick(ResourceInfo info, ResourceCallback callback);

    void onResourceClicked(ResourceInfo info, ResourceCallback callback);

    void onEntryClick();

    void openStore(int category);

    void openShop(int category);
}
