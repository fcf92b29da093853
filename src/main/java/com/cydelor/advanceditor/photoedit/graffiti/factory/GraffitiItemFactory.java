package com.cydelor.advanceditor.photoedit.graffiti.factory;

import android.content.Context;

import com.cydelor.advanceditor.filter.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the graffiti brushes: the asset folders under "graffiti" (a folder named "mosaic" paints
 * in mosaic mode) and downloaded ones.
 */
public class GraffitiItemFactory {

    public static GraffitiItem createItem(Context context, boolean fromAssets, String name) {
        String path = fromAssets ? "graffiti/" + name : ResourceUtil.graffitiDir + name;
        GraffitiItem item = new GraffitiItem(context, path);
        if (name.toLowerCase().contains("mosaic")) {
            item.setType(4);
        }
        return item;
    }

    public static List<GraffitiItem> createItems(Context context) {
        List<GraffitiItem> items = new ArrayList<>();
        try {
            String[] names = context.getAssets().list("graffiti");
            if (names != null) {
                for (String name : names) {
                    items.add(createItem(context, true, name));
                }
            }
        } catch (Exception e) {
            // no brushes in the assets
        }
        return items;
    }
}
