/*
 * Lists items as thumbnails in a staggered grid, choosing one of three row layouts from each
 * item's aspect ratio, and leaves the thumbnail path, opening and deleting to a subclass.
 * Thumbnail taps call openItem outside selection mode. The delete icon is visible only in
 * selection mode; it calls deleteItem and then removeItem, which shrinks the list, notifies the
 * RemoveListener and rebinds the rows that moved up.
 */
package com.cydelor.other.story;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.cydelor.base.bean.TemplateItemType;
import com.cydelor.base.interfaces.ListItem;
import com.cydelor.common.utils.ClickUtils;
import com.cydelor.other.DimenIds;
import com.cydelor.other.LayoutIds;
import com.cydelor.other.ViewIds;
import com.calnonex.component.base.BaseGlobals;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStoryAdapter<T extends ListItem>
        extends RecyclerView.Adapter<BaseStoryAdapter.ItemViewHolder> {

    /**
     * Stored here but never called here; StoryAdapter.openItem does nothing unless one is set and
     * check() returns true.
     */
    public interface SelectionChecker {
        boolean check();
    }

    /**
     * Runs after the item has left the list and before the adapter is notified, so items.size()
     * already excludes it.
     */
    public interface RemoveListener {
        void onRemoved(int position);
    }

    /**
     * Must hold only T instances. The casts to T in this class are unchecked, so a foreign
     * ListItem surfaces as a ClassCastException only when a subclass hook typed to a concrete
     * class receives it.
     */
    protected final List<? super ListItem> items = new ArrayList<>();
    private boolean selectionMode = false;
    protected final Activity activity;
    protected SelectionChecker selectionChecker;
    protected RemoveListener removeListener;

    public BaseStoryAdapter(Activity activity) {
        this.activity = activity;
    }

    private void onItemClick(int position, ListItem item, View v) {
        if (!selectionMode && ClickUtils.canClick()) {
            openItem(position, (T) item);
        }
    }

    private void onDeleteClick(int position, ListItem item, View v) {
        if (ClickUtils.canClick()) {
            deleteItem(position, (T) item);
            removeItem(position, (T) item);
        }
    }

    /**
     * An in-range position is removed. An out-of-range one removes index 0 only when exactly one
     * item remains; otherwise nothing happens. Example with five items: removing index 2 leaves
     * four, notifies removal at 2, then rebinds indices 2 and 3. Removing index 4 skips the rebind
     * because no rows followed it.
     */
    protected void removeItem(int position, T item) {
        if (position >= 0 && items.size() > position) {
            items.remove(position);
            if (removeListener != null) {
                removeListener.onRemoved(position);
            }
            notifyItemRemoved(position);
            // 刷新后续item的位置
            if (position != items.size()) {
                // Later rows shifted down one index. Rebinding them refreshes the position
                // captured in their click listeners, which would otherwise point at the row after
                // the intended one.
                notifyItemRangeChanged(position, items.size() - position);
            }
        } else if (items.size() == 1) {
            // 只剩一个item时直接移除
            items.remove(0);
            if (removeListener != null) {
                removeListener.onRemoved(0);
            }
            notifyItemRemoved(0);
        }
    }

    public abstract String getThumbPath(T item);

    public abstract float getRatio(T item);

    public final void setItems(List<ListItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Example: 16f / 9f passes floatEquals and gives ITEM_TYPE_5, while 9f / 16f matches
        // neither test and gives ITEM_TYPE_1. The square test uses exact equality, so 0.9999f is
        // not treated as square.
        float ratio = getRatio((T) items.get(position));
        if (ratio == 1f) {
            return TemplateItemType.Companion.getITEM_TYPE_3();
        }
        if (BaseGlobals.floatEquals(ratio, 16f / 9f)) {
            return TemplateItemType.Companion.getITEM_TYPE_5();
        }
        return TemplateItemType.Companion.getITEM_TYPE_1();
    }

    @Override
    public final void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ListItem item = (ListItem) items.get(position);
        // Assumes the list uses a StaggeredGridLayoutManager; params from any other layout manager
        // fail this cast. Only the row at the last adapter position gets the larger last-item
        // bottom margin.
        StaggeredGridLayoutManager.LayoutParams lp =
                (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        if (holder.getAdapterPosition() == items.size() - 1) {
            lp.bottomMargin = (int) activity.getResources().getDimension(DimenIds.lastItemBottomMargin);
        } else {
            lp.bottomMargin = (int) activity.getResources().getDimension(DimenIds.itemBottomMargin);
        }
        holder.itemView.setLayoutParams(lp);
        // 加载视频缩略图
        Glide.with(holder.thumbView.getContext().getApplicationContext())
                .load(getThumbPath((T) item)).into(holder.thumbView);

        // The bind-time position is captured here, so it stays correct only as long as every
        // removal rebinds the rows after it.
        holder.thumbView.setOnClickListener(v -> onItemClick(position, item, v));
        holder.deleteView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        holder.deleteView.setOnClickListener(v -> onDeleteClick(position, item, v));
    }

    /**
     * Must map the same three types that getItemViewType returns; any other type falls back to the
     * default layout.
     */
    @NonNull
    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        TemplateItemType.Companion companion = TemplateItemType.Companion;
        if (viewType == companion.getITEM_TYPE_3()) {
            view = LayoutInflater.from(activity).inflate(LayoutIds.storyItemSquare, parent, false);
        } else if (viewType == companion.getITEM_TYPE_5()) {
            view = LayoutInflater.from(activity).inflate(LayoutIds.storyItemWide, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(LayoutIds.storyItemDefault, parent, false);
        }
        return new ItemViewHolder(view);
    }

    public abstract void deleteItem(int position, T item);

    public abstract void openItem(int position, T item);

    /**
     * Every row layout must contain both ids, because onBindViewHolder uses these views without
     * null checks.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbView;
        private final ImageView deleteView;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(ViewIds.storyThumb);
            deleteView = itemView.findViewById(ViewIds.storyDelete);
        }
    }

    public final void setRemoveListener(RemoveListener listener) {
        this.removeListener = listener;
    }

    public final void setSelectionChecker(SelectionChecker checker) {
        this.selectionChecker = checker;
    }

    public final void setSelectionMode(boolean selection) {
        this.selectionMode = selection;
        notifyDataSetChanged();
    }
}
