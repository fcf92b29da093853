package com.cydelor.edit.filter;

import java.util.ArrayList;
import java.util.List;

/** A group of filters: shown as one entry, its children are listed after it while it is expanded. */
public class FilterGroup extends FilterItem {
    private final List<FilterItem> children = new ArrayList<>();
    private boolean expanded;

    public FilterGroup(int id, String name, String title, String coverUrl) {
        super(id, name, title, coverUrl, 0f);
    }

    public List<FilterItem> getChildren() {
        return children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
