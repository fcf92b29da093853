/*
 * Reads a stamp folder's config.json into a display name and a list of StampItem objects, one per
 * listed entry. The root is either an absolute file path or a path inside the app's assets. Most
 * getters call loadConfig first, which parses once and keeps the result while the list is
 * non-empty; reset discards it and parses again. A url file under the same root is read line by
 * line into urls, whose entries are matched to stamps by position in getUrl. Thumbnails come from
 * the base provider first, falling back to decoding thumb.png under the root.
 */
package com.cydelor.advanceditor.stamp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.util.LogUtil;
import com.cydelor.encrypt.BaseFileProvider;
import com.cydelor.mediabridgelib.util.CommonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * collection of stamps listed in the config.json of a folder <p/>
 */

public class StampCollection extends BaseFileProvider {
    /**
     * Set from the config's name field by loadConfig, or directly by setName; null until one of
     * those runs.
     */
    protected String name;
    protected ArrayList<StampItem> stamps;
    private int position;
    private String folderName;
    private boolean enabled;
    private ResourceInfo resourceInfo;

    public StampCollection(Context context, String root) {
        super(context, root);
        // Nothing is parsed here; the first getter that calls loadConfig does the reading.
        stamps = null;
        name = null;
        enabled = false;
        resourceInfo = null;
        // urls starts empty and non-null, so loadUrls can append to it without a null check.
        urls = new ArrayList<>();
    }

    public int getShopType() {
        // Zero when no ResourceInfo has been set.
        return resourceInfo == null ? 0 : resourceInfo.getShoptype();
    }

    protected String transformName(String label) {
        return label;
    }

    public String getName() {
        loadConfig();
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ArrayList<StampItem> getStamps() {
        loadConfig();
        return stamps;
    }

    public boolean isEmpty() {
        loadConfig();
        File file = new File(mRoot + "/url");
        // True only when parsing gave no stamps and no url file exists under the root; a folder
        // holding just a url file still counts as non-empty.
        if ((stamps == null || stamps.size() <= 0) && !file.exists()) {
            return true;
        }
        return false;
    }

    @Override
    public Bitmap getThumbnail() {
        Bitmap bmp = null;
        try {
            // Any exception from the base provider is swallowed, so a failure there falls through
            // to the thumb.png decode below.
            bmp = super.getThumbnail();
        } catch (Exception ex) {
        }
        if (bmp == null) {
            bmp = decodeThumbnail();
        }
        return bmp;
    }

    protected Bitmap decodeThumbnail() {
        String path = mRoot + "/thumb.png";
        FileInputStream fs = null;
        Bitmap b = null;
        try {
            fs = new FileInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inScaled, the decode scales by inTargetDensity / inDensity: a 100 px wide image
            // comes out 150 px wide on a 480 dpi screen and 50 px wide on a 160 dpi screen.
            options.inScaled = true;
            options.inDensity = 320;
            options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
            b = BitmapFactory.decodeStream(fs, null, options);
        } catch (Exception e) {
        } finally {
            CommonUtil.closeSilently(fs);
        }
        // Null if thumb.png is missing or cannot be decoded, since every exception is swallowed.
        return b;
    }

    public void setResourceInfo(ResourceInfo resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    public void setFolderName(
            String name
    ) {
        folderName = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean checkDailyUpdate(Context context, int id) {
        // An id of zero returns false and leaves preferences untouched.
        if (id == 0) {
            return false;
        }
        boolean isDetailUpdate = false;
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
        int dayDetail = Integer.valueOf(dateFormat.format(date)).intValue();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // remember the day of month per id, so this is true once a day
        int oldDetail = preferences.getInt("stamp_detail_update_" + id, -1);
        // Only the day of month is compared: with 14 stored and today 14 the result is false,
        // while today 15 stores 15 and returns true.
        if (dayDetail != oldDetail) {
            editor.putInt("stamp_detail_update_" + id, dayDetail);
            editor.apply();
            isDetailUpdate = true;
        }
        return isDetailUpdate;
    }


    protected String readText(String file) {
        String path = mRoot + "/" + file;
        StringBuilder builder = null;
        String result = null;
        InputStream stream = null;
        InputStreamReader reader = null;
        try {
            // Absolute paths are tried on disk first; a missing file there, or any relative path,
            // falls back to opening the same path from the app's assets.
            if (path.startsWith("/")) {
                try {
                    stream = new FileInputStream(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    stream = null;
                }
            }
            if (stream == null) {
                try {
                    stream = mContext.getAssets().open(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (stream == null) {
                return null;
            }
            reader = new InputStreamReader(stream);
            builder = new StringBuilder();
            char[] buffer = new char[512];
            int read = 0;
            // Reads in 512-char chunks until the end of the stream; the reader uses the platform
            // default charset.
            while ((read = reader.read(buffer)) > 0) {
                builder.append(buffer, 0, read);
            }
            result = builder.toString();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CommonUtil.closeSilently(reader);
            CommonUtil.closeSilently(stream);
        }
    }

    public void reset() {
        // Clearing stamps forces loadConfig to parse config.json again instead of returning the
        // kept list.
        stamps = null;
        loadConfig();
    }

    public String getUrl(StampItem item) {
        loadConfig();
        loadUrls();
        try {
            // indexOf relies on StampItem.equals, which compares roots. An item not in the list
            // gives -1, and either that or a url list shorter than the stamp list makes get throw,
            // so the method returns null.
            int index = stamps.indexOf(item);
            return urls.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    private List<String> urls;

    private void loadUrls() {
        // As in loadConfig, only a non-empty list counts as loaded, so an absent url file is
        // retried on each call.
        if (urls != null && urls.size() > 0) {
            return;
        }
        try {
            String pathCfg = mRoot + "/url";
            BufferedReader reader = new BufferedReader(new FileReader(pathCfg));
            String file = null;
            // Each line becomes one entry, in order, and pairs with the stamp at the same index.
            while ((file = reader.readLine()) != null) {
                urls.add(file);
            }
        } catch (Exception e) {
        }
    }

    protected synchronized void loadConfig() {
        // Only a non-empty list counts as loaded, so a missing or malformed config.json is read
        // and parsed again on every call.
        if (stamps != null && stamps.size() > 0) {
            return;
        }
        LogUtil.startTrace("loadConfig");
        String configText = readText("config.json");
        // The list is replaced before parsing, so on any failure callers see an empty list rather
        // than null.
        stamps = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(configText);
            String label = json.getString("name");
            transformName(label);

            this.name = label;

            JSONArray array = json.getJSONArray("list");
            int len = array.length();
            for (int i = 0; i < len; i++) {
                String filename = array.getString(i);
                // Each list entry is a sub-path under this collection's root and becomes the root
                // of its StampItem.
                StampItem item = new StampItem(mContext, mRoot + "/" + filename);
                stamps.add(item);
            }
        } catch (Exception ex) {
        }
        LogUtil.endTrace("loadConfig");
    }
}
