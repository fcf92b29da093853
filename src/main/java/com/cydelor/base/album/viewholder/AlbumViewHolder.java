/*
 * Abstract RecyclerView holder for album items: subclasses bind a PhotoInfo at a position, and any
 * holder can keep extra per-view values in a string-keyed map created only on the first getData or
 * putData call.
 */
package com.cydelor.base.album.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.base.album.PhotoInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class AlbumViewHolder extends RecyclerView.ViewHolder {
    private Map<String, Object> mMapDatas = null;

    public AlbumViewHolder(View view) {
        super(view);
    }

    private void ensureMapData() {
        if (mMapDatas == null) {
            mMapDatas = new HashMap();
        }
    }

    public abstract void onBindViewHolder(PhotoInfo photoInfo, int position);

    public Object getData(String key) {
        ensureMapData();
        return this.mMapDatas.get(key);
    }

    public Object putData(String key, Object value) {
        ensureMapData();
        return this.mMapDatas.put(key, value);
    }
}
