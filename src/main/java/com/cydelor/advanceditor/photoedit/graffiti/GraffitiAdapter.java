/*
 * Shows graffiti choices in a RecyclerView and tracks which one is selected. Local items come from
 * GraffitiItemFactory, and recommended items are appended from ResourceInfo lists. Binding draws
 * each row's thumbnail, selection border, new mark and tag icon. A click on a recommended item
 * goes to the ResourceListener; a click on a selectable local item moves the selection and tells
 * the OnItemSelectListener. An EventBus subscriber handles category-14 resource events by
 * inserting a downloaded item or selecting one by name, and it changes the same item list and
 * selected position that clicks and binding use.
 */
package com.cydelor.advanceditor.photoedit.graffiti;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.AppEnvironment;
import com.cydelor.advanceditor.editbase.ImageLoader;
import com.cydelor.advanceditor.editbase.base.ResourceCallback;
import com.cydelor.advanceditor.editbase.base.ResourceHelper;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.editbase.onevent.EventTracker;
import com.cydelor.advanceditor.editbase.util.HttpClient;
import com.cydelor.advanceditor.editbase.util.ThreadUtil;
import com.cydelor.advanceditor.editbase.util.ToastUtil;
import com.cydelor.advanceditor.filter.util.ResourceUtil;
import com.cydelor.advanceditor.photoedit.ButtonIconIds;
import com.cydelor.advanceditor.photoedit.IdRes;
import com.cydelor.advanceditor.photoedit.LayoutRes;
import com.cydelor.advanceditor.photoedit.ResourceSelectable;
import com.cydelor.advanceditor.photoedit.StringRes;
import com.cydelor.advanceditor.photoedit.graffiti.factory.GraffitiItem;
import com.cydelor.advanceditor.photoedit.graffiti.factory.GraffitiItemFactory;
import com.cydelor.advanceditor.photoedit.graffiti.factory.RecommendedGraffitiItem;
import com.cydelor.mediabridgelib.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class GraffitiAdapter extends RecyclerView.Adapter implements ResourceSelectable {
    private Activity activity;
    private Context context;
    /**
     * Row order is the adapter position; reloadItems replaces this list wholesale, and every
     * accessor below indexes into it directly.
     */
    private List<GraffitiItem> items = new ArrayList<GraffitiItem>();
    /**
     * Starts at 0, so the first item is selected before any click; -1 (set by clear) means no row
     * shows a border.
     */
    private int selectedPosition = 0;
    private GraffitiAdapter.OnItemSelectListener listener;
    /**
     * Stays null until setResourceCallback; while null, clicks on recommended items are tracked
     * but have no further effect.
     */
    private ResourceListener resourceCallback = null;

    public GraffitiAdapter(Context context, GraffitiAdapter.OnItemSelectListener listener) {
        this.context = context;
        this.listener = listener;
        // Fills the list from the factory while the adapter is built, so positions exist before
        // the first bind.
        reloadItems();
    }

    /**
     * Passes the clicked resource to the external listener with an empty ResourceCallback, so
     * nothing in this adapter reacts to the outcome; it does nothing without a holder or a
     * listener.
     */
    private void handleResourceClick(GraffitiViewHolder holder, final ResourceInfo info, final int position) {
        if (holder == null) {
            return;
        }

        if (resourceCallback != null) {
            resourceCallback.onResourceClicked(info, new ResourceCallback() {
            });
        }
    }

    /**
     * Linear scan that returns the first item whose name equals the argument, or -1 when none
     * does; for names a, b, c, looking up "b" gives 1.
     */
    private int indexOfName(String name) {
        int index = -1;
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).getName().equals(name)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private boolean isRecommended(GraffitiItem item) {
        return item instanceof RecommendedGraffitiItem;
    }

    /**
     * Notifies immediately on the main thread. Off it, the notification is posted to the main
     * looper.
     */
    private void notifyDataSetChangedSafely() {
        if (ThreadUtil.isMainThread()) {
            notifyDataSetChanged();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Keeps the items and only drops the selection, so after the rebind every border is hidden.
     */
    public void clear() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final GraffitiViewHolder holder = (GraffitiViewHolder) viewHolder;
        GraffitiItem item = items.get(position);

        // The new mark needs both the item's own flag and a still-set environment mark under the
        // item's toString key.
        if (items.get(position).hasNewMark() && AppEnvironment.getInstance().isNewMark(items.get(position).toString())) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
        }

        // Binding the selected row clears a visible new mark permanently in AppEnvironment, so the
        // mark disappears once an item has been selected and rebound.
        if (selectedPosition != position) {
            holder.selectedBorder.setVisibility(View.INVISIBLE);
        } else {
            holder.selectedBorder.setVisibility(View.VISIBLE);
            if (holder.downloadIcon.getVisibility() == View.VISIBLE) {
                AppEnvironment.getInstance().setNewMark(items.get(position).toString(), false);
                holder.downloadIcon.setVisibility(View.GONE);
            }
        }

        // Recommended tags are checked in the order new, hot, free, vip, limited; only the first
        // three are hidden in offline mode, and an item with none of the flags still shows the
        // default tag.
        if (isRecommended(item)) {
            RecommendedGraffitiItem recommendItem = (RecommendedGraffitiItem) item;
            if (recommendItem.isTagNew()) {
                if (AppEnvironment.getInstance().isOfflineMode()) {
                    holder.setTagVisibility(View.GONE);
                } else {
                    holder.setTagImage(ButtonIconIds.tagNew);
                    holder.setTagVisibility(View.VISIBLE);
                }
            } else if (recommendItem.isTagHot()) {
                if (AppEnvironment.getInstance().isOfflineMode()) {
                    holder.setTagVisibility(View.GONE);
                } else {
                    holder.setTagImage(ButtonIconIds.tagHot);
                    holder.setTagVisibility(View.VISIBLE);
                }
            } else if (recommendItem.isTagFree()) {
                if (AppEnvironment.getInstance().isOfflineMode()) {
                    holder.setTagVisibility(View.GONE);
                } else {
                    holder.setTagImage(ButtonIconIds.tagFree);
                    holder.setTagVisibility(View.VISIBLE);
                }
            } else if (recommendItem.isTagVip()) {
                holder.setTagImage(ButtonIconIds.tagVip);
                holder.setTagVisibility(View.VISIBLE);
            } else if (recommendItem.isTagLimited()) {
                holder.setTagImage(ButtonIconIds.tagLimited);
                holder.setTagVisibility(View.VISIBLE);
            } else {
                holder.setTagImage(ButtonIconIds.tagDefault);
                holder.setTagVisibility(View.VISIBLE);
            }
        } else {
            if (AppEnvironment.getInstance().isOfflineMode()) {
                holder.setTagVisibility(View.GONE);
            } else {
                // 14 is the graffiti resource category
                int priority = ResourceHelper.getPriority(14, item.getName());
                // Priority 3 shows the new tag, 2 the hot tag, 1 the free tag, and any other value
                // hides the tag.
                if (priority == 3) {
                    holder.setTagImage(ButtonIconIds.tagNew);
                    holder.setTagVisibility(View.VISIBLE);
                } else if (priority == 2) {
                    holder.setTagImage(ButtonIconIds.tagHot);
                    holder.setTagVisibility(View.VISIBLE);
                } else if (priority == 1) {
                    holder.setTagImage(ButtonIconIds.tagFree);
                    holder.setTagVisibility(View.VISIBLE);
                } else {
                    holder.setTagVisibility(View.GONE);
                }
            }
        }

        ImageLoader.Options options = new ImageLoader.Options();
        ImageLoader.Strategy strategy = ImageLoader.Strategy.ALL;
        // The thumbnail comes from the item's image path through the shared image loader with
        // default options.
        AppEnvironment.getInstance().loadImage(context, item.getImagePath(), holder.imageView, options);

        // The listener captures this bind's position; because every list change calls
        // notifyDataSetChanged, rows are rebound and their captured positions refreshed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the already selected row does nothing, not even tracking.
                if (selectedPosition == position) {
                    return;
                }
                // Recommended items need a connection: offline, a toast is shown and the click is
                // neither tracked nor forwarded.
                if (isRecommended(item) && !HttpClient.isNetworkAvailable(context)) {
                    ToastUtil.show(context, StringRes.networkUnavailable);
                    return;
                }
                // Tracking happens before the recommended and selectable checks, so recommended
                // clicks and clicks on non-selectable items are counted as well.
                Map map = new HashMap();
                map.put("category", EventTracker.getCategoryName(14));
                map.put("type", isRecommended(item) ? "recommend" : "local");
                map.put("graffiti", item.getName());
                EventTracker.onEvent(context, "editpage_resource_click", map);

                // Recommended items never take the selection here; they are handed to the resource
                // listener instead.
                if (isRecommended(item)) {
                    ResourceInfo info = ((RecommendedGraffitiItem) item).getResourceInfo();
                    handleResourceClick(holder, info, position);
                    return;
                }

                // A non-selectable local item leaves both the selection and the listener
                // untouched.
                if (!items.get(position).isSelectable()) {
                    return;
                }

                selectedPosition = position;
                // A full rebind is needed because both the old and the new row must redraw their
                // borders.
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(LayoutRes.graffitiItem, viewGroup, false);
        return new GraffitiAdapter.GraffitiViewHolder(view);
    }

    /**
     * Only non-null events in category 14 are handled; any action other than 1 or 2 falls through
     * the switch unchanged.
     */
    @Subscribe
    public void onShopResourceInfoEventAttached(ResourceInfo eventInfo) {
        if (eventInfo == null) {
            return;
        }

        if (eventInfo.getCategory() != 14) {
            return;
        }

        if (CommonUtil.DEBUG) {
            Log.e("kestrel", "onShopResourceInfoEventAttached  resourceName = " + eventInfo.getResourceName());
        }

        switch (eventInfo.getAction()) {
            case 1:
                if (CommonUtil.DEBUG) {
                    Log.e("kestrel", "onShopResourceInfoEventAttached  action = ShopResourceInfoEvent.ACTION_RESOURCE_NOTIFY");
                }

                String graffitiEventName = eventInfo.getEventname();
                // The list changes only when the downloaded resource folder already contains
                // thumb.png; otherwise the event is dropped.
                File graffitiIconFile = new File(ResourceUtil.getResourceUrl(eventInfo)
                        + File.separator + "thumb.png");
                if (graffitiIconFile.exists()) {
                    int index = indexOfName(graffitiEventName);
                    // A known name is replaced at its own index and the selection stays put; for a
                    // new name, a selection of 2 becomes 3 so it still points to the same item.
                    if (index != -1) {
                        items.remove(index);
                    } else {
                        ++selectedPosition;
                    }

                    GraffitiItem graffitiItem = GraffitiItemFactory.createItem(context, false, graffitiEventName);
                    // a new item goes to the front, ahead of the selection
                    items.add(index == -1 ? 0 : index, graffitiItem);
                    // EventBus delivers on the posting thread by default, so the notification may
                    // have to be moved to the main looper.
                    notifyDataSetChangedSafely();
                }
                break;
            case 2:
                if (CommonUtil.DEBUG) {
                    Log.e("kestrel", "onShopResourceInfoEventAttached  action = ShopResourceInfoEvent.ACTION_RESOURCE_USE");
                }

                // Unlike action 1, the lookup uses the resource name rather than the event name;
                // when it is not found, the old selection is kept.
                int index = indexOfName(eventInfo.getResourceName());
                if (index != -1) {
                    selectedPosition = index;
                }
                notifyDataSetChangedSafely();

                // The listener is called even when no item matched, and then receives the
                // unchanged selection.
                if (listener != null) {
                    listener.onItemSelected(selectedPosition);
                }
                break;
        }
    }

    /**
     * Like the two accessors below, this expects 0 <= position < getItemCount().
     */
    public Bitmap[] getItemBitmaps(int position) {
        return items.get(position).getBitmaps();
    }

    public String getItemName(int position) {
        return items.get(position).getName();
    }

    public int getItemType(int position) {
        return items.get(position).getType();
    }

    public ResourceListener getResourceCallback() {
        return resourceCallback;
    }

    /**
     * Replaces the whole list, dropping recommended items added earlier, and leaves
     * selectedPosition as it was.
     */
    public void reloadItems() {
        items = GraffitiItemFactory.createItems(context);
        notifyDataSetChanged();
    }

    /**
     * Only a non-empty list of category-14 resources is used; each one is wrapped in a new
     * RecommendedGraffitiItem and appended after the existing rows, so existing positions and the
     * selection stay valid.
     */
    public void addResources(List<ResourceInfo> recommendInfos, int type) {
        if (recommendInfos == null || recommendInfos.isEmpty()) {
            return;
        }

        if (type != 14) {
            return;
        }

        List<GraffitiItem> addedItems = new ArrayList<>();
        for (ResourceInfo info : recommendInfos) {
            RecommendedGraffitiItem item = new RecommendedGraffitiItem(context, null);
            item.setResourceInfo(info);
            addedItems.add(item);
        }
        items.addAll(addedItems);
        notifyDataSetChangedSafely();
    }

    public void setResourceCallback(ResourceListener resourceCallback) {
        this.resourceCallback = resourceCallback;
    }

    /**
     * Receives the adapter position of the newly selected item.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    /**
     * Looks up the row's views once per holder, sets the thumbnail to fit inside its frame and
     * gives the border its background.
     */
    public static class GraffitiViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View selectedBorder;
        ImageView downloadIcon;
        ImageView tagIcon;

        public GraffitiViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(IdRes.itemThumb);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            selectedBorder = itemView.findViewById(IdRes.itemSelectedBorder);
            selectedBorder.setBackgroundResource(ButtonIconIds.selectedBorder);
            downloadIcon = itemView.findViewById(IdRes.itemNewMark);
            ProgressBar loadingProgressBar = itemView.findViewById(IdRes.itemProgress);
            tagIcon = itemView.findViewById(IdRes.itemTag);
        }

        /**
         * Null-checked so that a row layout without a tag view is tolerated.
         */
        public void setTagVisibility(int visibility) {
            if (tagIcon != null) {
                tagIcon.setVisibility(visibility);
            }
        }

        public void setTagImage(int resId) {
            tagIcon.setImageResource(resId);
        }
    }
}
