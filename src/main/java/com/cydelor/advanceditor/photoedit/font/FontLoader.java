/*
 * Builds the font panel's list: three system faces first, then one entry per asset folder under
 * "font". Each asset entry is read through createFont, which can also read downloaded fonts from
 * the font directory. Every entry carries a root folder for its thumbnail, except the system
 * faces, which have none.
 */
package com.cydelor.advanceditor.photoedit.font;

import android.content.Context;
import android.graphics.Typeface;

import com.cydelor.advanceditor.filter.util.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the fonts of the font panel: the system's default, serif and monospace faces, then each
 * asset folder "font/<name>" holding <name>.ttf and thumb.png.
 */
public class FontLoader {

    /**
     * A font that never needs unlocking. root is null for the system faces, so they have no
     * thumbnail path.
     */
    private static class LocalFontItem implements FontItem {
        private final String name;
        private final String root;
        private final Typeface typeface;

        LocalFontItem(String name, String root, Typeface typeface) {
            this.name = name;
            this.root = root;
            this.typeface = typeface;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean needsUnlock() {
            return false;
        }

        @Override
        public String getThumbPath() {
            return root == null ? null : root + "/thumb.png";
        }

        @Override
        public Typeface getTypeface() {
            return typeface;
        }

        @Override
        public String toString() {
            // Shows the folder when there is one, and the face's name otherwise.
            return root == null ? name : root;
        }
    }

    public static List<FontItem> loadFonts(Context context) {
        List<FontItem> fonts = new ArrayList<>();
        fonts.add(new LocalFontItem("default", null, Typeface.DEFAULT));
        fonts.add(new LocalFontItem("serif", null, Typeface.SERIF));
        fonts.add(new LocalFontItem("monospace", null, Typeface.MONOSPACE));
        try {
            // Folders whose font fails to load are left out. If the listing itself fails, only the
            // system faces remain.
            String[] names = context.getAssets().list("font");
            if (names != null) {
                for (String name : names) {
                    FontItem item = createFont(context, true, name);
                    if (item != null) {
                        fonts.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // no fonts in the assets
        }
        return fonts;
    }

    /**
     * A font of the assets ("font/<name>/<name>.ttf") or a downloaded one; null when it can't be
     * read.
     */
    public static FontItem createFont(Context context, boolean fromAssets, String name) {
        try {
            if (fromAssets) {
                String root = "font/" + name;
                // The "assets/" prefix is added only to the thumbnail root, giving for example
                // "assets/font/abc/thumb.png", while the typeface is read from "font/abc/abc.ttf"
                // in the assets.
                return new LocalFontItem(name, "assets/" + root,
                        Typeface.createFromAsset(context.getAssets(), root + "/" + name + ".ttf"));
            }
            String root = ResourceUtil.fontDir + name;
            return new LocalFontItem(name, root, Typeface.createFromFile(new File(root, name + ".ttf")));
        } catch (Exception e) {
            return null;
        }
    }
}
