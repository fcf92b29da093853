/*
 * Pairs a category number with a value of any type. The value's string form serves as both the
 * resource name and the initial event name. Only shoptype and action can change after
 * construction.
 */
package com.cydelor.advanceditor.editbase.base;

/**
 * A shop resource of a category (4 filter, 7 stamp, 12 font, 14 graffiti, 17 particle) and its
 * tags. Also posted on the event bus, with an action (1 notify, 2 use).
 */
public class ResourceInfo<T> {
    /**
     * Values for setAction. The action field starts at 0, which matches neither.
     */
    public static final int ACTION_RESOURCE_NOTIFY = 1;
    public static final int ACTION_RESOURCE_USE = 2;

    private final int category;
    private final T value;
    private String eventname;
    private String thumburl;
    private int shoptype;
    private int action;
    private boolean hotTag;
    private boolean newTag;
    private boolean resourceConsumption;
    private boolean resourceLocked;
    private boolean resourceVideo;

    /**
     * eventname is fixed here from String.valueOf(value), so a value with its own toString gives
     * that text. A null value leaves both eventname and the resource name null.
     */
    public ResourceInfo(int category, T value) {
        this.category = category;
        this.value = value;
        this.eventname = value == null ? null : String.valueOf(value);
    }

    public int getCategory() {
        return category;
    }

    public T getValue() {
        return value;
    }

    /**
     * Computed on every call rather than stored. It follows the value's current string form, while
     * eventname keeps the text taken at construction.
     */
    public String getResourceName() {
        return value == null ? null : String.valueOf(value);
    }

    public String getEventname() {
        return eventname;
    }

    public String getThumburl() {
        return thumburl;
    }

    public int getShoptype() {
        return shoptype;
    }

    public void setShoptype(int shoptype) {
        this.shoptype = shoptype;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public boolean isHotTag() {
        return hotTag;
    }

    public boolean isNewTag() {
        return newTag;
    }

    public boolean isResourceConsumption() {
        return resourceConsumption;
    }

    public boolean isResourceLocked() {
        return resourceLocked;
    }

    public boolean isResourceVideo() {
        return resourceVideo;
    }
}
