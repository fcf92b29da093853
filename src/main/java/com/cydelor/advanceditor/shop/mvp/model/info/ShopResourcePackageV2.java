/*
 * One shop package, built from a catalogue json object plus the category it was listed under.
 * Missing numbers default to 0. Several getters return the same field under different names: name,
 * resourceName and packageName are one value, and resourceId is the folder. getResourceInfo turns
 * the package into a ResourceInfo of category and name that carries the unlock type as its shop
 * type.
 */
package com.cydelor.advanceditor.shop.mvp.model.info;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;

import org.json.JSONObject;

/**
 * A resource package of the shop (a sticker set, a filter pack, ...), as the shop lists it.
 */
public class ShopResourcePackageV2 {
    private final int category;
    private final String name;
    private final String label;
    private final String folderName;
    private final int position;
    private final int unlockType;
    private final int state;

    public ShopResourcePackageV2(int category, JSONObject json) {
        this.category = category;
        this.name = json.optString("name");
        // name is read first so that label and folder can fall back to it when their keys are
        // absent.
        this.label = json.optString("label", name);
        this.folderName = json.optString("folder", name);
        this.position = json.optInt("position");
        this.unlockType = json.optInt("unlockType");
        this.state = json.optInt("state");
    }

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getResourceName() {
        return name;
    }

    public String getPackageName() {
        return name;
    }

    public String getResourceId() {
        return folderName;
    }

    public String getLabel() {
        return label;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getPosition() {
        return position;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public int getState() {
        return state;
    }

    public ResourceInfo getResourceInfo() {
        ResourceInfo<String> info = new ResourceInfo<>(category, name);
        info.setShoptype(unlockType);
        return info;
    }
}
