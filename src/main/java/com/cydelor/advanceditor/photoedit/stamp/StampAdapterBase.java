/*
 * Shows an ordered list of stamp categories in a RecyclerView, one thumbnail per row, and reports
 * taps with position and category to the listener. Categories are merged in by insertItems, which
 * skips any already present by equality or by case-insensitive name, so the list holds no
 * duplicates. The highlighted row is chosen by isSelected and applied while binding by comparing
 * positions.
 */
package com.cydelor.advanceditor.photoedit.stamp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.photoedit.IdRes;
import com.cydelor.advanceditor.photoedit.LayoutRes;
import com.cydelor.advanceditor.stamp.StampCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StampAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A tap on a category: its position and the category.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(int position, Object item);
    }

    private final Context context;
    private final OnCategoryClickListener listener;
    /**
     * Row order; adapter positions are indices into this list.
     */
    private final List<StampCollection> items = new ArrayList<>();
    private Map<Integer, Boolean> fetched;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    public StampAdapterBase(Context context, OnCategoryClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns the first index whose name equals the argument ignoring case; entries with null
     * names are skipped, a null argument matches none, and -1 means no match.
     */
    public int findPositionByName(String name) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName() != null && items.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts the given categories (the shop's) in front of the listed ones and keeps the fetch
     * states; null keeps the categories and only takes the states.
     */
    public void setData(List<StampCollection> data, Map<Integer, Boolean> group) {
        fetched = group;
        if (data != null) {
            insertItems(data, 0);
        }
    }

    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public boolean isSelected(int position) {
        // Records the position as the highlighted row and rebinds every row; returns whether it is
        // non-negative, so -1 clears the highlight and returns false.
        selectedPosition = position;
        notifyDataSetChanged();
        return position >= 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inserts the categories not listed yet, in order, from the given position.
     */
    public void insertItems(List<StampCollection> data, int position) {
        // Clamps the insertion point to [0, size], e.g. position 10 with 3 items inserts at the
        // end.
        int at = Math.max(0, Math.min(position, items.size()));
        for (StampCollection collection : data) {
            // Incrementing at keeps the inserted ones in their given order; e.g. inserting [A, B,
            // A] at 0 into [C] gives [A, B, C], the second A skipped by the name check.
            if (!items.contains(collection) && findPositionByName(collection.getName()) < 0) {
                items.add(at++, collection);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.stampItem, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StampCollection collection = items.get(position);
        ImageView thumbnail = holder.itemView.findViewById(IdRes.thumbnail);
        thumbnail.setImageBitmap(collection.getThumbnail());
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCategoryClick(position, collection);
                }
            }
        });
    }

}
