package com.cydelor.advanceditor.editbase.base;

/**
 * An item of a resource package (a filter of a filter package, ...).
 */
public class ResourceItem {
    public String name;
    public String path;

    public ResourceItem(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
