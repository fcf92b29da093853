/*
 * Resolves ResourceInfo items by category code to a location under one of the static directory
 * fields, to a path relative to a per-category folder, and to whether a bundled asset copy exists.
 * Unknown categories give an empty string or false. The directory fields are public and must be
 * assigned before getResourceUrl is used; a null field becomes the text "null" in the result.
 */
package com.cydelor.advanceditor.filter.util;

import android.content.Context;

import com.lanrovo.render.engine.filter.FilterFactory;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * @desc 客户端本地部分资源是放在Assets目录下
 */
public class ResourceUtil {


    /**
     * Asset folder listings, each filled on the first successful lookup for its category and then
     * reused without listing again.
     */
    private static List<String> particleNames;
    private static List<String> graffitiNames;
    private static List<String> fontNames;

    public static String particleDir;
    public static String stampDir;
    public static String filterDir;
    public static String makeupDir;
    public static String collageDir;
    public static String graffitiDir;
    public static String fontDir;

    public static String getResourceUrl(ResourceInfo info) {
        switch (info.getCategory()) {
            case 4: // filter
                return filterDir + info.getResourceName();
            case 7: // stamp
                // Only stamps add a "stamp_" prefix to the name: a stamp named heart resolves to
                // stampDir + "stamp_heart", while its relative path is stamps/heart.
                return stampDir + "stamp_" + info.getResourceName();
            case 9: // collage
                return collageDir + info.getResourceName();
            case 12: // font
                return fontDir + info.getResourceName();
            case 14: // graffiti
                return graffitiDir + info.getResourceName();
            case 17: // particle
                return particleDir + info.getResourceName();
            case 16: // makeup
                return makeupDir + info.getResourceName();
            default:
                break;
        }
        return "";
    }

    public static String getRelativePath(ResourceInfo info) {
        switch (info.getCategory()) {
            case 4:
                return "filters" + File.separator + info.getResourceName();
            case 7:
                return "stamps" + File.separator + info.getResourceName();
            case 9:
                return "collage" + File.separator + info.getResourceName();
            case 12:
                // Font, graffiti and particle paths use the event name instead of the resource
                // name, matching the names isResourceInAssets looks for.
                return "font" + File.separator + info.getEventname();
            case 14:
                return "graffiti" + File.separator + info.getEventname();
            case 17:
                return "particle" + File.separator + info.getEventname();
            case 16:
                return "makeup_v2" + File.separator + info.getResourceName();
            default:
                break;
        }
        return "";
    }


    public static boolean isResourceInAssets(Context context, ResourceInfo info) {
        if (info.getCategory() == 17) {
            try {
                if (particleNames == null) {
                    // AssetManager.list returns the entry names inside the folder; on IOException
                    // the list stays null, so the next call tries again, and this call ends with
                    // false.
                    particleNames = Arrays.asList(context.getAssets().list("particle"));
                }
                return particleNames.contains(info.getEventname());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (info.getCategory() == 12) {
            try {
                if (fontNames == null) {
                    fontNames = Arrays.asList(context.getAssets().list("font"));
                }
                return fontNames.contains(info.getEventname());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (info.getCategory() == 14) {
            try {
                if (graffitiNames == null) {
                    graffitiNames = Arrays.asList(context.getAssets().list("graffiti"));
                }
                return graffitiNames.contains(info.getEventname());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (info.getCategory() == 4) {
            // Filters are looked up by resource name through FilterFactory instead of a cached
            // listing.
            return FilterFactory.constainsInAssets(info.getResourceName());
        }
        return false;
    }

}
