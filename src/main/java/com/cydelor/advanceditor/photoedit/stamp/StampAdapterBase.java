package com.cydelor.advanceditor.photoedit.stamp;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.stamp.StampCollection;

import java.util.List;
import java.util.Map;

/**
 * Every method here throws NullPointerException when called, so a subclass must override each
 * method it relies on.
 */
public class StampAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public int findPositionByName(String name) {
        throw null;
    }

    public void setData(List<StampCollection> data, Map<Integer, Boolean> group) {
        throw null;
    }

    public Object getItem(int position) {
        throw null;
    }

    public boolean isSelected(int position) {
        throw null;
    }

    @Override
    public int getItemCount() {
        throw null;
    }

    public void insertItems(List<StampCollection> data, int position) {
        throw null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        throw null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        throw null;
    }

}
