/*
 * Reads a config.json of timed stamps into TimedStampItem objects, kept in its own items list
 * instead of the inherited stamps. Every item of one load shares a creation time taken once per
 * parse, and each takes its position in the list as its index.
 */
package com.cydelor.advanceditor.stamp;

import android.content.Context;

import com.cydelor.advanceditor.editbase.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * collections which combine all the timed stamps<p/>
 *
 */

public class TimedStampCollection extends StampCollection {
    protected ArrayList<StampItem> items = new ArrayList<StampItem>();

    public TimedStampCollection(Context context, String root) {
        super(context, root);
    }

    @Override
    public ArrayList<StampItem> getStamps() {
        loadConfig();
        return items;
    }

    @Override
    public boolean isEmpty() {
        // Always non-empty, whatever the config holds.
        return false;
    }


    @Override
    protected synchronized void loadConfig() {
        if (items != null && items.size() > 0) {
            return;
        }
        LogUtil.startTrace("loadConfig");
        String configText = readText("config.json");
        items = new ArrayList<StampItem>();
        try {
            JSONObject json = new JSONObject(configText);
            String label = json.getString("name");
            transformName(label);

            this.name = label;

            JSONArray array = json.getJSONArray("list");
            int len = array.length();
            // A single time for the whole parse, so all items from one load share it.
            long timestamp = Calendar.getInstance().getTimeInMillis();
            String filename;
            TimedStampItem item;
            for (int i = 0; i < len; i++) {
                filename = array.getString(i);
                // Each entry is used as the item's root as it stands, not joined to this
                // collection's root.
                item = new TimedStampItem(mContext, filename, i, timestamp);
                items.add(item);
            }
        } catch (Exception ex) {
        }
        LogUtil.endTrace("loadConfig");
    }
}
