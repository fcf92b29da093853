/*
 * Adapter and model of the filter panel's list. It builds one ordered filter list when
 * constructed, can narrow the view to the original plus the favourites, appends shop packages
 * found on disk, and tracks the chosen index. Every count, lookup and bind goes through shown()
 * and is capped at maxCount, so the selected index, the bold row and the positions given to the
 * listener all refer to whichever list is shown. Taps and shop use events both set currentIndex,
 * rebind the rows and report the choice to the listener.
 */
package com.cydelor.advanceditor.photoedit.filter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceItem;
import com.cydelor.advanceditor.editbase.util.DensityUtil;
import com.cydelor.advanceditor.filter.util.ResourceUtil;
import com.cydelor.mediabridgelib.bean.Filter;
import com.lanrovo.render.engine.filter.FilterFactory;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The filters of the filter panel: the original first, then the given filters (the favourites
 * and the asset filters when none are given), then the shop's filter packages on the device.
 */
public class FilterManager extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface FilterListener {
        void onResourceSelected(ResourceInfo info, ResourceItem item);

        void onListRefresh();

        void onStoreEntryClick(FilterStoreEntry entry);

        void onFilterSelected(int position, Filter filter);
    }

    private final Activity activity;
    private final String unlockedNames;
    private final FilterListener listener;
    private final int maxCount;
    private final FilterEditListView listView;
    private final Filter originalFilter;
    private final List<Filter> all = new ArrayList<>();
    private final List<Filter> favorites = new ArrayList<>();
    private boolean favorOnly;
    private int currentIndex;

    public FilterManager(Activity activity, String unlockedNames, FilterListener listener, int maxCount,
                         List<Filter> filters, FilterEditListView listView) {
        this.activity = activity;
        this.unlockedNames = unlockedNames;
        this.listener = listener;
        this.maxCount = maxCount;
        this.listView = listView;
        this.originalFilter = FilterFactory.getOriginalFilter();
        // The favourites are copied once. When no filters are given, they follow the original at
        // the head of the list.
        favorites.addAll(FilterFactory.getFavoriteFilters());
        all.add(originalFilter);
        if (filters != null) {
            all.addAll(filters);
        } else {
            all.addAll(favorites);
            all.addAll(FilterFactory.getFilters());
        }
    }

    /**
     * In favourites-only mode a new list is built on each call, so packages added by
     * updatePackages don't appear in it.
     */
    private List<Filter> shown() {
        if (!favorOnly) {
            return all;
        }
        List<Filter> list = new ArrayList<>();
        list.add(originalFilter);
        list.addAll(favorites);
        return list;
    }

    public int getCount() {
        // maxCount caps the rows even when more filters are loaded. With 30 filters and maxCount
        // 20, only the first 20 can be reached.
        return Math.min(maxCount, shown().size());
    }

    public Filter getFilter(int index) {
        List<Filter> list = shown();
        // The index is clamped to the shown range: with 5 rows, 9 gives row 4 and -2 gives row 0.
        // The original filter always sits at 0, so the lookup finds an element even when the count
        // is 0.
        return list.get(Math.max(0, Math.min(index, getCount() - 1)));
    }

    public Filter getOriginalFilter() {
        return originalFilter;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        notifyDataSetChanged();
    }

    /**
     * The list position of a filter index.
     */
    public int toPosition(int index) {
        return Math.max(0, Math.min(index, getCount() - 1));
    }

    public void setFavorOnly(boolean favorOnly) {
        this.favorOnly = favorOnly;
        // Indexes into the other list mean nothing in this one, so the choice goes back to the
        // original at 0.
        currentIndex = 0;
        notifyDataSetChanged();
        listener.onListRefresh();
    }

    /**
     * Adds the filter packages of the shop (category 4) that are on the device.
     */
    public void updatePackages(List<String> names, int category) {
        // Only filter packages (category 4) are taken. Each name is looked up as a folder under
        // the filter directory, and names with no folder are skipped.
        if (names == null || category != 4) {
            return;
        }
        for (String name : names) {
            String root = ResourceUtil.filterDir + name;
            if (new File(root).isDirectory()) {
                all.add(new Filter(activity, root));
            }
        }
        notifyDataSetChanged();
        listener.onListRefresh();
    }

    /**
     * Shop events of filters (category 4): a used filter is selected.
     */
    @Subscribe
    public void onShopResourceInfoEventAttached(ResourceInfo info) {
        if (info == null || info.getCategory() != 4 || info.getAction() != ResourceInfo.ACTION_RESOURCE_USE) {
            return;
        }
        List<Filter> list = shown();
        // Only rows within the maxCount cap are searched. The first row whose English name equals
        // the resource name wins; with no match the selection stays as it is.
        for (int i = 0; i < getCount(); i++) {
            if (info.getResourceName() != null && info.getResourceName().equals(list.get(i).getEnglishName())) {
                currentIndex = i;
                listener.onFilterSelected(i, list.get(i));
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(activity);
        int pad = DensityUtil.dpToPx(activity, 10);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.DKGRAY);
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Filter filter = getFilter(position);
        TextView text = (TextView) holder.itemView;
        text.setText(filter.getName());
        // Only the row at currentIndex is drawn bold. A tap rebinds every row so the old bold row
        // is cleared.
        text.setTypeface(null, position == currentIndex ? Typeface.BOLD : Typeface.NORMAL);
        final int pos = position;
        text.setOnClickListener(v -> {
            currentIndex = pos;
            notifyDataSetChanged();
            listener.onFilterSelected(pos, filter);
        });
    }

    @Override
    public int getItemCount() {
        return getCount();
    }
}
