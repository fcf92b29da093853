package com.cydelor.render.param;

import android.graphics.RectF;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Makeup: one item per makeup type (lips, blush, ...), each with its resource, strength and the
 * area of the face it covers.
 */
public class MakeupParam extends BaseParam {
    public boolean encrypt = false;
    private final Map<Integer, MakeupItem> items = new LinkedHashMap<>();

    /** One makeup item; changed until the engine has applied it. */
    public static class MakeupItem {
        public int type;
        public float strength;
        public String resPath;
        public boolean changed = true;
        public RectF rect = new RectF();

        public MakeupItem(int type, float strength, String resPath) {
            this.type = type;
            this.strength = strength;
            this.resPath = resPath;
        }
    }

    /** Adds or replaces the item of its type. */
    public void putItem(MakeupItem item) {
        item.changed = true;
        items.put(item.type, item);
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Set<MakeupItem> getAllItems() {
        return new LinkedHashSet<>(items.values());
    }

    /** The items not applied since they were put. */
    public Set<MakeupItem> getChangedItems() {
        Set<MakeupItem> changed = new LinkedHashSet<>();
        for (MakeupItem item : items.values()) {
            if (item.changed) {
                changed.add(item);
            }
        }
        return changed;
    }

    @Override
    public String toString() {
        return "MakeupParam{items=" + items.keySet() + ", encrypt=" + encrypt + "}";
    }
}
