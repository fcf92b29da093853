package com.lanrovo.compoent.cloudalgo.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen and navigation-bar sizes in pixels.
 */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** True when the window's content leaves room for a navigation bar below or beside it. */
    public static boolean hasNavigationBar(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        int[] loc = new int[2];
        content.getLocationOnScreen(loc);
        int bottom = loc[1] + content.getHeight();
        return decor.getHeight() > 0 && bottom < decor.getHeight();
    }

    /** Height of the system navigation bar from the framework's dimension, 0 when it has none. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The navigation bar height as the gap between the decor view and the visible content. */
    public static int getNavBarHeightCompat(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.findViewById(android.R.id.content);
        if (content == null) {
            return 0;
        }
        int[] loc = new int[2];
        content.getLocationOnScreen(loc);
        return Math.max(0, decor.getHeight() - (loc[1] + content.getHeight()));
    }
}
