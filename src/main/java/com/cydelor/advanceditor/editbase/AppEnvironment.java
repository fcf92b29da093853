package com.cydelor.advanceditor.editbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.cydelor.advanceditor.editbase.util.DensityUtil;

import java.io.File;
import java.io.InputStream;

/**
 * Values shared by the edit panels: the application context, screen and panel sizes, the last
 * filter index and the "new" / "download" marks of resources.
 */
public class AppEnvironment {

    private static final String PREFS = "photo_edit_environment";

    private static AppEnvironment instance;

    public Context context;
    public int screenWidth;
    public int filterIndex = 0;

    private int screenHeight;
    private int displayHeight;
    private boolean purchased = false;

    public static synchronized AppEnvironment getInstance() {
        if (instance == null) {
            instance = new AppEnvironment();
        }
        return instance;
    }

    /**
     * Called by the editor host before any panel is built.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setDisplayHeight(int height) {
        displayHeight = height;
    }

    /**
     * Height of the bottom panel of an edit view: its controls and its bar.
     */
    public int getBottomPanelHeight() {
        return DensityUtil.dpToPx(context, 150f);
    }

    public int getBottomHeight() {
        return getBottomPanelHeight();
    }

    public int getPanelHeight() {
        return getBottomPanelHeight();
    }

    public int getBottomBarHeight() {
        return DensityUtil.dpToPx(context, 48f);
    }

    public boolean isPurchased() {
        return purchased;
    }

    public boolean isOfflineMode() {
        return false;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Whether the one-time tip of this key was shown already.
     */
    public boolean isShown(String key) {
        return prefs().getBoolean("shown_" + key, false);
    }

    public boolean isNewMark(String key) {
        return prefs().getBoolean("new_" + key, true);
    }

    public void setNewMark(String key, boolean value) {
        prefs().edit().putBoolean("new_" + key, value).apply();
    }

    public boolean isNeedDownload(String key) {
        return prefs().getBoolean("download_" + key, true);
    }

    public void setNeedDownload(String key, boolean value) {
        prefs().edit().putBoolean("download_" + key, value).apply();
    }

    /**
     * Forgets the selection state of an edit mode (2: stamp).
     */
    public void resetEditMode(int editMode) {
        if (editMode == 4) {
            filterIndex = 0;
        }
    }

    /**
     * Loads a thumbnail from the assets ("assets/..." or a relative asset path) or from a file.
     */
    public void loadImage(Context context, String path, ImageView imageView, ImageLoader.Options options) {
        if (path == null || imageView == null) {
            return;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        Bitmap bitmap = null;
        try {
            if (new File(path).isFile()) {
                bitmap = BitmapFactory.decodeFile(path, decode);
            } else {
                String asset = path.startsWith("assets/") ? path.substring(7) : path;
                InputStream in = context.getAssets().open(asset);
                bitmap = BitmapFactory.decodeStream(in, null, decode);
                in.close();
            }
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap != null) {
            int max = options == null ? 256 : options.maxSize;
            int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (side > max) {
                float s = (float) max / side;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * s)),
                        Math.max(1, (int) (bitmap.getHeight() * s)), true);
            }
            imageView.setImageBitmap(bitmap);
        }
    }
}
